/*
 * Routes each server request the app makes through one RxJava 1 pipeline. A caller picks a method
 * on the shared PGService instance. That method asks PGNets for an interface object through one of
 * five accessors (getApi, getApiP, getApiPP, getApiW or getApiWP) and calls the method of the same
 * name on it, passing the arguments in order. The resulting Observable goes through io() before it
 * is returned. The only exception is the two-argument getUserById, which delegates to its
 * three-argument overload. No state is shared between requests, and calls need no particular
 * order; the singleton reference is the class's only field.
 */
package com.cyleto.im.samimpro.nets;

import com.cyleto.im.samimpro.publicCode.FuncReturnBean;
import com.cyleto.im.samimpro.entities.AAentivity;
import com.cyleto.im.samimpro.entities.AddFriendEntity;
import com.cyleto.im.samimpro.entities.CircleEntivity;
import com.cyleto.im.samimpro.entities.Circlepreview;
import com.cyleto.im.samimpro.entities.CollectionEntivity;
import com.cyleto.im.samimpro.uis.beans.CloudImMessageData;
import com.cyleto.im.samimpro.uis.beans.ContactImportEntity;
import com.cyleto.im.samimpro.entities.FanYiBean;
import com.cyleto.im.samimpro.entities.GetmoneyEntivity;
import com.cyleto.im.samimpro.uis.beans.GetVipNumBean;
import com.cyleto.im.samimpro.uis.beans.GlobalRoamingBeans;
import com.cyleto.im.samimpro.uis.beans.GroupLevelEntity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.entities.LiangSortItem;
import com.cyleto.im.samimpro.entities.NearbyEntivity;
import com.cyleto.im.samimpro.entities.PayTransferEntivity;
import com.cyleto.im.samimpro.entities.PhpStatusEntivity;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.cyleto.im.samimpro.uis.beans.PublicInfoBean;
import com.cyleto.im.samimpro.uis.beans.PublicPageBean;
import com.cyleto.im.samimpro.uis.beans.RechargeOrderBean;
import com.cyleto.im.samimpro.uis.beans.RedMsgData;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.entities.TransferViewEntivity;
import com.cyleto.im.samimpro.entities.TransfreCreateEntivity;
import com.cyleto.im.samimpro.uis.beans.ReportResultBean;
import com.cyleto.im.samimpro.entities.SearchGroupEntity;
import com.cyleto.im.samimpro.entities.SearchUserEntity;
import com.cyleto.im.samimpro.entities.SendCircleEntivity;
import com.cyleto.im.samimpro.entities.ShakeHistoryEntity;
import com.cyleto.im.samimpro.uis.beans.SystemNoticeListData;
import com.cyleto.im.samimpro.entities.UpdateProfileEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.entities.VersionEntivity;
import com.cyleto.im.samimpro.entities.WalletDetailsEntity;
import com.cyleto.im.samimpro.entities.weixinBean;
import com.cyleto.im.samimpro.entities.weixinQRData;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The screens' way to the server: each method hands its arguments to PGApi, runs the request on
 * the io scheduler and delivers the result on the Android main thread. The PGApi proxy is fetched
 * from PGNets on every call, so a call after setToken uses the new client.
 */
public class PGService {
    /**
     * The only state in the class. It stays null until the first getInstance call and then keeps
     * that one instance, because nothing in the class ever writes it again.
     */
    private static PGService sInstance;

    /**
     * Private so that getInstance is the only way to get an instance. The class has no instance
     * fields, so the object serves only as a handle for the request methods.
     */
    private PGService() {
    }

    /**
     * Creates the shared instance on first use and returns that same object on every later call.
     * The field is assigned only while it is still null.
     */
    public static PGService getInstance() {
        if (sInstance == null) {
            sInstance = new PGService();
        }
        return sInstance;
    }

    /**
     * Applies the threading rule that every request method here uses. subscribeOn moves the
     * subscription, and with it the upstream work, onto the io pool. observeOn hands onNext,
     * onError and onCompleted to the main thread. For example, a click handler calls getBalance:
     * the request runs on an io thread and the subscriber's onNext runs back on the main thread,
     * where it may touch views. The method is generic in T, so this one helper covers every return
     * type, from String to List<CircleEntivity>.
     */
    private static <T> Observable<T> io(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * PGNets.getInstance().getApi() and the interface call are both evaluated on the caller's
     * thread when this method runs. Only the subscription to the returned Observable moves to the
     * io pool. The same holds for every method below.
     */
    public Observable<AAentivity> aaTrans(String type, String destId, String destType,
            String amount, String depositId, String userId) {
        return io(PGNets.getInstance().getApi().aaTrans(type, destId, destType, amount, depositId,
                userId));
    }

    /**
     * All five parameters are Strings, so swapping two of them still compiles. The order here has
     * to match the interface method it forwards to, as in every method of this class.
     */
    public Observable<ImFriendEntivity> acceptRequest(String destId, String destType,
            String friendGroupId, String groupId, String userId) {
        return io(PGNets.getInstance().getApi().acceptRequest(destId, destType, friendGroupId,
                groupId, userId));
    }

    /**
     * Takes userId first, while acceptRequest takes it last. Each wrapper mirrors the order of its
     * own interface method rather than a shared convention, so check the signature before calling.
     */
    public Observable<ValidateEntivity> acceptRequestOnestep(String userId, String destId,
            String destType) {
        return io(PGNets.getInstance().getApi().acceptRequestOnestep(userId, destId, destType));
    }

    /**
     * destIds is forwarded as one String. This layer does no splitting, joining or checking of it.
     */
    public Observable<ValidateEntivity> addGroupMember(String groupId, String destIds,
            String userId) {
        return io(PGNets.getInstance().getApi().addGroupMember(groupId, destIds, userId));
    }

    /**
     * Emits a plain String instead of a bean, so the subscriber interprets the value itself.
     * cancelPublic, getBalance, getLiveToken, openRedPacket and validatePayPwd do the same.
     */
    public Observable<String> addPublic(String userId, String publicId) {
        return io(PGNets.getInstance().getApi().addPublic(userId, publicId));
    }

    /**
     * userId is the fifth of six arguments here, between fromName and fromId, not first or last.
     * Keep that position when adding call sites.
     */
    public Observable<ValidateEntivity> addcolaction(String type, String url, String content,
            String fromName, String userId, String fromId) {
        return io(PGNets.getInstance().getApi().addcolaction(type, url, content, fromName, userId,
                fromId));
    }

    /**
     * Goes through getApiPP instead of getApi, so it uses whatever object that accessor returns.
     * wxorders is the only other method routed this way.
     */
    public Observable<PhpStatusEntivity> authcheck(String userId) {
        return io(PGNets.getInstance().getApiPP().authcheck(userId));
    }

    /**
     * Forwards cardNum exactly as given. This layer does no formatting or validation of the value.
     */
    public Observable<ValidateEntivity> bindingCard(String userId, String cardNum) {
        return io(PGNets.getInstance().getApi().bindingCard(userId, cardNum));
    }

    public Observable<String> cancelPublic(String userId, String publicId) {
        return io(PGNets.getInstance().getApi().cancelPublic(userId, publicId));
    }

    /**
     * Counterpart of setTop with the same argument order (destId, destType, userId). A toggle can
     * therefore pass identical values to either method.
     */
    public Observable<ValidateEntivity> cancleTop(String destId, String destType, String userId) {
        return io(PGNets.getInstance().getApi().cancleTop(destId, destType, userId));
    }

    /**
     * One of four methods routed through getApiP rather than getApi; the others are
     * createNumberOrder, getNumberType and getVipNum.
     */
    public Observable<RechargeOrderBean> checkNumber(String num) {
        return io(PGNets.getInstance().getApiP().checkNumber(num));
    }

    /**
     * Here userId comes first and is followed by the target pair destId and destType. setTop and
     * cancleTop put that pair first and userId last.
     */
    public Observable<ValidateEntivity> cleanSessionMessage(String userId, String destId,
            String destType) {
        return io(PGNets.getInstance().getApi().cleanSessionMessage(userId, destId, destType));
    }

    /**
     * Emits an ImGroupEntivity, the same type that getGroupById and payForGroupLevel emit, so one
     * handler can consume all three.
     */
    public Observable<ImGroupEntivity> createGroup(String name, String destIds, String userId) {
        return io(PGNets.getInstance().getApi().createGroup(name, destIds, userId));
    }

    public Observable<ValidateEntivity> createGroupNote(String userId, String groupId,
            String content, String title) {
        return io(PGNets.getInstance().getApi().createGroupNote(userId, groupId, content, title));
    }

    /**
     * Forwards twelve positional Strings to getApiP().createNumberOrder, with price first and
     * userId last. None of them is checked here, so a call with misordered arguments reaches the
     * interface unchanged.
     */
    public Observable<RechargeOrderBean> createNumberOrder(String price, String appName,
            String headUrl, String mobile, String name, String num, String pwd, String sessionId,
            String subject, String payType, String validateNum, String userId) {
        return io(PGNets.getInstance().getApiP().createNumberOrder(price, appName, headUrl,
                mobile, name, num, pwd, sessionId, subject, payType, validateNum, userId));
    }

    /**
     * Emits the same RechargeOrderBean type as createNumberOrder and checkNumber, but goes through
     * getApi rather than getApiP.
     */
    public Observable<RechargeOrderBean> createRechargeOrder(String userId, String subject,
            String money, String payType, String body) {
        return io(PGNets.getInstance().getApi().createRechargeOrder(userId, subject, money,
                payType, body));
    }

    /**
     * Takes destId before userId, the reverse of delMessage and dismissGroup's neighbour
     * getCloudMessage. Mind the order when switching between these methods.
     */
    public Observable<ValidateEntivity> delFriend(String destId, String userId) {
        return io(PGNets.getInstance().getApi().delFriend(destId, userId));
    }

    public Observable<ValidateEntivity> delMessage(String userId, String msgId) {
        return io(PGNets.getInstance().getApi().delMessage(userId, msgId));
    }

    public Observable<ValidateEntivity> dismissGroup(String groupId, String userId) {
        return io(PGNets.getInstance().getApi().dismissGroup(groupId, userId));
    }

    /**
     * Takes a sex argument and emits GlobalRoamingBeans. getnearby takes no sex argument, orders
     * its parameters differently and emits NearbyEntivity, so the two cannot be swapped for each
     * other.
     */
    public Observable<GlobalRoamingBeans> findNearby(String userId, String latitude,
            String longitude, String sex, String pageNo) {
        return io(PGNets.getInstance().getApi().findNearby(userId, latitude, longitude, sex,
                pageNo));
    }

    public Observable<FuncReturnBean> funcReturn(String userId, String funcId) {
        return io(PGNets.getInstance().getApi().funcReturn(userId, funcId));
    }

    /**
     * Routed through getApiWP and keyed by a caller-supplied token instead of a userId.
     * getPayCodeUrl and login share this accessor.
     */
    public Observable<weixinBean> getAppList(String token) {
        return io(PGNets.getInstance().getApiWP().getAppList(token));
    }

    public Observable<String> getBalance(String userId) {
        return io(PGNets.getInstance().getApi().getBalance(userId));
    }

    public Observable<ValidateEntivity> getCardList(String userId) {
        return io(PGNets.getInstance().getApi().getCardList(userId));
    }

    /**
     * lastMsgId is forwarded as given. This method keeps no cursor between calls, so paging relies
     * on the caller passing the last id it received.
     */
    public Observable<CloudImMessageData> getCloudMessage(String userId, String destId,
            String destType, String lastMsgId) {
        return io(PGNets.getInstance().getApi().getCloudMessage(userId, destId, destType,
                lastMsgId));
    }

    public Observable<ImGroupEntivity> getGroupById(String groupId, String userId) {
        return io(PGNets.getInstance().getApi().getGroupById(groupId, userId));
    }

    /**
     * Emits a SearchUserEntity for the member list, not a List, so the subscriber reads the
     * members out of that bean.
     */
    public Observable<SearchUserEntity> getGroupMember(String groupId, String userId) {
        return io(PGNets.getInstance().getApi().getGroupMember(groupId, userId));
    }

    public Observable<PublicInfoBean> getInfo(String userId, String publicId) {
        return io(PGNets.getInstance().getApi().getInfo(userId, publicId));
    }

    public Observable<String> getLiveToken(String userId) {
        return io(PGNets.getInstance().getApi().getLiveToken(userId));
    }

    public Observable<LiangSortItem> getNumberType() {
        return io(PGNets.getInstance().getApiP().getNumberType());
    }

    /**
     * Second of the three getApiWP methods. It takes the same token as getAppList, followed by
     * money, currency and appId, in that order.
     */
    public Observable<weixinQRData> getPayCodeUrl(String token, String money, String currency,
            String appId) {
        return io(PGNets.getInstance().getApiWP().getPayCodeUrl(token, money, currency, appId));
    }

    /**
     * One of the methods that emit a List directly. The whole list arrives in a single onNext
     * rather than as one emission per element.
     */
    public Observable<List<PublicCodeBean>> getPublicUserList(String userId) {
        return io(PGNets.getInstance().getApi().getPublicUserList(userId));
    }

    public Observable<RedPacketHistoryEntivity> getRedPacketHistory(String redPacketId,
            String userId) {
        return io(PGNets.getInstance().getApi().getRedPacketHistory(redPacketId, userId));
    }

    public Observable<ShakeHistoryEntity> getRockRecord(String userId, String page) {
        return io(PGNets.getInstance().getApi().getRockRecord(userId, page));
    }

    /**
     * Emits the nested ShakeHistoryEntity.ListBean, while getRockRecord, greetList and sendGreet
     * emit the enclosing ShakeHistoryEntity. Subscribers of rock must therefore be typed to the
     * inner class.
     */
    public Observable<ShakeHistoryEntity.ListBean> rock(String userId) {
        return io(PGNets.getInstance().getApi().rock(userId));
    }

    public Observable<SystemNoticeListData> getSystemNotice(String userId, String page) {
        return io(PGNets.getInstance().getApi().getSystemNotice(userId, page));
    }

    /**
     * The only method routed through getApiW. salt and sign are forwarded as the caller computed
     * them, since this layer builds no signature.
     */
    public Observable<FanYiBean> getTextFanYi(String q, String from, String to, String appid,
            String salt, String sign) {
        return io(PGNets.getInstance().getApiW().getTextFanYi(q, from, to, appid, salt, sign));
    }

    public Observable<TransferViewEntivity> getTransfer(String transId, String userId) {
        return io(PGNets.getInstance().getApi().getTransfer(transId, userId));
    }

    public Observable<ImFriendEntivity> getUserById(String userId, String destId, String type) {
        return io(PGNets.getInstance().getApi().getUserById(userId, destId, type));
    }

    /**
     * Delegates to the three-argument overload with null as the type. Both overloads therefore
     * share one io() path, and the handling of the null is left to the interface method.
     */
    public Observable<ImFriendEntivity> getUserById(String userId, String destId) {
        return getUserById(userId, destId, null);
    }

    public Observable<List<CollectionEntivity>> getcolaction(String userId) {
        return io(PGNets.getInstance().getApi().getcolaction(userId));
    }

    public Observable<ValidateEntivity> getValidateNum(String mobile) {
        return io(PGNets.getInstance().getApi().getValidateNum(mobile));
    }

    /**
     * Takes no arguments. The request therefore depends only on the object that getApi returns at
     * call time.
     */
    public Observable<VersionEntivity> getVersion() {
        return io(PGNets.getInstance().getApi().getVersion());
    }

    /**
     * Uses getApiP and takes a sessid string instead of a userId, unlike most methods that go
     * through getApi.
     */
    public Observable<GetVipNumBean> getVipNum(String sessid, String type) {
        return io(PGNets.getInstance().getApiP().getVipNum(sessid, type));
    }

    public Observable<List<WalletDetailsEntity>> getWalletHistory(String userId) {
        return io(PGNets.getInstance().getApi().getWalletHistory(userId));
    }

    public Observable<GetmoneyEntivity> getmoney(String money, String userId) {
        return io(PGNets.getInstance().getApi().getmoney(money, userId));
    }

    /**
     * Parameter order is latitude, longitude, pageNo, userId. findNearby puts userId first, so the
     * positional Strings differ between the two methods.
     */
    public Observable<NearbyEntivity> getnearby(String latitude, String longitude, String pageNo,
            String userId) {
        return io(PGNets.getInstance().getApi().getnearby(latitude, longitude, pageNo, userId));
    }

    public Observable<Circlepreview> getpreview(String userId, String destId) {
        return io(PGNets.getInstance().getApi().getpreview(userId, destId));
    }

    public Observable<ShakeHistoryEntity> greetList(String userId, String page) {
        return io(PGNets.getInstance().getApi().greetList(userId, page));
    }

    public Observable<ContactImportEntity> importPhone(String phones, String userId) {
        return io(PGNets.getInstance().getApi().importPhone(phones, userId));
    }

    /**
     * Routed through getApiWP and emits a weixinBean. userLogin goes through getApi and emits a
     * UserEntivity, so the two login paths return different types.
     */
    public Observable<weixinBean> login(String account, String pwd) {
        return io(PGNets.getInstance().getApiWP().login(account, pwd));
    }

    public Observable<String> openRedPacket(String redPacketId, String userId) {
        return io(PGNets.getInstance().getApi().openRedPacket(redPacketId, userId));
    }

    /**
     * The pay password is forwarded as one of four positional Strings. The order is payPwd,
     * groupId, userId, inviterId, which differs from payForGroupLevel, where payPwd is third.
     */
    public Observable<ValidateEntivity> payForGroupJoin(String payPwd, String groupId,
            String userId, String inviterId) {
        return io(PGNets.getInstance().getApi().payForGroupJoin(payPwd, groupId, userId,
                inviterId));
    }

    public Observable<ImGroupEntivity> payForGroupLevel(String groupId, String level,
            String payPwd, String userId) {
        return io(PGNets.getInstance().getApi().payForGroupLevel(groupId, level, payPwd, userId));
    }

    /**
     * Emits a ValidateEntivity, while paytransfer emits a PayTransferEntivity. Callers choosing
     * between these two need different result handling.
     */
    public Observable<ValidateEntivity> paymoney(String amount, String receiptId, String userId,
            String payPwd) {
        return io(PGNets.getInstance().getApi().paymoney(amount, receiptId, userId, payPwd));
    }

    public Observable<PayTransferEntivity> paytransfer(String money, String userId) {
        return io(PGNets.getInstance().getApi().paytransfer(money, userId));
    }

    public Observable<ValidateEntivity> pcLogin(String uuid, String userId) {
        return io(PGNets.getInstance().getApi().pcLogin(uuid, userId));
    }

    /**
     * Ten positional Strings, with images first and videoUrl last. Unused values are passed
     * through as the caller gives them, since nothing here substitutes defaults.
     */
    public Observable<SendCircleEntivity> postcircle(String images, String userId, String content,
            String address, String latitude, String longitude, String atUids, String lookType,
            String lookUids, String videoUrl) {
        return io(PGNets.getInstance().getApi().postcircle(images, userId, content, address,
                latitude, longitude, atUids, lookType, lookUids, videoUrl));
    }

    public Observable<CircleEntivity> praisecircle(String feedId, String userId) {
        return io(PGNets.getInstance().getApi().praisecircle(feedId, userId));
    }

    /**
     * Emits a single CircleEntivity, like praisecircle, while getcircle and getmycircle emit a
     * List of the same type.
     */
    public Observable<CircleEntivity> commentcircle(String feedId, String userId, String content) {
        return io(PGNets.getInstance().getApi().commentcircle(feedId, userId, content));
    }

    public Observable<List<CircleEntivity>> getcircle(String userId, String page) {
        return io(PGNets.getInstance().getApi().getcircle(userId, page));
    }

    /**
     * type and value are forwarded untouched. Their meaning is decided by the interface method,
     * not here.
     */
    public Observable<ValidateEntivity> setCirclePermission(String userId, String destId, String type, String value) {
        return io(PGNets.getInstance().getApi().setCirclePermission(userId, destId, type, value));
    }

    public Observable<List<CircleEntivity>> getmycircle(String userId, String destId, String page) {
        return io(PGNets.getInstance().getApi().getmycircle(userId, destId, page));
    }

    public Observable<PublicPageBean> publicSearch(String userId, String keyword, String page) {
        return io(PGNets.getInstance().getApi().publicSearch(userId, keyword, page));
    }

    public Observable<SearchGroupEntity> queryGroup(String userId, String groupName) {
        return io(PGNets.getInstance().getApi().queryGroup(userId, groupName));
    }

    public Observable<GroupLevelEntity> queryGroupConfig(String userId) {
        return io(PGNets.getInstance().getApi().queryGroupConfig(userId));
    }

    public Observable<ValidateEntivity> quitGroup(String groupId, String userId) {
        return io(PGNets.getInstance().getApi().quitGroup(groupId, userId));
    }

    /**
     * Seven positional Strings, with nickName first and refer last. mobilePrefix and mobile sit
     * side by side in the same order that userLogin uses.
     */
    public Observable<ValidateEntivity> register(String nickName, String password,
            String validateNum, String mobilePrefix, String mobile, String headUrl, String refer) {
        return io(PGNets.getInstance().getApi().register(nickName, password, validateNum,
                mobilePrefix, mobile, headUrl, refer));
    }

    /**
     * Same signature and result type as getTransfer, so a caller can switch between viewing and
     * receiving a transfer by changing only the method name.
     */
    public Observable<TransferViewEntivity> receiveTransfer(String transId, String userId) {
        return io(PGNets.getInstance().getApi().receiveTransfer(transId, userId));
    }

    public Observable<ValidateEntivity> removeBlack(String destId, String userId) {
        return io(PGNets.getInstance().getApi().removeBlack(destId, userId));
    }

    /**
     * Shares its exact signature and result type with removeRockRecord, so the compiler cannot
     * catch a call to the wrong one.
     */
    public Observable<ShakeHistoryEntity> removeRockMessage(String userId, String id) {
        return io(PGNets.getInstance().getApi().removeRockMessage(userId, id));
    }

    public Observable<ShakeHistoryEntity> removeRockRecord(String userId, String id) {
        return io(PGNets.getInstance().getApi().removeRockRecord(userId, id));
    }

    /**
     * isGroup is forwarded as a String, not a boolean. Callers pass whatever text the interface
     * expects.
     */
    public Observable<ReportResultBean> report(String userId, String destId, String isGroup,
            String pics, String content) {
        return io(PGNets.getInstance().getApi().report(userId, destId, isGroup, pics, content));
    }

    public Observable<AddFriendEntity> requestFriend(String destType, String destId,
            String userId) {
        return io(PGNets.getInstance().getApi().requestFriend(destType, destId, userId));
    }

    public Observable<ValidateEntivity> requestGroupJoin(String answer, String groupId,
            String userId, String inviterId) {
        return io(PGNets.getInstance().getApi().requestGroupJoin(answer, groupId, userId,
                inviterId));
    }

    public Observable<ShakeHistoryEntity> sendGreet(String userId, String destId, String content) {
        return io(PGNets.getInstance().getApi().sendGreet(userId, destId, content));
    }

    /**
     * Eight positional Strings, starting with type and ending with command. count and amount are
     * Strings too, so no numeric check happens before the request.
     */
    public Observable<RedMsgData> sendRedPacket(String type, String userId, String count,
            String content, String destId, String destType, String amount, String command) {
        return io(PGNets.getInstance().getApi().sendRedPacket(type, userId, count, content,
                destId, destType, amount, command));
    }

    /**
     * Emits a TransfreCreateEntivity. getTransfer and receiveTransfer emit TransferViewEntivity
     * instead.
     */
    public Observable<TransfreCreateEntivity> sendTransfer(String userId, String destId,
            String destType, String amount, String msg) {
        return io(PGNets.getInstance().getApi().sendTransfer(userId, destId, destType, amount, msg));
    }

    public Observable<ValidateEntivity> setBlock(String destId, String userId) {
        return io(PGNets.getInstance().getApi().setBlock(destId, userId));
    }

    /**
     * type is forwarded unchanged. Whether it sets or clears the admin role is decided by the
     * interface method.
     */
    public Observable<ValidateEntivity> setGroupAdmin(String userId, String groupId,
            String destId, String type) {
        return io(PGNets.getInstance().getApi().setGroupAdmin(userId, groupId, destId, type));
    }

    public Observable<ValidateEntivity> setGroupHeader(String userId, String groupId,
            String headUrl) {
        return io(PGNets.getInstance().getApi().setGroupHeader(userId, groupId, headUrl));
    }

    public Observable<ValidateEntivity> setIgonre(String destId, String destType,
            String receiveTip, String userId) {
        return io(PGNets.getInstance().getApi().setIgonre(destId, destType, receiveTip, userId));
    }

    public Observable<ValidateEntivity> setMsgAlert(String userId, String content,
            String alertTime) {
        return io(PGNets.getInstance().getApi().setMsgAlert(userId, content, alertTime));
    }

    /**
     * Takes mobile and validateNum along with payPwd. A caller usually gets the validation number
     * by calling getValidateNum first.
     */
    public Observable<ValidateEntivity> setPayPwd(String userId, String payPwd, String mobile,
            String validateNum) {
        return io(PGNets.getInstance().getApi().setPayPwd(userId, payPwd, mobile, validateNum));
    }

    public Observable<ValidateEntivity> setTop(String destId, String destType, String userId) {
        return io(PGNets.getInstance().getApi().setTop(destId, destType, userId));
    }

    public Observable<ValidateEntivity> setrefer(String userId, String mobile) {
        return io(PGNets.getInstance().getApi().setrefer(userId, mobile));
    }

    public Observable<ValidateEntivity> transGroup(String groupId, String userId, String destId) {
        return io(PGNets.getInstance().getApi().transGroup(groupId, userId, destId));
    }

    /**
     * Five positional Strings, with name first and mobile last. userId sits in the middle, so
     * check the order when building the call.
     */
    public Observable<ValidateEntivity> updateAuth(String name, String validateNum, String userId,
            String idCard, String mobile) {
        return io(PGNets.getInstance().getApi().updateAuth(name, validateNum, userId, idCard,
                mobile));
    }

    public Observable<ValidateEntivity> updateGroup(String name, String groupId, String userId) {
        return io(PGNets.getInstance().getApi().updateGroup(name, groupId, userId));
    }

    public Observable<ValidateEntivity> updateGroupDesc(String userId, String groupId,
            String descriptions) {
        return io(PGNets.getInstance().getApi().updateGroupDesc(userId, groupId, descriptions));
    }

    /**
     * Takes six arguments, including role and type. updateGroupMemberMark takes only groupId,
     * userId and markName, in a different leading order.
     */
    public Observable<ValidateEntivity> updateGroupMember(String userId, String groupId,
            String markName, String role, String destId, String type) {
        return io(PGNets.getInstance().getApi().updateGroupMember(userId, groupId, markName, role,
                destId, type));
    }

    public Observable<ValidateEntivity> updateGroupMemberMark(String groupId, String userId,
            String markName) {
        return io(PGNets.getInstance().getApi().updateGroupMemberMark(groupId, userId, markName));
    }

    /**
     * opt is forwarded as given, the same way updateGroupSilence treats its opt argument.
     */
    public Observable<ValidateEntivity> updateGroupMsgtop(String groupId, String userId,
            String opt) {
        return io(PGNets.getInstance().getApi().updateGroupMsgtop(groupId, userId, opt));
    }

    public Observable<ValidateEntivity> updateGroupNote(String userId, String groupId,
            String noteId, String content, String title) {
        return io(PGNets.getInstance().getApi().updateGroupNote(userId, groupId, noteId, content,
                title));
    }

    public Observable<ValidateEntivity> updateGroupSilence(String groupId, String userId,
            String opt) {
        return io(PGNets.getInstance().getApi().updateGroupSilence(groupId, userId, opt));
    }

    public Observable<ValidateEntivity> updateHead(String headUrl, String userId) {
        return io(PGNets.getInstance().getApi().updateHead(headUrl, userId));
    }

    /**
     * fee is the last of six arguments and is a String. This layer does no numeric parsing of it.
     */
    public Observable<ValidateEntivity> updateJoinstatus(String answer, String groupId,
            String question, String joinStatus, String userId, String fee) {
        return io(PGNets.getInstance().getApi().updateJoinstatus(answer, groupId, question,
                joinStatus, userId, fee));
    }

    public Observable<ValidateEntivity> updateMessageFired(String userId, String msgId) {
        return io(PGNets.getInstance().getApi().updateMessageFired(userId, msgId));
    }

    /**
     * Takes thirdToken instead of userId. Unlike most methods here, it carries no userId argument.
     */
    public Observable<ValidateEntivity> updateMobile(String pwd, String validateNum,
            String mobile, String thirdToken) {
        return io(PGNets.getInstance().getApi().updateMobile(pwd, validateNum, mobile, thirdToken));
    }

    /**
     * The three setting flags come before userId and type. All five are Strings, so they need the
     * values the interface expects, not booleans.
     */
    public Observable<ValidateEntivity> updatePrivateSetting(String needAuth,
            String newNotification, String searchMobile, String userId, String type) {
        return io(PGNets.getInstance().getApi().updatePrivateSetting(needAuth, newNotification,
                searchMobile, userId, type));
    }

    public Observable<UpdateProfileEntivity> updateProfile(String city, String nickName,
            String province, String sex, String sign, String userId) {
        return io(PGNets.getInstance().getApi().updateProfile(city, nickName, province, sex, sign,
                userId));
    }

    public Observable<ValidateEntivity> updateRemark(String destId, String userId, String remark) {
        return io(PGNets.getInstance().getApi().updateRemark(destId, userId, remark));
    }

    /**
     * Emits a single LabelBean. userMarks and userFriendMark emit a List of the same type.
     */
    public Observable<LabelBean> updateUserMark(String userId, String markId, String markName,
            String userIds) {
        return io(PGNets.getInstance().getApi().updateUserMark(userId, markId, markName, userIds));
    }

    public Observable<ValidateEntivity> uplocation(String latitude, String longitude,
            String userId) {
        return io(PGNets.getInstance().getApi().uplocation(latitude, longitude, userId));
    }

    public Observable<List<LabelBean>> userFriendMark(String destId, String userId) {
        return io(PGNets.getInstance().getApi().userFriendMark(destId, userId));
    }

    public Observable<List<LabelBean>> userMarks(String userId) {
        return io(PGNets.getInstance().getApi().userMarks(userId));
    }

    /**
     * mobilePrefix and mobile are forwarded separately, in the same order as register. uuid is
     * passed last.
     */
    public Observable<UserEntivity> userLogin(String mobilePrefix, String mobile, String password,
            String uuid) {
        return io(PGNets.getInstance().getApi().userLogin(mobilePrefix, mobile, password, uuid));
    }

    public Observable<String> validatePayPwd(String payPwd, String userId) {
        return io(PGNets.getInstance().getApi().validatePayPwd(payPwd, userId));
    }

    /**
     * Routed through getApiPP like authcheck. It takes uid rather than userId and emits a
     * weixinBean.
     */
    public Observable<weixinBean> wxorders(String uid, String outTradeNo, String money) {
        return io(PGNets.getInstance().getApiPP().wxorders(uid, outTradeNo, money));
    }

}
