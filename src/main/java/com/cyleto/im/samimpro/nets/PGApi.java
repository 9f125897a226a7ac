/*
 * Declares the app server's endpoints for Retrofit: each method maps one form POST to an rx
 * Observable that emits the parsed reply, and callers reach the methods through PGService. The
 * Observables are cold, so no request goes out until something subscribes, and each new
 * subscription sends the request again. Most calls name the acting user in a userId field, and
 * many name a friend or group target with destId, often with destType. userLogin and login share
 * the path login but resolve to different addresses, App.loginUrl + "login" and App.loginUrl +
 * "wxpay/login".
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

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app server's HTTP API (Retrofit). Conventions; the server stand-in (stubs/server) serves
 * exactly these, so change both together:
 * - Every call is a POST to the path named like the method (userLogin's is login), relative to
 *   the base address it goes through. Calls with parameters are form-encoded
 *   (application/x-www-form-urlencoded); each field is named as in its @Field and every value is
 *   a string. A null value leaves the field out. getVersion and getNumberType have no
 *   parameters and send an empty POST body.
 * - Base addresses (PGNets; PGService picks the getter): getApi() = App.loginUrl for every call
 *   not listed here; the others are App.loginUrl plus a fixed sub-path:
 *     getApiW() -> App.loginUrl + "trans/": getTextFanYi
 *     getApiWP() -> App.loginUrl + "wxpay/": getAppList, getPayCodeUrl, login
 *     getApiPP() -> App.loginUrl + "wap/": authcheck, wxorders
 *     getApiP() -> App.loginUrl + "wmsMobile/": checkNumber, createNumberOrder, getNumberType,
 *       getVipNum
 *     getApiSA(), getApiAL(), getApiPB(), getCeShi() ("showapi/", "open/", "pb/", "cs/"): no calls.
 * - Every request carries the header version: 1.0, and token: <token> once BaseNet has one.
 * - Replies are the envelope GsonResponseBodyConverter reads, {"code":1,"data":...}: data is
 *   parsed into the call's return type (a JSON string for the calls returning String); without
 *   data the whole body is parsed. getTextFanYi's reply is not wrapped: it is a translation body
 *   holding trans_result (see FanYiBean).
 */
public interface PGApi {

    /**
     * All parameters here are Strings, so swapped arguments still compile; callers must keep each
     * signature's exact order, as here with type first and userId last.
     */
    @FormUrlEncoded
    @POST("aaTrans")
    Observable<AAentivity> aaTrans(@Field("type") String type,
            @Field("destId") String destId,
            @Field("destType") String destType,
            @Field("amount") String amount,
            @Field("depositId") String depositId,
            @Field("userId") String userId);

    /**
     * Unlike acceptRequestOnestep, this one also sends friendGroupId and groupId, and its reply is
     * the friend as an ImFriendEntivity rather than an info string.
     */
    @FormUrlEncoded
    @POST("acceptRequest")
    Observable<ImFriendEntivity> acceptRequest(@Field("destId") String destId,
            @Field("destType") String destType,
            @Field("friendGroupId") String friendGroupId,
            @Field("groupId") String groupId,
            @Field("userId") String userId);

    /**
     * Sends only userId, destId and destType; the reply carries no friend data, just a
     * ValidateEntivity.
     */
    @FormUrlEncoded
    @POST("acceptRequestOnestep")
    Observable<ValidateEntivity> acceptRequestOnestep(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("destType") String destType);

    /**
     * destIds is a single form field, not one field per member, so several ids must already be
     * joined into one string.
     */
    @FormUrlEncoded
    @POST("addGroupMember")
    Observable<ValidateEntivity> addGroupMember(@Field("groupId") String groupId,
            @Field("destIds") String destIds,
            @Field("userId") String userId);

    /**
     * Takes the same two fields as cancelPublic, and both hand back the raw data string for the
     * caller to read.
     */
    @FormUrlEncoded
    @POST("addPublic")
    Observable<String> addPublic(@Field("userId") String userId,
            @Field("publicId") String publicId);

    /**
     * userId is the fifth of six String parameters here, between fromName and fromId, so
     * positional callers must follow this exact order.
     */
    @FormUrlEncoded
    @POST("addcolaction")
    Observable<ValidateEntivity> addcolaction(@Field("type") String type,
            @Field("url") String url,
            @Field("content") String content,
            @Field("fromName") String fromName,
            @Field("userId") String userId,
            @Field("fromId") String fromId);

    /** Through getApiPP(). */
    @FormUrlEncoded
    @POST("authcheck")
    Observable<PhpStatusEntivity> authcheck(@Field("userId") String userId);

    /**
     * cardNum goes as a plain form field beside userId; the reply is only a ValidateEntivity.
     */
    @FormUrlEncoded
    @POST("bindingCard")
    Observable<ValidateEntivity> bindingCard(@Field("userId") String userId,
            @Field("cardNum") String cardNum);

    /**
     * Same fields and String reply as addPublic; only the path differs.
     */
    @FormUrlEncoded
    @POST("cancelPublic")
    Observable<String> cancelPublic(@Field("userId") String userId,
            @Field("publicId") String publicId);

    /**
     * Same three fields in the same order as setTop; only the path, spelled cancleTop, tells them
     * apart.
     */
    @FormUrlEncoded
    @POST("cancleTop")
    Observable<ValidateEntivity> cancleTop(@Field("destId") String destId,
            @Field("destType") String destType,
            @Field("userId") String userId);

    /** Through getApiP(). */
    @FormUrlEncoded
    @POST("checkNumber")
    Observable<RechargeOrderBean> checkNumber(@Field("num") String num);

    /**
     * Targets one conversation by destId and destType, unlike delMessage, which names a single
     * msgId.
     */
    @FormUrlEncoded
    @POST("cleanSessionMessage")
    Observable<ValidateEntivity> cleanSessionMessage(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("destType") String destType);

    /**
     * The reply is an ImGroupEntivity; member ids go joined into the single destIds field, as with
     * addGroupMember.
     */
    @FormUrlEncoded
    @POST("createGroup")
    Observable<ImGroupEntivity> createGroup(@Field("name") String name,
            @Field("destIds") String destIds,
            @Field("userId") String userId);

    /**
     * No noteId is sent; updateGroupNote adds noteId to these same fields.
     */
    @FormUrlEncoded
    @POST("createGroupNote")
    Observable<ValidateEntivity> createGroupNote(@Field("userId") String userId,
            @Field("groupId") String groupId,
            @Field("content") String content,
            @Field("title") String title);

    /** Through getApiP(). */
    @FormUrlEncoded
    @POST("createNumberOrder")
    Observable<RechargeOrderBean> createNumberOrder(@Field("price") String price,
            @Field("appName") String appName,
            @Field("headUrl") String headUrl,
            @Field("mobile") String mobile,
            @Field("name") String name,
            @Field("num") String num,
            @Field("pwd") String pwd,
            @Field("sessionId") String sessionId,
            @Field("subject") String subject,
            @Field("payType") String payType,
            @Field("validateNum") String validateNum,
            @Field("userId") String userId);

    /**
     * The amount field is named money here, not amount or price; the reply is the same
     * RechargeOrderBean that createNumberOrder and checkNumber return.
     */
    @FormUrlEncoded
    @POST("createRechargeOrder")
    Observable<RechargeOrderBean> createRechargeOrder(@Field("userId") String userId,
            @Field("subject") String subject,
            @Field("money") String money,
            @Field("payType") String payType,
            @Field("body") String body);

    /**
     * destId comes before userId here, while delMessage puts userId first; the compiler cannot
     * catch a swap between these Strings.
     */
    @FormUrlEncoded
    @POST("delFriend")
    Observable<ValidateEntivity> delFriend(@Field("destId") String destId,
            @Field("userId") String userId);

    /**
     * Names the message only by msgId, with no destId or destType.
     */
    @FormUrlEncoded
    @POST("delMessage")
    Observable<ValidateEntivity> delMessage(@Field("userId") String userId,
            @Field("msgId") String msgId);

    /**
     * Same fields and order as quitGroup; the path alone chooses between them.
     */
    @FormUrlEncoded
    @POST("dismissGroup")
    Observable<ValidateEntivity> dismissGroup(@Field("groupId") String groupId,
            @Field("userId") String userId);

    /**
     * Pages with pageNo, as getnearby does, while getSystemNotice and the other list calls use
     * page; coordinates are strings, so the caller decides their precision.
     */
    @FormUrlEncoded
    @POST("findNearby")
    Observable<GlobalRoamingBeans> findNearby(@Field("userId") String userId,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("sex") String sex,
            @Field("pageNo") String pageNo);

    /**
     * funcId goes as text; the reply type FuncReturnBean comes from the publicCode package, not
     * entities.
     */
    @FormUrlEncoded
    @POST("funcReturn")
    Observable<FuncReturnBean> funcReturn(@Field("userId") String userId,
            @Field("funcId") String funcId);

    /** Through getApiWP(). */
    @FormUrlEncoded
    @POST("getAppList")
    Observable<weixinBean> getAppList(@Field("token") String token);

    /**
     * Only userId is sent; the balance comes back untyped, as the data string.
     */
    @FormUrlEncoded
    @POST("getBalance")
    Observable<String> getBalance(@Field("userId") String userId);

    /**
     * The reply type is ValidateEntivity, so only an info string reaches the caller.
     */
    @FormUrlEncoded
    @POST("getCardList")
    Observable<ValidateEntivity> getCardList(@Field("userId") String userId);

    /**
     * Sends lastMsgId rather than a page number, unlike getSystemNotice or greetList.
     */
    @FormUrlEncoded
    @POST("getCloudMessage")
    Observable<CloudImMessageData> getCloudMessage(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("destType") String destType,
            @Field("lastMsgId") String lastMsgId);

    /**
     * The reply is a List, so data must be a JSON array for List<CollectionEntivity> to parse.
     */
    @FormUrlEncoded
    @POST("getcolaction")
    Observable<List<CollectionEntivity>> getcolaction(@Field("userId") String userId);

    /**
     * Returns one ImGroupEntivity, the type createGroup and payForGroupLevel also return.
     */
    @FormUrlEncoded
    @POST("getGroupById")
    Observable<ImGroupEntivity> getGroupById(@Field("groupId") String groupId,
            @Field("userId") String userId);

    /**
     * Members come back wrapped in one SearchUserEntity, not as a List.
     */
    @FormUrlEncoded
    @POST("getGroupMember")
    Observable<SearchUserEntity> getGroupMember(@Field("groupId") String groupId,
            @Field("userId") String userId);

    /**
     * publicId is the same field that addPublic and cancelPublic send.
     */
    @FormUrlEncoded
    @POST("getInfo")
    Observable<PublicInfoBean> getInfo(@Field("userId") String userId,
            @Field("publicId") String publicId);

    /** The live app's sign-in: data is a JSON string {"token":..,"openId":..} (LiveUtils). */
    @FormUrlEncoded
    @POST("getLiveToken")
    Observable<String> getLiveToken(@Field("userId") String userId);

    /** Through getApiP(). */
    @POST("getNumberType")
    Observable<LiangSortItem> getNumberType();

    /** Through getApiWP(). */
    @FormUrlEncoded
    @POST("getPayCodeUrl")
    Observable<weixinQRData> getPayCodeUrl(@Field("token") String token,
            @Field("money") String money,
            @Field("currency") String currency,
            @Field("appId") String appId);

    /**
     * data must be a bare JSON array, parsed into List<PublicCodeBean>.
     */
    @FormUrlEncoded
    @POST("getPublicUserList")
    Observable<List<PublicCodeBean>> getPublicUserList(@Field("userId") String userId);

    /**
     * Keyed by redPacketId, the field openRedPacket also sends with userId.
     */
    @FormUrlEncoded
    @POST("getRedPacketHistory")
    Observable<RedPacketHistoryEntivity> getRedPacketHistory(@Field("redPacketId") String redPacketId,
            @Field("userId") String userId);

    /**
     * Pages with page; removeRockRecord and removeRockMessage answer with the same
     * ShakeHistoryEntity type.
     */
    @FormUrlEncoded
    @POST("getRockRecord")
    Observable<ShakeHistoryEntity> getRockRecord(@Field("userId") String userId,
            @Field("page") String page);

    /**
     * Pages with page, like greetList and getRockRecord; the page number goes as text.
     */
    @FormUrlEncoded
    @POST("getSystemNotice")
    Observable<SystemNoticeListData> getSystemNotice(@Field("userId") String userId,
            @Field("page") String page);

    /** Through getApiW(). */
    @FormUrlEncoded
    @POST("getTextFanYi")
    Observable<FanYiBean> getTextFanYi(@Field("q") String q,
            @Field("from") String from,
            @Field("to") String to,
            @Field("appid") String appid,
            @Field("salt") String salt,
            @Field("sign") String sign);

    /**
     * Same fields and reply type as receiveTransfer; the path is the only difference.
     */
    @FormUrlEncoded
    @POST("getTransfer")
    Observable<TransferViewEntivity> getTransfer(@Field("transId") String transId,
            @Field("userId") String userId);

    /**
     * userId comes first and destId second; the values of type are chosen by the caller, not here.
     */
    @FormUrlEncoded
    @POST("getUserById")
    Observable<ImFriendEntivity> getUserById(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("type") String type);

    /**
     * Takes only mobile, with no mobilePrefix, although register sends the prefix separately.
     */
    @FormUrlEncoded
    @POST("getValidateNum")
    Observable<ValidateEntivity> getValidateNum(@Field("mobile") String mobile);

    @POST("getVersion")
    Observable<VersionEntivity> getVersion();

    /** 某一分类下可选的靓号（LiangSelecterIMActivity）。Through getApiP(). */
    @FormUrlEncoded
    @POST("getVipNum")
    Observable<GetVipNumBean> getVipNum(@Field("sessid") String sessid,
            @Field("type") String type);

    /**
     * data must be a JSON array of WalletDetailsEntity; there is no page field, so the whole
     * history comes in one reply.
     */
    @FormUrlEncoded
    @POST("getWalletHistory")
    Observable<List<WalletDetailsEntity>> getWalletHistory(@Field("userId") String userId);

    /**
     * Sends the same two fields as paytransfer, money then userId, but parses the reply into
     * GetmoneyEntivity instead of PayTransferEntivity.
     */
    @FormUrlEncoded
    @POST("getmoney")
    Observable<GetmoneyEntivity> getmoney(@Field("money") String money,
            @Field("userId") String userId);

    /**
     * The reply is the nested ShakeHistoryEntity.ListBean, a single entry rather than the whole
     * ShakeHistoryEntity.
     */
    @FormUrlEncoded
    @POST("rock")
    Observable<ShakeHistoryEntity.ListBean> rock(@Field("userId") String userId);

    /**
     * Same coordinates as findNearby, but without sex, with userId last, and parsed into
     * NearbyEntivity instead of GlobalRoamingBeans.
     */
    @FormUrlEncoded
    @POST("getnearby")
    Observable<NearbyEntivity> getnearby(@Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("pageNo") String pageNo,
            @Field("userId") String userId);

    /**
     * Sends userId and destId only; the reply is a single Circlepreview object.
     */
    @FormUrlEncoded
    @POST("getpreview")
    Observable<Circlepreview> getpreview(@Field("userId") String userId,
            @Field("destId") String destId);

    /**
     * Same fields as getRockRecord and the same ShakeHistoryEntity reply; only the path differs.
     */
    @FormUrlEncoded
    @POST("greetList")
    Observable<ShakeHistoryEntity> greetList(@Field("userId") String userId,
            @Field("page") String page);

    /**
     * All numbers go in the one phones field, so the caller joins them before the call.
     */
    @FormUrlEncoded
    @POST("importPhone")
    Observable<ContactImportEntity> importPhone(@Field("phones") String phones,
            @Field("userId") String userId);

    /** Through getApiWP(). */
    @FormUrlEncoded
    @POST("login")
    Observable<weixinBean> login(@Field("account") String account, @Field("pwd") String pwd);

    /**
     * Returns the raw data string, while getRedPacketHistory, with the same fields, returns a
     * typed RedPacketHistoryEntivity.
     */
    @FormUrlEncoded
    @POST("openRedPacket")
    Observable<String> openRedPacket(@Field("redPacketId") String redPacketId,
            @Field("userId") String userId);

    /**
     * Being cold, the Observable sends this payment again on each subscription, so subscribing
     * twice pays twice.
     */
    @FormUrlEncoded
    @POST("payForGroupJoin")
    Observable<ValidateEntivity> payForGroupJoin(@Field("payPwd") String payPwd,
            @Field("groupId") String groupId,
            @Field("userId") String userId,
            @Field("inviterId") String inviterId);

    /**
     * level and payPwd go together; the reply is an ImGroupEntivity, not a status.
     */
    @FormUrlEncoded
    @POST("payForGroupLevel")
    Observable<ImGroupEntivity> payForGroupLevel(@Field("groupId") String groupId,
            @Field("level") String level,
            @Field("payPwd") String payPwd,
            @Field("userId") String userId);

    /**
     * Uses amount, not money, and pairs it with receiptId and payPwd; as with every payment call
     * here, one subscription means one request.
     */
    @FormUrlEncoded
    @POST("paymoney")
    Observable<ValidateEntivity> paymoney(@Field("amount") String amount,
            @Field("receiptId") String receiptId,
            @Field("userId") String userId,
            @Field("payPwd") String payPwd);

    /**
     * Same two fields as getmoney, but parsed into PayTransferEntivity.
     */
    @FormUrlEncoded
    @POST("paytransfer")
    Observable<PayTransferEntivity> paytransfer(@Field("money") String money,
            @Field("userId") String userId);

    /**
     * Ten String fields: images, atUids and lookUids each travel as one string, so lists are
     * joined beforehand, and videoUrl comes last.
     */
    @FormUrlEncoded
    @POST("postcircle")
    Observable<SendCircleEntivity> postcircle(@Field("images") String images,
            @Field("userId") String userId,
            @Field("content") String content,
            @Field("address") String address,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("atUids") String atUids,
            @Field("lookType") String lookType,
            @Field("lookUids") String lookUids,
            @Field("videoUrl") String videoUrl);

    /** Moments: praisecircle likes a moment or takes the like back; the answer is the moment. */
    @FormUrlEncoded
    @POST("praisecircle")
    Observable<CircleEntivity> praisecircle(@Field("feedId") String feedId,
            @Field("userId") String userId);

    /**
     * Like praisecircle it answers with a CircleEntivity; content is sent after feedId and userId.
     */
    @FormUrlEncoded
    @POST("commentcircle")
    Observable<CircleEntivity> commentcircle(@Field("feedId") String feedId,
            @Field("userId") String userId,
            @Field("content") String content);

    /** The friends' moments that userId may see, newest first. */
    @FormUrlEncoded
    @POST("getcircle")
    Observable<List<CircleEntivity>> getcircle(@Field("userId") String userId,
            @Field("page") String page);

    /** destId's own moments that userId may see, newest first. */
    @FormUrlEncoded
    @POST("getmycircle")
    Observable<List<CircleEntivity>> getmycircle(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("page") String page);

    /** 朋友圈权限 on friend destId: type "1" 不让他(她)看我的朋友圈, "2" 不看他(她)的朋友圈; value "1" on, "0" off. */
    @FormUrlEncoded
    @POST("setCirclePermission")
    Observable<ValidateEntivity> setCirclePermission(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("type") String type,
            @Field("value") String value);

    /**
     * uuid is the same field name userLogin sends, here paired with userId.
     */
    @FormUrlEncoded
    @POST("pcLogin")
    Observable<ValidateEntivity> pcLogin(@Field("uuid") String uuid,
            @Field("userId") String userId);

    /**
     * Sends keyword and page; the reply is one PublicPageBean, not a list.
     */
    @FormUrlEncoded
    @POST("publicSearch")
    Observable<PublicPageBean> publicSearch(@Field("userId") String userId,
            @Field("keyword") String keyword,
            @Field("page") String page);

    /**
     * Sends groupName with userId; the reply is one SearchGroupEntity.
     */
    @FormUrlEncoded
    @POST("queryGroup")
    Observable<SearchGroupEntity> queryGroup(@Field("userId") String userId,
            @Field("groupName") String groupName);

    /**
     * Needs only userId and returns a GroupLevelEntity.
     */
    @FormUrlEncoded
    @POST("queryGroupConfig")
    Observable<GroupLevelEntity> queryGroupConfig(@Field("userId") String userId);

    /**
     * groupId comes before userId, as in dismissGroup.
     */
    @FormUrlEncoded
    @POST("quitGroup")
    Observable<ValidateEntivity> quitGroup(@Field("groupId") String groupId,
            @Field("userId") String userId);

    /** 注册：区号与手机号分开传（和 userLogin 一致），validateNum 是 getValidateNum 发出的验证码 */
    @FormUrlEncoded
    @POST("register")
    Observable<ValidateEntivity> register(@Field("nickName") String nickName,
            @Field("password") String password,
            @Field("validateNum") String validateNum,
            @Field("mobilePrefix") String mobilePrefix,
            @Field("mobile") String mobile,
            @Field("headUrl") String headUrl,
            @Field("refer") String refer);

    /**
     * Same fields as getTransfer; a second subscription sends this request a second time, so
     * subscribe once per transfer.
     */
    @FormUrlEncoded
    @POST("receiveTransfer")
    Observable<TransferViewEntivity> receiveTransfer(@Field("transId") String transId,
            @Field("userId") String userId);

    /**
     * Same destId and userId fields, in the same order, as setBlock; the path picks the action.
     */
    @FormUrlEncoded
    @POST("removeBlack")
    Observable<ValidateEntivity> removeBlack(@Field("destId") String destId,
            @Field("userId") String userId);

    /**
     * Takes userId and an id and returns ShakeHistoryEntity, as removeRockRecord does; the two
     * differ only in path.
     */
    @FormUrlEncoded
    @POST("removeRockMessage")
    Observable<ShakeHistoryEntity> removeRockMessage(@Field("userId") String userId,
            @Field("id") String id);

    /**
     * The id names the entry; the reply type is shared with getRockRecord.
     */
    @FormUrlEncoded
    @POST("removeRockRecord")
    Observable<ShakeHistoryEntity> removeRockRecord(@Field("userId") String userId,
            @Field("id") String id);

    /**
     * Marks a group target with isGroup rather than destType; pics is one string field.
     */
    @FormUrlEncoded
    @POST("report")
    Observable<ReportResultBean> report(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("isGroup") String isGroup,
            @Field("pics") String pics,
            @Field("content") String content);

    /**
     * destType comes first here, while acceptRequest starts with destId; the reply is an
     * AddFriendEntity.
     */
    @FormUrlEncoded
    @POST("requestFriend")
    Observable<AddFriendEntity> requestFriend(@Field("destType") String destType,
            @Field("destId") String destId,
            @Field("userId") String userId);

    /**
     * Carries answer and inviterId in the same places as payForGroupJoin carries payPwd and
     * inviterId, but has no payPwd.
     */
    @FormUrlEncoded
    @POST("requestGroupJoin")
    Observable<ValidateEntivity> requestGroupJoin(@Field("answer") String answer,
            @Field("groupId") String groupId,
            @Field("userId") String userId,
            @Field("inviterId") String inviterId);

    /**
     * Sends content to destId; the reply type matches greetList.
     */
    @FormUrlEncoded
    @POST("sendGreet")
    Observable<ShakeHistoryEntity> sendGreet(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("content") String content);

    /**
     * Eight String fields; count and amount are strings, so nothing here checks that they are
     * numeric.
     */
    @FormUrlEncoded
    @POST("sendRedPacket")
    Observable<RedMsgData> sendRedPacket(@Field("type") String type,
            @Field("userId") String userId,
            @Field("count") String count,
            @Field("content") String content,
            @Field("destId") String destId,
            @Field("destType") String destType,
            @Field("amount") String amount,
            @Field("command") String command);

    /**
     * userId leads here, while getTransfer and receiveTransfer put transId first; the reply is a
     * TransfreCreateEntivity.
     */
    @FormUrlEncoded
    @POST("sendTransfer")
    Observable<TransfreCreateEntivity> sendTransfer(@Field("userId") String userId,
            @Field("destId") String destId,
            @Field("destType") String destType,
            @Field("amount") String amount,
            @Field("msg") String msg);

    /**
     * destId comes before userId, the same order as removeBlack.
     */
    @FormUrlEncoded
    @POST("setBlock")
    Observable<ValidateEntivity> setBlock(@Field("destId") String destId,
            @Field("userId") String userId);

    /**
     * type goes beside destId; its values come from the caller, not from here.
     */
    @FormUrlEncoded
    @POST("setGroupAdmin")
    Observable<ValidateEntivity> setGroupAdmin(@Field("userId") String userId,
            @Field("groupId") String groupId,
            @Field("destId") String destId,
            @Field("type") String type);

    /**
     * headUrl is the same field name that updateHead and createNumberOrder send.
     */
    @FormUrlEncoded
    @POST("setGroupHeader")
    Observable<ValidateEntivity> setGroupHeader(@Field("userId") String userId,
            @Field("groupId") String groupId,
            @Field("headUrl") String headUrl);

    /**
     * receiveTip is sent for the target named by destId and destType.
     */
    @FormUrlEncoded
    @POST("setIgonre")
    Observable<ValidateEntivity> setIgonre(@Field("destId") String destId,
            @Field("destType") String destType,
            @Field("receiveTip") String receiveTip,
            @Field("userId") String userId);

    /**
     * alertTime goes as text, so the caller fixes its format.
     */
    @FormUrlEncoded
    @POST("setMsgAlert")
    Observable<ValidateEntivity> setMsgAlert(@Field("userId") String userId,
            @Field("content") String content,
            @Field("alertTime") String alertTime);

    /** mobile and validateNum (null when not sent) prove the identity by the SMS code. */
    @FormUrlEncoded
    @POST("setPayPwd")
    Observable<ValidateEntivity> setPayPwd(@Field("userId") String userId,
            @Field("payPwd") String payPwd,
            @Field("mobile") String mobile,
            @Field("validateNum") String validateNum);

    /**
     * Same fields and order as cancleTop.
     */
    @FormUrlEncoded
    @POST("setTop")
    Observable<ValidateEntivity> setTop(@Field("destId") String destId,
            @Field("destType") String destType,
            @Field("userId") String userId);

    /**
     * Sends mobile with userId; register carries a refer field instead.
     */
    @FormUrlEncoded
    @POST("setrefer")
    Observable<ValidateEntivity> setrefer(@Field("userId") String userId,
            @Field("mobile") String mobile);

    /**
     * The order is groupId, userId, then destId, and it matters because all three are Strings.
     */
    @FormUrlEncoded
    @POST("transGroup")
    Observable<ValidateEntivity> transGroup(@Field("groupId") String groupId,
            @Field("userId") String userId,
            @Field("destId") String destId);

    /**
     * name and idCard go with mobile and validateNum; UserEntivity's own fields for these are
     * named realName and idNo.
     */
    @FormUrlEncoded
    @POST("updateAuth")
    Observable<ValidateEntivity> updateAuth(@Field("name") String name,
            @Field("validateNum") String validateNum,
            @Field("userId") String userId,
            @Field("idCard") String idCard,
            @Field("mobile") String mobile);

    /**
     * Sends name with groupId and userId; the description goes through updateGroupDesc instead.
     */
    @FormUrlEncoded
    @POST("updateGroup")
    Observable<ValidateEntivity> updateGroup(@Field("name") String name,
            @Field("groupId") String groupId,
            @Field("userId") String userId);

    /**
     * The field is named descriptions, plural, though it carries one string.
     */
    @FormUrlEncoded
    @POST("updateGroupDesc")
    Observable<ValidateEntivity> updateGroupDesc(@Field("userId") String userId,
            @Field("groupId") String groupId,
            @Field("descriptions") String descriptions);

    /**
     * Sends markName, role and type together for destId; updateGroupMemberMark sends only markName
     * and has no destId.
     */
    @FormUrlEncoded
    @POST("updateGroupMember")
    Observable<ValidateEntivity> updateGroupMember(@Field("userId") String userId,
            @Field("groupId") String groupId,
            @Field("markName") String markName,
            @Field("role") String role,
            @Field("destId") String destId,
            @Field("type") String type);

    /**
     * No destId is sent, only groupId, userId and markName.
     */
    @FormUrlEncoded
    @POST("updateGroupMemberMark")
    Observable<ValidateEntivity> updateGroupMemberMark(@Field("groupId") String groupId,
            @Field("userId") String userId,
            @Field("markName") String markName);

    /**
     * opt is the same field name that updateGroupSilence sends.
     */
    @FormUrlEncoded
    @POST("updateGroupMsgtop")
    Observable<ValidateEntivity> updateGroupMsgtop(@Field("groupId") String groupId,
            @Field("userId") String userId,
            @Field("opt") String opt);

    /**
     * noteId picks the note; createGroupNote sends the other four fields without it.
     */
    @FormUrlEncoded
    @POST("updateGroupNote")
    Observable<ValidateEntivity> updateGroupNote(@Field("userId") String userId,
            @Field("groupId") String groupId,
            @Field("noteId") String noteId,
            @Field("content") String content,
            @Field("title") String title);

    /**
     * The field order groupId, userId, opt matches updateGroupMsgtop.
     */
    @FormUrlEncoded
    @POST("updateGroupSilence")
    Observable<ValidateEntivity> updateGroupSilence(@Field("groupId") String groupId,
            @Field("userId") String userId,
            @Field("opt") String opt);

    /**
     * Sends only headUrl and userId; the reply carries no profile.
     */
    @FormUrlEncoded
    @POST("updateHead")
    Observable<ValidateEntivity> updateHead(@Field("headUrl") String headUrl,
            @Field("userId") String userId);

    /**
     * Six fields in the order answer, groupId, question, joinStatus, userId, fee; fee is a string
     * and is not checked here.
     */
    @FormUrlEncoded
    @POST("updateJoinstatus")
    Observable<ValidateEntivity> updateJoinstatus(@Field("answer") String answer,
            @Field("groupId") String groupId,
            @Field("question") String question,
            @Field("joinStatus") String joinStatus,
            @Field("userId") String userId,
            @Field("fee") String fee);

    /**
     * Targets one msgId, like delMessage, with userId first.
     */
    @FormUrlEncoded
    @POST("updateMessageFired")
    Observable<ValidateEntivity> updateMessageFired(@Field("userId") String userId,
            @Field("msgId") String msgId);

    /**
     * Sends no userId; pwd, validateNum, mobile and thirdToken are the only fields.
     */
    @FormUrlEncoded
    @POST("updateMobile")
    Observable<ValidateEntivity> updateMobile(@Field("pwd") String pwd,
            @Field("validateNum") String validateNum,
            @Field("mobile") String mobile,
            @Field("thirdToken") String thirdToken);

    /**
     * needAuth, newNotification and searchMobile match the string fields that UserEntivity stores;
     * type is sent beside them.
     */
    @FormUrlEncoded
    @POST("updatePrivateSetting")
    Observable<ValidateEntivity> updatePrivateSetting(@Field("needAuth") String needAuth,
            @Field("newNotification") String newNotification,
            @Field("searchMobile") String searchMobile,
            @Field("userId") String userId,
            @Field("type") String type);

    /**
     * city, nickName, province, sex and sign match UserEntivity's setters; the reply is an
     * UpdateProfileEntivity.
     */
    @FormUrlEncoded
    @POST("updateProfile")
    Observable<UpdateProfileEntivity> updateProfile(@Field("city") String city,
            @Field("nickName") String nickName,
            @Field("province") String province,
            @Field("sex") String sex,
            @Field("sign") String sign,
            @Field("userId") String userId);

    /**
     * remark is sent as given, with destId and userId.
     */
    @FormUrlEncoded
    @POST("updateRemark")
    Observable<ValidateEntivity> updateRemark(@Field("destId") String destId,
            @Field("userId") String userId,
            @Field("remark") String remark);

    /** 新建或修改标签：markId 为空时新建；userIds 为成员 id，逗号分隔 */
    @FormUrlEncoded
    @POST("updateUserMark")
    Observable<LabelBean> updateUserMark(@Field("userId") String userId,
            @Field("markId") String markId,
            @Field("markName") String markName,
            @Field("userIds") String userIds);

    /**
     * latitude and longitude come first and userId last, as in getnearby.
     */
    @FormUrlEncoded
    @POST("uplocation")
    Observable<ValidateEntivity> uplocation(@Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("userId") String userId);

    /**
     * Returns the same List<LabelBean> type as userMarks, but also sends destId.
     */
    @FormUrlEncoded
    @POST("userFriendMark")
    Observable<List<LabelBean>> userFriendMark(@Field("destId") String destId,
            @Field("userId") String userId);

    /**
     * Only userId is sent; data must be a JSON array.
     */
    @FormUrlEncoded
    @POST("userMarks")
    Observable<List<LabelBean>> userMarks(@Field("userId") String userId);

    /** 用户登录：返回用户资料、token 和 IM 服务地址 socketUrl */
    @FormUrlEncoded
    @POST("login")
    Observable<UserEntivity> userLogin(@Field("mobilePrefix") String mobilePrefix,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("uuid") String uuid);

    /**
     * payPwd comes first as a plain form field; the answer is the raw data string.
     */
    @FormUrlEncoded
    @POST("validatePayPwd")
    Observable<String> validatePayPwd(@Field("payPwd") String payPwd,
            @Field("userId") String userId);

    /** Through getApiPP(). */
    @FormUrlEncoded
    @POST("wxorders")
    Observable<weixinBean> wxorders(@Field("uid") String uid,
            @Field("outTradeNo") String outTradeNo,
            @Field("money") String money);

}
