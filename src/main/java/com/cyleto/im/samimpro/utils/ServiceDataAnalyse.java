/*
 * Handles each message payload that arrives over the socket. It parses the JSON into an ImMessage,
 * drops duplicates, pairs caught by the isBlack filter and some control types, then switches on
 * the numeric messageType. Each case updates local Sugar ORM tables (messages, conversation
 * entries, groups, members, sessions) and announces changes through the default EventBus. Messages
 * whose destid is the current user go through a receive switch: its cases that end in break share
 * a tail that sets sendState, builds a uniqueness key from destid, fromid and fromType, saves the
 * message and posts its conversation entry. Messages with other destids, and types 17 and 19 sent
 * to the current user, go through a second switch in which each case saves and posts on its own. A
 * few cases leave the chat flow: they tear down the socket and open LoginActivity, or open the
 * payment or call screen.
 */
package com.cyleto.im.samimpro.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.AiteEntivity;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.GetUUID;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.ReadedEntity;
import com.cyleto.im.samimpro.entities.VoiceEntivity;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.uis.activities.AScallActivity;
import com.cyleto.im.samimpro.uis.activities.LoginActivity;
import com.cyleto.im.samimpro.uis.activities.PayActivity;
import com.cyleto.im.samimpro.uis.beans.NoticeBean;
import com.cyleto.im.samimpro.uis.beans.SessionBean;
import com.cyleto.im.samimpro.uis.beans.SessionEntity;
import com.tencent.android.tpush.XGPushManager;
import com.yuyh.library.utils.EventObjectStr;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Has only static members and no instances; callers invoke onMessage directly, so apart from the
 * two static fields it keeps no state of its own between payloads.
 */
public class ServiceDataAnalyse {

    /**
     * Read once when the class is initialized, so it holds whatever App.getInstance() returned at
     * that moment. It is the Context used to start LoginActivity and PayActivity, to unregister
     * push and to save the login state. The socket and broadcast steps call App.getInstance()
     * again instead of using this field.
     */
    private static App mApp = App.getInstance();
    private static String TAG = ServiceDataAnalyse.class.getSimpleName();

    /**
     * Entry point for one payload. Only objects[0] is read, and its toString() is the JSON handed
     * to IMMessageToJson. Control ends in one of three places: a case of the receive switch that
     * returns, the shared tail after that switch, or the second switch further down. Nothing is
     * returned. The results are database writes, EventBus posts and started activities. Exceptions
     * raised outside the per-case try blocks propagate to the caller.
     */
    public static void onMessage(Object... objects) {

        getRunningActivityName(App.getInstance());
        // Needs at least one non-null argument. An empty varargs array throws
        // ArrayIndexOutOfBoundsException, and a null first element throws NullPointerException,
        // before anything is parsed.
        String  json = objects[0].toString();
        Log.i(TAG, "onMessage: "+json);
        Log.i(TAG, "getMyUserId: "+ToolsUtils.getMyUserId());
        // The parser returns null for payloads it cannot turn into an ImMessage. That null is the
        // only check made on its result, so every step below works on a non-null message.
        ImMessage imMessage = IMMessageToJson.jsonToImMessage(json);

        Log.i(TAG, "onMessage: 22222222222222"+json);
        if(imMessage ==null){
            return;
        }
        Log.i(TAG, "onMessage: 22222222222222getMessageType="+imMessage.getMessageType());
            //去重
            List<ImMessage> imMessageList1 = ImMessage.find(ImMessage.class, "msg_id=? and uniqueness=?", imMessage.getMsgId(), imMessage.getFromid() + "_" + imMessage.getDestid());
            // Duplicate check: if a stored ImMessage has the same msg_id and a uniqueness equal to
            // fromid and destid joined by one underscore or by two, the payload counts as already
            // handled, and the method stops with no write or post. Keys with three or five
            // underscores are not looked up. Example: msgId m1 from 200 to 100 is dropped when a
            // row m1 with uniqueness 200_100 or 200__100 exists.
            List<ImMessage> imMessageList2 = ImMessage.find(ImMessage.class, "msg_id=? and uniqueness=?", imMessage.getMsgId(), imMessage.getFromid() + "__" + imMessage.getDestid());

            if (imMessageList1.size() > 0) {
                Log.i("info", "0001消息重复了");
                return;
            }
            if (imMessageList2.size() > 0) {
                Log.i("info", "002消息重复了");
                return;
            }
            // The blacklist filter runs before any type handling. A message caught by it therefore
            // produces no database write and no event. Type 7 is never caught, because isBlack
            // returns false for it.
            if (isBlack(imMessage)) {
                return;
            }

            //发给当前用户的控制类消息不处理
            if (TextUtils.equals(imMessage.getDestid() + "", ToolsUtils.getMyUserId()) && imMessage.getMessageType() == 33) {
                // Type 33 addressed to the current user ends here. The same type with any other
                // destid continues to the read-receipt case in the second switch below.
                return;
            }

            //接收消息
            if (TextUtils.equals(imMessage.getDestid() + "", ToolsUtils.getMyUserId()) && imMessage.getMessageType() != 33) {
                // Receive branch: destid equals the current user's id and the type is not 33. The
                // ids are compared as strings, so a destid of 100 matches a user id of "100".
                int messageType = imMessage.getMessageType();
                // Types 17 and 19 skip this whole block. They fall past the notfriend check to the
                // second switch, whose cases choose a display type by looking at destid. The
                // repeated destid test is already guaranteed by the enclosing if.
                if (messageType != 17 && messageType != 19 && (imMessage.getDestid() + "").equals(ToolsUtils.getMyUserId())) {
                    Log.i("info", "接收小心消息 id= " + imMessage.getFromid() + "destid==" + imMessage.getDestid());
                    // Every message handled here starts out unread. Cases that save it, and the
                    // tail, persist that flag.
                    imMessage.setRead(false);
                    // Convention in this switch: a case that ends in break goes on to the tail
                    // after the switch, which sets sendState, builds the uniqueness key, saves the
                    // message and posts its conversation entry. A case that ends in return does
                    // only its own work. Turning a break into a return therefore drops the tail's
                    // save and both of its posts for that type.
                    switch (messageType) {
                        case 34: {
                            String content = imMessage.getContent();
                            Log.i(TAG, "onMessage: =====1=====content======" + content);
                            try {
                                MsgEntity msgEntity = new Gson().fromJson(content, MsgEntity.class);
                                int type;
                                // Java precedence groups this as (msgCodes non-null and non-empty)
                                // or (msg_data non-null), so display type 19 is chosen when either
                                // part holds. Example: msgCodes "" with msg_data present gives 19,
                                // and msgCodes null with msg_data null gives 21.
                                if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes()) || msgEntity.getMsg_data() != null) {
                                    type = 19;
                                } else {
                                    type = 21;
                                }
                                Log.i(TAG, "onMessage: =====1=====msgtype======" + type);
                                imMessage.setType(type);
                            } catch (Exception e) {
                                // Content that Gson cannot parse ends in this catch. So does
                                // content that parses to null, through the NullPointerException on
                                // getMsgCodes. In both cases the message is neither stored nor
                                // posted.
                                Log.i(TAG, "解析失败");
                                return;
                            }
                            break;
                        }
                        // Copies the msgTop value from the JSON content onto the local group row
                        // keyed by groupId, then posts EventBusTypeData 9035 with groupId and
                        // msgTop. A missing or non-numeric groupId makes Long.parseLong throw, and
                        // the catch absorbs it. A group with no local row gets no update and no
                        // event. The message itself is never saved, because the case returns.
                        case 77: {
                            try {
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                String msgTop = jsonObject.getString("msgTop");
                                String groupId = jsonObject.getString("groupId");

                                ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                                if (imGroupEntivity != null) {
                                    imGroupEntivity.setMsgTop(msgTop);
                                    imGroupEntivity.save();
                                    EventBusTypeData eventBusTypeData = new EventBusTypeData(9035, groupId, msgTop);
                                    EventBus.getDefault().post(eventBusTypeData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // Only the display type changes, to 45. The tail then stores and posts the
                        // message.
                        case 89:
                            imMessage.setType(45);
                            break;
                        // Member removal. When memberId is the current user, the whole group row
                        // is deleted and 9020 is posted with groupId. Otherwise the first member
                        // row for that group and uid that is left after
                        // ToolsUtils.groupUserRemoval is deleted, and 9021 is posted with groupId
                        // and memberId. A null memberId throws inside the try, so nothing is
                        // posted. The case returns, so the notice is not stored.
                        case 64: {
                            Log.i("info", "onMessage: ===64====" + imMessage.toString());
                            try {
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                String groupId = jsonObject.getString("groupId");
                                String memberId = jsonObject.getString("memberId");
                                if (memberId.equals(ToolsUtils.getMyUserId())) {
                                    ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                                    if (imGroupEntivity != null) {
                                        imGroupEntivity.delete();
                                    }
                                    EventBusTypeData eventBusTypeData = new EventBusTypeData(9020, groupId);
                                    EventBus.getDefault().post(eventBusTypeData);
                                } else {
                                    List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=? ", groupId, memberId);
                                    groupFriendEntitiesList=ToolsUtils.groupUserRemoval(groupFriendEntitiesList);
                                    if (groupFriendEntitiesList != null && groupFriendEntitiesList.size() > 0) {
                                        groupFriendEntitiesList.get(0).delete();
                                    }

                                    EventBusTypeData eventBusTypeData = new EventBusTypeData(9021, groupId, memberId);
                                    EventBus.getDefault().post(eventBusTypeData);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // Shared by types 58 and 65. It stores the expire value from the content
                        // on the group named by groupId and posts the integer 9019. The case
                        // breaks, so the tail also keeps the notice as a chat message, even when
                        // the try ended early.
                        case 58:
                        case 65: {
                            Log.i("info", "onMessage: ===58====" + imMessage.toString());
                            try {
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                String groupId = jsonObject.getString("groupId");
                                String expire = jsonObject.getString("expire");
                                ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                                imGroupEntivity.setExpire(expire);
                                imGroupEntivity.save();
                                EventBus.getDefault().post(9019);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Saved and posted here. After break, the tail rewrites sendState and
                        // uniqueness, saves it again and posts it once more.
                        case 67:
                            imMessage.save();
                            EventBus.getDefault().post(imMessage);
                            break;
                        // When fromType is 3, the key becomes destid followed by three underscores
                        // before the save, which is the same key the tail would build. Other
                        // fromType values keep the uniqueness parsed from the JSON, because this
                        // case returns before the tail. The mode-2 entry is posted, or the integer
                        // 1003 when conversion yields null.
                        case 68: {
                            if (imMessage.getFromType() == 3) {
                                imMessage.setUniqueness(imMessage.getDestid() + "___");
                            }
                            imMessage.save();
                            MessageEntivity messageEntivity = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                            if (messageEntivity != null) {
                                EventBus.getDefault().post(messageEntivity);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            return;
                        }
                        // Posted at once. The tail then stores the message and posts the same
                        // object a second time.
                        case 1:
                            EventBus.getDefault().post(imMessage);
                            break;
                        // Types 2, 3 and 4 only set the display type, to 1, 3 and 25. Storing and
                        // posting happen in the tail.
                        case 2://文本消息
                            imMessage.setType(1);
                            break;
                        case 3://图片消息
                            imMessage.setType(3);
                            break;
                        case 4:
                            imMessage.setType(25);
                            break;
                        // These types keep whatever display type was parsed from the JSON and go
                        // straight to the tail.
                        case 5:
                        case 6:
                        case 13:
                        case 14:
                            break;
                        // Removes a friend relationship. The friend row whose id equals destid is
                        // deleted, with a post of "1101". The first conversation entry for this
                        // fromid/destid pair whose uniqueness is a single underscore is deleted,
                        // with a post of 1003. deleteAll then clears any further entries matching
                        // the same criteria, and "1105" is posted unconditionally. After break the
                        // tail stores the notice itself.
                        case 7: {
                            ImFriendEntivity imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, imMessage.getDestid());
                            if (imFriendEntivity != null) {
                                imFriendEntivity.delete();
                                EventBus.getDefault().post("1101");
                            }
                            List<MessageEntivity> messageEntivityList = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness =?", imMessage.getFromid() + "", imMessage.getDestid() + "", "_");
                            if (messageEntivityList.size() > 0) {
                                messageEntivityList.get(0).delete();
                                EventBus.getDefault().post(1003);
                            }
                            MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", imMessage.getFromid() + "", imMessage.getDestid() + "", "_");
                            EventBus.getDefault().post("1105");
                            break;
                        }
                        // Set to display type 30, saved and posted, then the integer 9022 is
                        // posted. After break the tail saves the message once more and posts its
                        // mode-3 entry.
                        case 8: {
                            imMessage.setType(30);
                            imMessage.save();
                            EventBus.getDefault().post(imMessage);
                            EventBus.getDefault().post(9022);
                            break;
                        }
                        // Deletes the member rows whose belong_group_id is fromid and whose uid is
                        // destid. The notice is then keyed with the current user's id, two
                        // underscores and fromid. The tail runs afterwards and replaces that key
                        // with its own when fromType is 1, 2, 3 or 5.
                        case 9: {
                            GroupFriendEntivity.deleteAll(GroupFriendEntivity.class, "belong_group_id=? and uid=?", imMessage.getFromid() + "", imMessage.getDestid() + "");
                            imMessage.setType(31);
                            imMessage.setUniqueness(ToolsUtils.getUser().getId() + "__" + imMessage.getFromid());
                            imMessage.save();
                            EventBus.getDefault().post(imMessage);
                            break;
                        }
                        case 10: {
                            Log.i("wgd0131", "onMessage: ====================================");
                            EventBus.getDefault().post(imMessage);
                            break;
                        }
                        // Only the mode-2 entry, or 1003, is posted here. After break the tail
                        // saves the message and posts a mode-3 entry as well.
                        case 11: {
                            MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                            if (messageEntivity2 != null) {
                                EventBus.getDefault().post(messageEntivity2);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            break;
                        }
                        // Posted but not stored, because the return skips the tail.
                        case 12:
                            EventBus.getDefault().post(imMessage);
                            return;
                        // Forced logout. Only devType 1 or 2 is acted on; any other devType
                        // returns with no effect.
                        case 15: {
                            Log.i("fanhui", "onMessage: ==============001=============" + imMessage.getDevType());
                            if (1 != imMessage.getDevType() && 2 != imMessage.getDevType()) {
                                return;
                            }
                            Log.i("fanhui", "onMessage: ==============001========02=====");
                            try {
                                // The content carries a device UUID. If it equals this device's id
                                // from GetDeviceid, the notice is about this device's own login
                                // and is ignored. Parse failures, a null result and a null UUID
                                // all end in the catch or the null check and return. Logout
                                // therefore goes ahead only when a non-null UUID that differs from
                                // this device's id is read.
                                GetUUID getUUID = new Gson().fromJson(imMessage.getContent(), GetUUID.class);
                                Log.i("fanhui", "getUUID.getUUID():" + getUUID.getUUID() + "    GetDeviceid.id:" + GetDeviceid.id(ToolsUtils.context));
                                if (getUUID == null) {
                                    return;
                                } else if (getUUID.getUUID().equals(GetDeviceid.id(ToolsUtils.context))) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            // Teardown has its own try, so a failing disconnect or close still
                            // lets the logout go on. App.socket is set to null, so later code sees
                            // no connection.
                            try {
                                if (App.getInstance().getSocket() != null) {
                                    App.getInstance().getSocket().disconnect();
                                    App.getInstance().getSocket().close();
                                    App.getInstance().socket = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            EventBus.getDefault().post(15);

                            // isManualLogout is set and the saved login state is cleared before
                            // LoginActivity starts. The "toast" extra passes a message text to
                            // that activity.
                            App.isManualLogout = true;
                            Intent intent = new Intent(mApp, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("toast", "您的账号在另一台设备登录");
                            ToolsUtils.saveLoginstate(mApp, false, 1);
                            // setFlags replaces the flags added above, so the intent ends with
                            // NEW_TASK and CLEAR_TASK, which starts LoginActivity in a fresh task
                            // and clears the existing activities. NEW_TASK is required because the
                            // Context is the Application, not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            //注销推送
                            XGPushManager.unregisterPush(mApp);
                            mApp.startActivity(intent);
                            return;
                        }
                        // Voice: display type 5, with the URL and duration copied from the
                        // VoiceEntivity parsed from the content. If parsing throws, the content
                        // stays as it was and the message still goes to the tail, without the
                        // voice fields.
                        case 16://语音消息
                            imMessage.setType(5);
                            try {
                                VoiceEntivity voiceEntivity = new Gson().fromJson(imMessage.getContent(), VoiceEntivity.class);
                                imMessage.setUserVoiceUrl(voiceEntivity.getUrl());
                                imMessage.setUserVoiceTime(voiceEntivity.getTime());
                            } catch (Exception e) {
                                imMessage.setContent(imMessage.getContent());
                            }
                            break;
                        case 17:
                            imMessage.setType(7);
                            break;
                        case 18:
                            imMessage.setType(9);
                            break;
                        case 19:
                            imMessage.setType(8);
                            break;
                        // Types 20, 21 and 22 share one pattern: display type 11, 13 or 14, the
                        // receive time set from the local clock, the message posted, a mode-2
                        // entry built before the save, and that entry or 1003 posted. Each case
                        // breaks, so the tail saves again and posts a mode-3 entry and the message
                        // a second time.
                        case 20: {
                            imMessage.setType(11);
                            imMessage.setReceiveTime(System.currentTimeMillis());
                            EventBus.getDefault().post(imMessage);
                            MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                            imMessage.save();
                            if (messageEntivity2 != null) {
                                EventBus.getDefault().post(messageEntivity2);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            break;
                        }
                        case 21: {
                            imMessage.setType(13);
                            imMessage.setReceiveTime(System.currentTimeMillis());
                            EventBus.getDefault().post(imMessage);
                            MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                            imMessage.save();
                            if (messageEntivity2 != null) {
                                EventBus.getDefault().post(messageEntivity2);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            break;
                        }
                        case 22: {
                            imMessage.setType(14);
                            imMessage.setReceiveTime(System.currentTimeMillis());
                            EventBus.getDefault().post(imMessage);
                            MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                            imMessage.save();
                            if (messageEntivity2 != null) {
                                EventBus.getDefault().post(messageEntivity2);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            break;
                        }
                        // Types 23, 25 and 27 are only posted in their cases; the tail then stores
                        // them.
                        case 23:
                            EventBus.getDefault().post(imMessage);
                            break;
                        // Like 20 to 22, except that conversion runs before the save and the case
                        // returns. The tail is skipped, so the uniqueness parsed from the JSON is
                        // the one stored.
                        case 24: {
                            imMessage.setType(32);
                            imMessage.setReceiveTime(System.currentTimeMillis());
                            MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                            imMessage.save();
                            EventBus.getDefault().post(imMessage);
                            if (messageEntivity2 != null) {
                                EventBus.getDefault().post(messageEntivity2);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            return;
                        }
                        case 25:
                            EventBus.getDefault().post(imMessage);
                            break;
                        case 27:
                            EventBus.getDefault().post(imMessage);
                            break;
                        //视频聊天指令
                        case 28: {
                            Log.i("info", "onMessage: ===28====" + imMessage.toString());
                            imMessage.setType(38);
                            imMessage.save();

                            EventBus.getDefault().post(imMessage);
                            MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);

                            if (messageEntivity2 != null) {
                                EventBus.getDefault().post(messageEntivity2);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            break;
                        }
                        // Types 29, 30 and 31 map to display types 15, 27 and 35 and are stored by
                        // the tail.
                        case 29:
                            imMessage.setType(15);
                            break;
                        case 30:
                            imMessage.setType(27);
                            break;
                        case 31:
                            imMessage.setType(35);
                            break;
                        //撤回
                        case 32: {
                            imMessage.setType(18);
                            MessageEntivity messageEntivity = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 3);

                            // This parse has no try around it, so content that does not parse
                            // makes onMessage throw to its caller. A null WithdrawEntity does the
                            // same at getMsgid.
                            WithdrawEntity withdrawEntity = new Gson().fromJson(imMessage.getContent(), WithdrawEntity.class);
                            List<ImMessage> imMessageList = ImMessage.find(ImMessage.class, "msg_id=?", withdrawEntity.getMsgid());
                            if (imMessageList != null && imMessageList.size() > 0) {
                                ImMessage imMessage1 = imMessageList.get(0);
                                if (imMessage1 != null) {
                                    imMessage1.save();
                                    SugarRecord.delete(imMessage1);
                                }
                            }
                            imMessage.save();
                            if (messageEntivity != null) {
                                EventBus.getDefault().post(messageEntivity);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            EventBus.getDefault().post(imMessage);
                            return;
                        }
                        // A CircleNums built from the message is posted for types 36, 37 and 38.
                        // break then sends the message to the tail, which stores it.
                        case 36:
                        case 37:
                        case 38: {
                            CircleNums circleNums = IMMessageToJson.ImMessageToCircleNum(imMessage);
                            EventBus.getDefault().post(circleNums);
                            break;
                        }
                        // Posted, converted in mode 2, saved and returned, with the display type
                        // left as parsed and the tail skipped.
                        case 39: {
                            EventBus.getDefault().post(imMessage);
                            MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                            imMessage.save();
                            if (messageEntivity2 != null) {
                                EventBus.getDefault().post(messageEntivity2);
                            } else {
                                EventBus.getDefault().post(1003);
                            }
                            return;
                        }
                        // Type 40 maps to display type 33 and goes on to the tail.
                        case 40:
                            imMessage.setType(33);
                            break;
                        // Opens PayActivity in a new task, with the whole message under the
                        // "topay" extra. Nothing is saved or posted.
                        case 41: {
                            Log.i(TAG, "onMessage: --------------别人要求你付款---------");
                            Intent intent = new Intent(mApp, PayActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("topay", imMessage);
                            mApp.startActivity(intent);
                            return;
                        }
                        // Types 42 to 45 go to the tail unchanged.
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                            break;
                        // The group whose id is fromid gets the content as its head URL.
                        // EventBusTypeObject 9003, carrying that id and the content, is posted
                        // even when no local group row exists. The notice itself is not stored.
                        case 46: {
                            Log.i("info", "onMessage: ===46====" + imMessage.toString());
                            ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, imMessage.getFromid());
                            if (imGroupEntivity != null) {
                                Log.i("info", "onMessage: ===46==01==");
                                imGroupEntivity.setHeadUrl(imMessage.getContent());
                                imGroupEntivity.save();
                            }
                            Log.i("info", "onMessage: ===46==02==");
                            EventBusTypeObject eventBusTypeObject=new EventBusTypeObject(9003,imMessage.getFromid()+"",imMessage.getContent());
                            EventBus.getDefault().post(eventBusTypeObject);
                            return;
                        }
                        // Saved with its parsed uniqueness and posted. The return keeps it out of
                        // the tail.
                        case 47: {
                            imMessage.setFromid(imMessage.getFromid());
                            Log.i(TAG, "onMessage: =====default=====imMessage======" + imMessage);
                            imMessage.save();
                            EventBus.getDefault().post(imMessage);
                            return;
                        }
                        // Tries to update an earlier type-47 notice in place when the NoticeBean
                        // ids match, rather than adding a new row.
                        case 48: {
                            NoticeBean bean = new Gson().fromJson(imMessage.getContent(), NoticeBean.class);
                            // Candidates are the stored messages from the same fromid whose
                            // message_type is 47. Rows switched to 48 by an earlier update no
                            // longer match this query.
                            List<ImMessage> list = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", imMessage.getFromid() + "", "47");

                            int count = 0;
                            if (list != null && list.size() > 0) {
                                for (int d = 0; d < list.size(); d++) {
                                    ImMessage imMessage1 = list.get(d);

                                    try {
                                        String content1 = "";
                                        // Stored contents here are the bean JSON with one quote
                                        // character added at each end, and the substring removes
                                        // them. Example: a 10-character content holding {"id":5}
                                        // between two quotes becomes the 8-character {"id":5}.
                                        // Content of two characters or fewer leaves content1
                                        // empty, Gson returns null for it, and the row is skipped.
                                        if (imMessage1.getContent().length() > 2) {
                                            content1 = imMessage1.getContent().substring(1, imMessage1.getContent().length() - 1);
                                        }
                                        NoticeBean bean1 = new Gson().fromJson(content1, NoticeBean.class);

                                        if (bean != null && bean1 != null) {

                                            // On a matching id the stored row is rewritten: the
                                            // new bean as quoted JSON, payed reset to false, send
                                            // time set to now, message_type changed to 48, then
                                            // update(). A null id on the incoming bean throws
                                            // here, and the per-row catch absorbs it.
                                            if (bean.getId().equals(bean1.getId())) {
                                                imMessage1.setContent("\"" + new Gson().toJson(bean) + "\"");
                                                imMessage1.setPayed(false);
                                                imMessage1.setSendTime(System.currentTimeMillis());
                                                imMessage1.setMessageType(48);
                                                imMessage1.update();
                                                count++;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }
                            // If no row matched, the type-47 rows are read and matched once more
                            // in the same way. A match in this pass is saved without changing its
                            // message_type.
                            if (count <= 0) {
                                List<ImMessage> list2 = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", imMessage.getFromid() + "", "47");
                                if (list2 != null && list2.size() > 0) {
                                    for (int d = 0; d < list2.size(); d++) {
                                        ImMessage imMessage1 = list2.get(d);
                                        try {
                                            String content1 = "";
                                            if (imMessage1.getContent().length() > 2) {
                                                content1 = imMessage1.getContent().substring(1, imMessage1.getContent().length() - 1);
                                            }

                                            NoticeBean bean1 = new Gson().fromJson(content1, NoticeBean.class);
                                            if (bean != null && bean1 != null) {
                                                if (bean.getId().equals(bean1.getId())) {
                                                    imMessage1.setContent("\"" + new Gson().toJson(bean) + "\"");
                                                    imMessage1.setSendTime(System.currentTimeMillis());
                                                    imMessage1.setPayed(false);
                                                    imMessage1.save();
                                                    count++;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            Log.i("wgdinfo", "onMessage: ===48------012----");
                            // If there is still no match, the incoming notice is saved as a new
                            // row with payed false. In either outcome the incoming object is
                            // posted and the tail is skipped.
                            if (count <= 0) {
                                Log.i("wgdinfo", "onMessage: ===48------013----");
                                imMessage.setPayed(false);
                                imMessage.save();
                            }
                            EventBus.getDefault().post(imMessage);
                            return;
                        }
                        // Only a CircleNums is posted; the message is not stored.
                        case 49: {
                            Log.i("info", "onMessage: ===49====" + imMessage.toString());
                            CircleNums circleNums = IMMessageToJson.ImMessageToCircleNum(imMessage);
                            EventBus.getDefault().post(circleNums);
                            return;
                        }
                        // Type 50 is dropped with no effect.
                        case 50:
                            return;
                        //群被解散
                        case 51: {
                            Log.i("info", "onMessage: ===51====" + imMessage.toString());
                            try {
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                String groupName = jsonObject.getString("groupName");
                                String destId = jsonObject.getString("destId");
                                String groupId = jsonObject.getString("groupId");
                                // The current user's group rows are scanned, and the one whose id
                                // string equals fromid is deleted. The loop stops at the first
                                // match.
                                List<ImGroupEntivity> list = ImGroupEntivity.find(ImGroupEntivity.class, "currentid=?", ToolsUtils.getMyUserId() + "");

                                for (int sb = 0; sb < list.size(); sb++) {
                                    ImGroupEntivity imGroupEntivity2 = list.get(sb);
                                    if ((imGroupEntivity2.getId() + "").equals(imMessage.getFromid() + "")) {
                                        imGroupEntivity2.delete();

                                        break;
                                    }
                                }

                                // The group's conversation entry is the row from the current user
                                // to fromid whose uniqueness is two underscores. The first one
                                // found is deleted, along with the SessionBean saved for the
                                // current user whose from_id is that entry's destid.
                                List<MessageEntivity> lists2 = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", ToolsUtils.getMyUserId() + "", imMessage.getFromid() + "", "__");

                                if (lists2.size() > 0) {
                                    //删除普通群
                                    MessageEntivity.delete(lists2.get(0));

                                    //删除群会话
                                    String lastFromId = lists2.get(0).getDestid()+"";
                                    List<SessionBean>  sessionBeanList = SessionBean.find(SessionBean.class, "save_uid=? and from_id=?", ToolsUtils.getMyUserId(), lastFromId);
                                    if(sessionBeanList != null && sessionBeanList.size() >0){
                                        SessionBean sessionBean  = sessionBeanList.get(0);
                                        sessionBean.delete();
                                    }
                                }

                                //删除公告群
                                List<MessageEntivity> lists = MessageEntivity.find(MessageEntivity.class, "fromid = ? and type = ? ", ToolsUtils.getMyUserId() + "", "52");
                                // Entries of type 52 owned by the current user are matched against
                                // groupId from the content, not against fromid, and each match is
                                // deleted. A null groupId throws here when any such entry exists,
                                // and then the posts below are skipped.
                                if (lists != null && lists.size() > 0) {
                                    for (int mi = 0; mi < lists.size(); mi++) {
                                        MessageEntivity messageEntivity = lists.get(mi);
                                        if(groupId.equals(messageEntivity.getDestid()+"")){
                                            messageEntivity.delete();
                                        }
                                    }
                                }
                                // Posts go out in this order: "1101", 9014, EventBusTypeObject
                                // 9011 with groupId and a text naming the group, then 1003. After
                                // break the tail also stores the notice.
                                EventBus.getDefault().post("1101");
                                EventBus.getDefault().post(9014);
                                EventBusTypeObject eventBusTypeObject = new EventBusTypeObject(9011, groupId, "群组\"" + groupName + "\"被群主解散！");
                                EventBus.getDefault().post(eventBusTypeObject);

                                EventBus.getDefault().post(1003);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Only a mode-2 entry, or 1003, is posted. break then lets the tail store
                        // the message.
                        case 52: {
                            Log.i("info", "onMessage: ===52====" + imMessage.toString());
                            try {
                                MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                if (messageEntivity2 != null) {
                                    EventBus.getDefault().post(messageEntivity2);
                                } else {
                                    EventBus.getDefault().post(1003);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        //群转让被同意
                        case 53: {
                            Log.i("wgd0626", "onMessage: ===53====" + imMessage.toString());
                            try {
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                String newName = "";
                                String groupName = jsonObject.getString("groupName");
                                String destId = jsonObject.getString("destId");
                                String fromId = jsonObject.getString("fromId");
                                // Name shown for destId: the member's mark name if it is
                                // non-empty, else the member's name, else destId itself. destId is
                                // also used when no member row exists. Example: markName "" and
                                // name null both fall through, so the text shows the raw id.
                                List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", jsonObject.getString("groupId"), destId);
                                if(groupFriendEntitiesList != null && groupFriendEntitiesList.size() >0){
                                    String groupBack = groupFriendEntitiesList.get(0).getMarkName();
                                    if (groupBack != null && !TextUtils.isEmpty(groupBack)) {
                                        newName = groupBack;
                                    } else {
                                        newName = groupFriendEntitiesList.get(0).getName();
                                    }
                                    if (newName == null || TextUtils.isEmpty(newName)) {
                                        newName = destId;
                                    }
                                }else{
                                    newName = destId;
                                }

                                // destId becomes the group's creator id. Then destId's member row
                                // gets role "1" and fromId's row gets role "3". If the group row
                                // is not stored locally, setCreaterId throws, and none of the role
                                // updates or posts happen.
                                ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById( ImGroupEntivity.class, Long.parseLong(jsonObject.getString("groupId")));
                                imGroupEntivity.setCreaterId(Long.parseLong(destId));
                                imGroupEntivity.save();

                                List<GroupFriendEntivity> groupFriendEntitiesList1 = GroupFriendEntivity.find(GroupFriendEntivity.class, "uid = ? and belong_group_id=?", destId, jsonObject.getString("groupId"));
                                if (groupFriendEntitiesList1!=null&&groupFriendEntitiesList1.size()>0){
                                    GroupFriendEntivity groupFriendEntity = groupFriendEntitiesList1.get(0);
                                    groupFriendEntity.setRole("1");
                                    groupFriendEntity.save();
                                }

                                List<GroupFriendEntivity> groupFriendEntitiesList2 = GroupFriendEntivity.find(GroupFriendEntivity.class, "uid = ? and belong_group_id=?", fromId, jsonObject.getString("groupId"));
                                if (groupFriendEntitiesList2!=null&&groupFriendEntitiesList2.size()>0){
                                    GroupFriendEntivity groupFriendEntity = groupFriendEntitiesList2.get(0);
                                    groupFriendEntity.setRole("3");
                                    groupFriendEntity.save();
                                }
                                Log.i("wgd0626", "onMessage: ===53===数据保存完成==");

                                // Two posts: 9011 with an empty id and the acceptance text, then
                                // 9012 with groupId. After break the tail stores the notice.
                                EventBusTypeObject eventBusTypeObject = new EventBusTypeObject(9011, "", "你转让群组\"" + groupName + "\"被\"" + newName + "\"同意！");
                                EventBus.getDefault().post(eventBusTypeObject);

                                EventBusTypeObject eventBusTypeObject1able = new EventBusTypeObject(9012, jsonObject.getString("groupId"), "");
                                EventBus.getDefault().post(eventBusTypeObject1able);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        //群转让被拒绝
                        case 54: {
                            Log.i("info", "onMessage: ===54====" + imMessage.toString());
                            try {
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                String newName = "";
                                String groupName = jsonObject.getString("groupName");
                                String destId = jsonObject.getString("destId");
                                List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", jsonObject.getString("groupId"), destId);
                                if(groupFriendEntitiesList != null && groupFriendEntitiesList.size() >0){
                                    String groupBack = groupFriendEntitiesList.get(0).getMarkName();
                                    if(groupBack != null && !TextUtils.isEmpty(groupBack)){
                                        newName = groupBack;
                                    }else{
                                        newName = groupFriendEntitiesList.get(0).getName();
                                    }
                                    if(newName == null ||TextUtils.isEmpty(newName) ){
                                        newName = destId;
                                    }
                                }else{
                                    newName = destId;
                                }

                                EventBusTypeObject eventBusTypeObject = new EventBusTypeObject(9011, "", "你转让群组\"" + groupName + "\"被\"" + newName + "\"拒绝！");
                                EventBus.getDefault().post(eventBusTypeObject);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 55://角色切换推送
                        {
                            Log.i("info", "onMessage: ===55====" + imMessage.toString());
                            try {
                                // The member is found by group id and display name, not by uid, so
                                // two members with the same name resolve to the first row
                                // returned. If the group row is not stored locally, getId throws
                                // and 9009 is not posted. The case returns, so the notice is not
                                // stored.
                                ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, imMessage.getFromid());
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                String role = jsonObject.getString("role");
                                final String name = jsonObject.getString("name");
                                List<GroupFriendEntivity> friendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and name=?", imGroupEntivity.getId() + "", name);
                                if (friendEntitiesList != null && friendEntitiesList.size() > 0) {
                                    GroupFriendEntivity groupFriendEntivity = friendEntitiesList.get(0);
                                    groupFriendEntivity.setRole(role);
                                    groupFriendEntivity.save();

                                }
                                EventBus.getDefault().post(9009);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        case 56://修改群信息
                        {
                            Log.i("info", "onMessage: ===56====" + imMessage.toString());
                            try {
                                // Replaces the group's descriptions with the value from the
                                // content and posts 9008. break then stores the notice through the
                                // tail.
                                ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, imMessage.getFromid());
                                imGroupEntivity.setDescriptions(JSON.parseObject(imMessage.getContent()).getString("descriptions"));
                                imGroupEntivity.save();
                                EventBus.getDefault().post(9008);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Same as 52: a mode-2 entry, or 1003, is posted and the tail stores the
                        // message.
                        case 59: {
                            Log.i("info", "onMessage: ===59====" + imMessage.toString());
                            try {
                                MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                if (messageEntivity2 != null) {
                                    EventBus.getDefault().post(messageEntivity2);
                                } else {
                                    EventBus.getDefault().post(1003);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 60: {
                            Log.i("info", "onMessage: ===60====" + imMessage.toString());
                            try {
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                jsonObject.getString("adminName");
                                jsonObject.getString("groupName");
                                String groupId = jsonObject.getString("groupId");
                                jsonObject.getString("adminId");
                                // Posts EventBusTypeData 9018 with the groupId from the content.
                                // The notice is then stored by the tail.
                                EventBus.getDefault().post(new EventBusTypeData(9018, groupId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 61: {
                            Log.i("info", "onMessage: ===61====" + imMessage.toString());
                            try {
                                JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                                jsonObject.getString("adminName");
                                String groupName = jsonObject.getString("groupName");
                                String groupId = jsonObject.getString("groupId");
                                jsonObject.getString("adminId");
                                // The rejection text falls back to groupId when groupName is null
                                // or empty. Example: groupName null and groupId 42 give a text
                                // naming 42.
                                String showName = groupName == null || TextUtils.isEmpty(groupName) ? groupId : groupName;
                                EventBus.getDefault().post(new EventBusTypeData(9017, "您加入群" + showName + "的申请被拒绝"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Only the display type is set before returning, so this branch neither
                        // stores nor posts type 70.
                        case 70:
                            imMessage.setType(40);
                            return;
                        case 71: {
                            // Posts an EventObjectStr 9033 carrying destid. Nothing is stored.
                            EventObjectStr noticeMessage = new EventObjectStr(9033, imMessage.getDestid() + "");
                            EventBus.getDefault().post(noticeMessage);
                            return;
                        }
                        case 72: {
                            Log.i("wgd0320", "onMessage: ===71------72----" + new Gson().toJson(imMessage));
                            // Removes the member row whose belong_group_id is destid and whose uid
                            // is fromid. If a row was deleted, the integer 9033 is posted. If none
                            // existed, an EventObjectStr 9033 with destid is posted instead, so
                            // subscribers receive different payload types for the two outcomes.
                            List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", imMessage.getDestid() + "", imMessage.getFromid() + "");
                            if (groupFriendEntitiesList != null && groupFriendEntitiesList.size() > 0) {
                                groupFriendEntitiesList.get(0).delete();
                                EventBus.getDefault().post(9033);
                            } else {
                                EventObjectStr noticeMessage = new EventObjectStr(9033, imMessage.getDestid() + "");
                                EventBus.getDefault().post(noticeMessage);
                            }
                            return;
                        }
                        //离线会话同步
                        case 1000: {
                            try {
                                List<SessionBean> sessionBeanList = new Gson().fromJson(imMessage.getContent(), SessionEntity.class).getSessions();

                                if (sessionBeanList != null && sessionBeanList.size() > 0) {
                                    SessionBean.deleteAll(SessionBean.class);
                                    for (int i = 0; i < sessionBeanList.size(); i++) {
                                        // Each session's newMsg is itself a message JSON and is
                                        // parsed with the same parser as the socket payload.
                                        ImMessage imMessage1 = IMMessageToJson.jsonToImMessage(sessionBeanList.get(i).getNewMsg());
                                        // A session whose newest message does not parse, or is of
                                        // type 7 or 23, is skipped; the others are still kept.
                                        if (imMessage1 == null || imMessage1.getMessageType() == 7 || imMessage1.getMessageType() == 23) {
                                            continue;
                                        }
                                        SessionBean sessionBean = sessionBeanList.get(i);
                                        // Rows are tagged with the current user's id, so that
                                        // lookups by save_uid, such as the one in case 51, find
                                        // them.
                                        sessionBean.setSaveUid(ToolsUtils.getMyUserId());

                                        sessionBean.save();

                                        // The session's parsed newest message becomes its
                                        // conversation entry through the three-argument
                                        // conversion.
                                        IMMessageToJson.ImMessageToMessageEntivity(imMessage1, 2, sessionBean);
                                    }
                                }
                                // 1003 is posted even when the list was empty or null. In that
                                // case the stored sessions are left untouched. After break, the
                                // check below returns, so the sync message itself is never stored.
                                EventBus.getDefault().post(1003);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Types 1001 to 1003, and any type not listed here, end without storing or
                        // posting anything.
                        case 1001:
                        case 1002:
                        case 1003:
                            return;
                        default:
                            Log.i(TAG, "onMessage: =====default=====msgtype======" + -1);
                            return;
                    }

                    // The sync case breaks but must not be stored, so it is cut off before the
                    // tail.
                    if (messageType == 1000) {
                        return;
                    }
                    // Tail for the receive cases that break. sendState is set to 1, and uniqueness
                    // is rebuilt from fromType: 1 gives dest_from, 2 gives dest__from, 5 gives
                    // dest_____from, and 3 gives dest___ without fromid. Example: destid 100,
                    // fromid 200 and fromType 2 give "100__200". Any other fromType keeps the key
                    // parsed from the JSON.
                    imMessage.setSendState(1);
                    //判断是好友消息 还是群消息 getFromType
                    if (imMessage.getFromType() == 1) {
                        //好友的消息
                        imMessage.setUniqueness(imMessage.getDestid() + "_" + imMessage.getFromid());
                    } else if (imMessage.getFromType() == 2) {
                        //群组的消息
                        Log.i(TAG, "onMessage: =====imMessage.getDestid()=====" + imMessage.getDestid());
                        Log.i(TAG, "onMessage: =====imMessage.getFromid()=====" + imMessage.getFromid());
                        imMessage.setUniqueness(imMessage.getDestid() + "__" + imMessage.getFromid());
                    } else if (imMessage.getFromType() == 5) {
                        imMessage.setUniqueness(imMessage.getDestid() + "_____" + imMessage.getFromid());
                    } else if (imMessage.getFromType() == 3) {
                        //系统消息
                        imMessage.setUniqueness(imMessage.getDestid() + "___");
                    }

                    // 存入本地库
                    imMessage.save();
                    // After the save, the message is converted in mode 3. Unlike the cases above,
                    // a null result here posts nothing, rather than 1003.
                    MessageEntivity messageEntivity = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 3);

                    if (messageEntivity != null) {
                        EventBus.getDefault().post(messageEntivity);
                    }

                    // The message object is posted last, after its conversation entry.
                    EventBus.getDefault().post(imMessage);
                    return;
                }
            } else if (notfriend(imMessage)) {
                // A message whose destid is not the current user stops here if it has fromType 1
                // and no matching friend row, unless it is type 41; see notfriend.
                return;
            }

            // Recomputed for the code below. That code is reached when destid is not the current
            // user, or when type 17 or 19 came from the receive branch.
            int messageType = imMessage.getMessageType();
            if (messageType != 17 && messageType != 19 && (imMessage.getDestid() + "").equals(ToolsUtils.getMyUserId())) {
                switch (messageType) {
                    case 2://文本消息
                        imMessage.setType(1);
                        break;
                    case 3://图片消息
                        imMessage.setType(3);
                        break;
                    case 4:
                        imMessage.setType(25);
                        break;
                    case 19:
                        imMessage.setType(8);
                        return;
                    case 32: {
                        imMessage.setType(18);
                        MessageEntivity messageEntivityy = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 3);

                        WithdrawEntity withdrawEntity = new Gson().fromJson(imMessage.getContent(), WithdrawEntity.class);
                        List<ImMessage> imMessageList = ImMessage.find(ImMessage.class, "msg_id=?", withdrawEntity.getMsgid());
                        if (imMessageList != null && imMessageList.size() > 0) {
                            ImMessage imMessage1 = imMessageList.get(0);
                            if (imMessage1 != null) {
                                imMessage1.save();

                                SugarRecord.delete(imMessage1);
                            }
                        }

                        imMessage.save();

                        if (messageEntivityy != null) {
                            EventBus.getDefault().post(messageEntivityy);
                        } else {
                            EventBus.getDefault().post(1003);
                        }
                        EventBus.getDefault().post(imMessage);
                        return;
                    }
                    case 34: {
                        String str = imMessage.getContent();
                        Log.i(TAG, "onMessage: =====2=====content======" + str);
                        try {
                            MsgEntity msgEntity = new Gson().fromJson(str, MsgEntity.class);
                            int type = 19;
                            if ((msgEntity.getMsgCodes() == null || "".equals(msgEntity.getMsgCodes())) && msgEntity.getMsg_data() == null) {
                                type = 21;
                            }
                            Log.i(TAG, "onMessage: =====2=====msgtype======" + type);
                            imMessage.setType(type);
                        } catch (Exception e) {
                            Log.i(TAG, "解析失败");
                            return;
                        }
                        break;
                    }
                    case 77: {
                        try {
                            JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                            String msgTop = jsonObject.getString("msgTop");
                            String groupId = jsonObject.getString("groupId");

                            ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                            if (imGroupEntivity != null) {
                                imGroupEntivity.setMsgTop(msgTop);
                                imGroupEntivity.save();
                                EventBusTypeData eventBusTypeData = new EventBusTypeData(9035, groupId, msgTop);
                                EventBus.getDefault().post(eventBusTypeData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    case 89:
                        imMessage.setType(45);
                        break;
                    case 29:
                        imMessage.setType(15);
                        break;
                    case 30:
                        imMessage.setType(27);
                        break;
                    case 15: {
                        Log.i("fanhui", "onMessage: ==============002=============");
                        if (1 != imMessage.getDevType() && 2 != imMessage.getDevType()) {
                            return;
                        }
                        try {
                            GetUUID getUUID = new Gson().fromJson(imMessage.getContent(), GetUUID.class);
                            Log.i("fanhui", "getUUID.getUUID():" + getUUID.getUUID() + "    GetDeviceid.id:" + GetDeviceid.id(ToolsUtils.context));
                            if (getUUID == null) {
                                return;
                            } else if (getUUID.getUUID().equals(GetDeviceid.id(ToolsUtils.context))) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            if (App.getInstance().getSocket() != null) {
                                App.getInstance().getSocket().disconnect();
                                App.getInstance().getSocket().close();
                                App.getInstance().socket = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        EventBus.getDefault().post(15);

                        App.isManualLogout = true;
                        Intent intent = new Intent(mApp, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("toast", "您的账号在另一台设备登录");
                        ToolsUtils.saveLoginstate(mApp, false, 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        //注销推送
                        XGPushManager.unregisterPush(mApp);
                        mApp.startActivity(intent);
                        return;
                    }
                    case 16:
                        imMessage.setType(5);
                        break;
                    case 17:
                        imMessage.setType(7);
                        break;
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        break;
                    case 70:
                        imMessage.setType(40);
                        return;
                    case 71: {
                        EventObjectStr noticeMessage = new EventObjectStr(9033, imMessage.getDestid() + "");
                        EventBus.getDefault().post(noticeMessage);
                        return;
                    }
                    case 72: {
                        Log.i("wgd0320", "onMessage: ===71------72----" + new Gson().toJson(imMessage));
                        List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", imMessage.getDestid() + "", imMessage.getFromid() + "");
                        if (groupFriendEntitiesList != null && groupFriendEntitiesList.size() > 0) {
                            groupFriendEntitiesList.get(0).delete();
                            EventBus.getDefault().post(9033);
                        } else {
                            EventObjectStr noticeMessage = new EventObjectStr(9033, imMessage.getDestid() + "");
                            EventBus.getDefault().post(noticeMessage);
                        }
                        return;
                    }
                    case 1001:
                    case 1002:
                    case 1003:
                        return;
                    default:
                        Log.i(TAG, "onMessage: =====default=====msgtype======" + -1);
                        return;
                }
                imMessage.setSendState(1);
                imMessage.setRead(false);
                //判断是好友消息 还是群消息 getFromType
                if (imMessage.getFromType() == 1) {
                    //好友的消息
                    imMessage.setUniqueness(imMessage.getDestid() + "_" + imMessage.getFromid());
                } else if (imMessage.getFromType() == 2) {
                    //群组的消息
                    imMessage.setUniqueness(imMessage.getDestid() + "__" + imMessage.getFromid());
                } else if (imMessage.getFromType() == 5) {
                    imMessage.setUniqueness(imMessage.getDestid() + "_____" + imMessage.getFromid());
                    Log.i("wgd0404", "onMessage: =================setUniqueness======" + imMessage.getDestid() + "_____" + imMessage.getFromid());
                }
                imMessage.save();
                IMMessageToJson.ImMessageToMessageEntivity(ImMessage.findById(ImMessage.class, imMessage.getId()), 1);
                EventBus.getDefault().post(imMessage);
                return;
            }

            //自己发送的消息
            String content = imMessage.getContent();
            // Second switch. Several types map to a display type one apart from the receive
            // branch: 2 becomes 0 here and 1 there, 29 becomes 16 here and 15 there, 89 becomes 44
            // here and 45 there. No shared tail follows this switch. Each case saves and posts on
            // its own, and break simply ends the method.
            Log.i(TAG, "onMessage: =====222=====messageType======" + messageType);
            switch (messageType) {
                // Display type 44, saved before conversion. Conversion errors are caught, so the
                // message is still posted afterwards.
                case 89: {
                    imMessage.setType(44);
                    imMessage.save();

                    try {
                        MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                        if (messageEntivity1 != null) {
                            EventBus.getDefault().post(messageEntivity1);
                        } else {
                            EventBus.getDefault().post(1003);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                // Type 171 is accepted with no action.
                case 171:
                    break;
                // Type 168 only posts the integer 9026, and nothing is stored.
                case 168: {
                    Log.i("info", "onMessage: ===168====" + imMessage.toString());
                    try {
                        EventBus.getDefault().post(9026);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 169: {
                    Log.i("info", "onMessage: ===169====" + imMessage.toString());
                    try {
                        // The payload string joins destid and fromid with a comma, for example
                        // "100,200" for destid 100 and fromid 200.
                        EventBus.getDefault().post(new EventObjectStr(9037, imMessage.getDestid() + "," + imMessage.getFromid()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1:
                    EventBus.getDefault().post(imMessage);
                    break;
                // Text (2), image (3) and file (4) follow the same order: post the message, build
                // the mode-2 entry, save, then post the entry or 1003. Their display types here
                // are 0, 2 and 26.
                case 2: {//文本消息
                    imMessage.setType(0);
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 3: {//图片消息
                    imMessage.setType(2);
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 4: {
                    imMessage.setType(26);
                    String json1 = imMessage.getContent();
                    // The file content is serialized again after setFilished(false), so the stored
                    // JSON carries that flag as false. There is no try here, so content that does
                    // not deserialize to a FileMsgEntivity throws out of onMessage.
                    FileMsgEntivity fileMsgEntivity = new Gson().fromJson(json1, FileMsgEntivity.class);
                    fileMsgEntivity.setFilished(false);
                    imMessage.setContent(new Gson().toJson(fileMsgEntivity));

                    EventBus.getDefault().post(imMessage);

                    MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();

                    if (messageEntivity2 != null) {
                        EventBus.getDefault().post(messageEntivity2);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 5:
                case 6:
                case 13:
                case 14:
                    break;
                // Same friend removal as in the receive branch: the friend row keyed by destid and
                // the single-underscore conversation entries for this fromid/destid pair are
                // deleted, with the "1101", 1003 and "1105" posts. Here the notice itself is not
                // stored.
                case 7: {
                    ImFriendEntivity imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, imMessage.getDestid());
                    if (imFriendEntivity != null) {
                        imFriendEntivity.delete();
                        EventBus.getDefault().post("1101");
                    }
                    List<MessageEntivity> messageEntivityList = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness =?", imMessage.getFromid() + "", imMessage.getDestid() + "", "_");
                    if (messageEntivityList.size() > 0) {
                        messageEntivityList.get(0).delete();
                        EventBus.getDefault().post(1003);
                    }
                    MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", imMessage.getFromid() + "", imMessage.getDestid() + "", "_");
                    EventBus.getDefault().post("1105");
                    break;
                }
                // Type 8 posts EventBusTypeData 9036 with fromid and stores nothing.
                case 8:
                    EventBus.getDefault().post(new EventBusTypeData(9036, imMessage.getFromid() + ""));
                    break;
                // Same member deletion and key as in the receive branch. Here the key is kept,
                // because no tail follows.
                case 9: {
                    GroupFriendEntivity.deleteAll(GroupFriendEntivity.class, "belong_group_id=? and uid=?", imMessage.getFromid() + "", imMessage.getDestid() + "");
                    imMessage.setType(31);
                    imMessage.setUniqueness(ToolsUtils.getUser().getId() + "__" + imMessage.getFromid());
                    imMessage.save();
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                case 10:
                    EventBus.getDefault().post(imMessage);
                    break;
                case 11: {
                    MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    if (messageEntivity2 != null) {
                        EventBus.getDefault().post(messageEntivity2);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 12:
                    EventBus.getDefault().post(imMessage);
                    break;
                // Same forced-logout sequence as in the receive branch, with the same devType and
                // UUID checks returning early.
                case 15: {
                    Log.i("fanhui", "onMessage: ==============003=============");
                    if (1 != imMessage.getDevType() && 2 != imMessage.getDevType()) {
                        return;
                    }
                    try {
                        GetUUID getUUID = new Gson().fromJson(imMessage.getContent(), GetUUID.class);
                        Log.i("fanhui", "getUUID.getUUID():" + getUUID.getUUID() + "    GetDeviceid.id:" + GetDeviceid.id(ToolsUtils.context));
                        if (getUUID == null) {
                            return;
                        } else if (getUUID.getUUID().equals(GetDeviceid.id(ToolsUtils.context))) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        if (App.getInstance().getSocket() != null) {
                            App.getInstance().getSocket().disconnect();
                            App.getInstance().getSocket().close();
                            App.getInstance().socket = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    EventBus.getDefault().post(15);

                    App.isManualLogout = true;
                    Intent intent = new Intent(mApp, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("toast", "您的账号在另一台设备登录");
                    ToolsUtils.saveLoginstate(mApp, false, 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    //注销推送
                    XGPushManager.unregisterPush(mApp);
                    mApp.startActivity(intent);
                    break;
                }
                //语音消息
                case 16: {
                    Log.i("info", "Service++语音消息");
                    Log.i("info", "json==" + content);
                    try {
                        imMessage.setType(4);
                        VoiceEntivity voiceEntivity = new Gson().fromJson(content, VoiceEntivity.class);
                        imMessage.setUserVoiceUrl(voiceEntivity.getUrl());
                        imMessage.setUserVoiceTime(voiceEntivity.getTime());
                    } catch (Exception e) {
                        imMessage.setType(0);
                        imMessage.setContent(content);
                    }
                    EventBus.getDefault().post(imMessage);

                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // The display type depends on destid: 7 when destid is the current user, which is
                // the case that fell through from the receive branch, and 6 otherwise. The message
                // is saved before it is posted and converted.
                case 17: {
                    if ((imMessage.getDestid() + "").equals(ToolsUtils.getMyUserId())) {
                        imMessage.setType(7);
                    } else {
                        imMessage.setType(6);
                    }
                    imMessage.setReceiveTime(System.currentTimeMillis());
                    imMessage.save();
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // Display type 10, with the receive time set from the local clock, then posted,
                // converted in mode 2, saved, and its entry or 1003 posted.
                case 18: {
                    imMessage.setType(10);
                    imMessage.setReceiveTime(System.currentTimeMillis());
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 19: {
                    if ((imMessage.getDestid() + "").equals(ToolsUtils.getMyUserId())) {
                        imMessage.setType(7);
                    } else {
                        imMessage.setType(6);
                    }
                    imMessage.setType(8);
                    imMessage.setReceiveTime(System.currentTimeMillis());
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // Types 20, 21 and 22 map to 11, 13 and 14, the same display types the receive
                // branch uses, each stamped with the local receive time.
                case 20: {
                    imMessage.setType(11);
                    imMessage.setReceiveTime(System.currentTimeMillis());
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 21: {
                    imMessage.setType(13);
                    imMessage.setReceiveTime(System.currentTimeMillis());
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 22: {
                    imMessage.setType(14);
                    imMessage.setReceiveTime(System.currentTimeMillis());
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // Types 23, 25 and 27 are only posted here, with no storage.
                case 23:
                    EventBus.getDefault().post(imMessage);
                    break;
                // Display type 32, the same as in the receive branch. Here it is saved after
                // conversion and the method ends after the posts.
                case 24: {
                    imMessage.setType(32);
                    imMessage.setReceiveTime(System.currentTimeMillis());
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 25:
                    EventBus.getDefault().post(imMessage);
                    break;
                //好友信息更新
                case 26: {
                    ImFriendEntivity myFriendForId = ToolsUtils.getMyFriendForId(imMessage.getDestid());
                    if (myFriendForId != null) {
                        try {
                            ToolsUtils.updateFriendInfo(myFriendForId, imMessage);
                            EventBus.getDefault().post("1001");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 27:
                    EventBus.getDefault().post(imMessage);
                    break;
                //视频聊天指令
                case 28: {
                    Log.i("info", "onMessage: ===28====" + imMessage.toString());
                    imMessage.setType(38);
                    imMessage.save();

                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);

                    if (messageEntivity2 != null) {
                        EventBus.getDefault().post(messageEntivity2);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // Types 29, 30 and 31 map to 16, 28 and 36, one above the receive branch's 15, 27
                // and 35.
                case 29: {
                    imMessage.setType(16);
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 30: {
                    imMessage.setType(28);
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                case 31: {
                    imMessage.setType(36);
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                //撤回
                case 32: {
                    imMessage.setType(18);
                    MessageEntivity messageEntivity = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);

                    WithdrawEntity withdrawEntity = new Gson().fromJson(imMessage.getContent(), WithdrawEntity.class);
                    List<ImMessage> imMessageList = ImMessage.find(ImMessage.class, "msg_id=?", withdrawEntity.getMsgid());
                    if (imMessageList != null && imMessageList.size() > 0) {
                        ImMessage imMessage1 = imMessageList.get(0);
                        if (imMessage1 != null) {
                            imMessage1.save();
                            SugarRecord.delete(imMessage1);
                        }
                    }
                    imMessage.save();
                    if (messageEntivity != null) {
                        EventBus.getDefault().post(messageEntivity);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                //已读回执
                case 33: {
                    imMessage.setType(23);
                    ReadedEntity readedEntity = new ReadedEntity();
                    try {
                        JSONArray jsonArray = new JSONArray(imMessage.getContent());
                        if (jsonArray.length() > 0) {
                            // Only the first array element is recorded: its id becomes the
                            // ReadedEntity's msgid, paired with this message's parsed uniqueness.
                            // Example: [{"id":"a"},{"id":"b"}] records only "a", and an empty
                            // array records nothing. Parse errors are caught, and the message is
                            // still posted.
                            String msgId = jsonArray.getJSONObject(0).getString("id");

                            readedEntity.setMsgid(msgId);
                            readedEntity.setUniqueness(imMessage.getUniqueness());
                            readedEntity.save();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                // Gson yields null for null or empty content, and this case then returns with
                // nothing stored. Non-empty msgCodes or a non-null msg_data give display type 20.
                // Otherwise the type is 22 and aiteId is checked.
                case 34: {
                    MsgEntity msgEntity = new Gson().fromJson(content, MsgEntity.class);
                    if (msgEntity == null) {
                        return;
                    }
                    Log.i("faceBody", "onMessage: ==================getMsg_data=======" + msgEntity.getMsg_data());
                    if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes())) {
                        Log.i("faceBody", "onMessage: ==================000=======");
                        imMessage.setType(20);
                    } else if (msgEntity.getMsg_data() != null) {
                        Log.i("faceBody", "onMessage: ==================001=======");
                        imMessage.setType(20);
                    } else {
                        Log.i("faceBody", "onMessage: ==================002=======");
                        imMessage.setType(22);
                        // Each aiteId entry equal to the current user's id saves one AiteEntivity,
                        // holding msgId, destId set to fromid, and the user id, and posts
                        // "isaiting". A list that names the user twice saves two rows and posts
                        // twice.
                        if (msgEntity.getAiteId() != null && msgEntity.getAiteId().size() > 0) {
                            for (int i = 0; i < msgEntity.getAiteId().size(); i++) {
                                if ((msgEntity.getAiteId().get(i) + "").equals(ToolsUtils.getMyUserId())) {
                                    AiteEntivity aiteEntivity = new AiteEntivity();
                                    aiteEntivity.setMsgId(imMessage.getMsgId());
                                    aiteEntivity.setDestId(imMessage.getFromid());
                                    aiteEntivity.setUserId(ToolsUtils.getMyUserId());
                                    aiteEntivity.save();
                                    //发送事件去修改数据库
                                    EventBus.getDefault().post("isaiting");
                                }
                            }
                        }
                    }
                    Log.i(TAG, "onMessage: =====222=====" + "001======");
                    EventBus.getDefault().post(imMessage);

                    MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();

                    if (messageEntivity2 != null) {
                        EventBus.getDefault().post(messageEntivity2);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // A CircleNums built from the message is posted; the message is not stored.
                case 36:
                case 37:
                case 38: {
                    CircleNums circleNums = IMMessageToJson.ImMessageToCircleNum(imMessage);

                    EventBus.getDefault().post(circleNums);
                    break;
                }
                // Posted, converted in mode 2, saved, and its entry or 1003 posted, with the
                // display type left as parsed.
                case 39: {
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // Type 40 maps to display type 34, one above the receive branch's 33.
                case 40: {
                    imMessage.setType(34);
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // Same PayActivity launch as in the receive branch; nothing is stored.
                case 41: {
                    Log.i(TAG, "onMessage: --------------别人要求你付款---------");

                    Intent intent = new Intent(mApp, PayActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("topay", imMessage);
                    mApp.startActivity(intent);
                    break;
                }
                // Display type 101, saved first. While App.iscallvideoing is set, the message is
                // broadcast with action "easy.message" and extra "immessage", and content "0" also
                // posts it. Otherwise content "1" opens AScallActivity with the current user id,
                // destid, type "1", the sender's name and icon URL, and stores destid in
                // App.rtcdestid. Any other content does nothing further.
                case 44: {
                    imMessage.setType(101);
                    imMessage.save();

                    if (App.iscallvideoing) {
                        Intent intent = new Intent("easy.message");
                        intent.putExtra("immessage", imMessage);
                        App.getInstance().sendBroadcast(intent);
                        if (imMessage.getContent().equals("0")) {
                            EventBus.getDefault().post(imMessage);
                        }
                    } else {
                        if (imMessage.getContent().equals("1")) {
                            Intent intent = new Intent(mApp, AScallActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("userid", ToolsUtils.getMyUserId());
                            intent.putExtra("destid", imMessage.getDestid()+"");
                            intent.putExtra("type", "1");
                            intent.putExtra("name", imMessage.getFromname());
                            intent.putExtra("headurl", imMessage.getImageIconUrl());
                            App.rtcdestid = imMessage.getDestid()+"";
                            mApp.startActivity(intent);

                        }
                    }
                    break;
                }
                case 45: {
                    imMessage.setType(103);
                    imMessage.save();

                    Intent intent = new Intent("easy.message");
                    intent.putExtra("immessage", imMessage);
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                // Same head-URL update and 9003 post as in the receive branch; the notice is not
                // stored.
                case 46: {
                    Log.i("info", "onMessage: ===46====" + imMessage.toString());
                    ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, imMessage.getFromid());
                    if (imGroupEntivity != null) {
                        Log.i("info", "onMessage: ===46==01==");
                        imGroupEntivity.setHeadUrl(imMessage.getContent());
                        imGroupEntivity.save();
                    }
                    Log.i("info", "onMessage: ===46==02==");
                    EventBusTypeObject eventBusTypeObject=new EventBusTypeObject(9003,imMessage.getFromid()+"",imMessage.getContent());
                    EventBus.getDefault().post(eventBusTypeObject);
                    break;
                }
                // Saved with its parsed uniqueness and posted.
                case 47: {
                    imMessage.save();
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                // Same notice update as in the receive branch, but the stored contents are plain
                // bean JSON with no added quotes. The first pass parses them as they are, the
                // second pass only when they are longer than two characters, and matched rows are
                // rewritten with unquoted JSON.
                case 48: {
                    NoticeBean bean = new Gson().fromJson(imMessage.getContent(), NoticeBean.class);
                    List<ImMessage> list = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", imMessage.getFromid() + "", "47");

                    int count = 0;
                    if (list != null && list.size() > 0) {
                        for (int d = 0; d < list.size(); d++) {
                            ImMessage imMessage1 = list.get(d);

                            try {
                                String content1 = imMessage1.getContent();

                                NoticeBean bean1 = new Gson().fromJson(content1, NoticeBean.class);

                                if (bean != null && bean1 != null) {

                                    if (bean.getId().equals(bean1.getId())) {
                                        imMessage1.setContent(new Gson().toJson(bean));
                                        imMessage1.setPayed(false);
                                        imMessage1.setSendTime(System.currentTimeMillis());
                                        imMessage1.setMessageType(48);
                                        imMessage1.update();
                                        count++;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                    if (count <= 0) {
                        List<ImMessage> list2 = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", imMessage.getFromid() + "", "47");
                        if (list2 != null && list2.size() > 0) {
                            for (int d = 0; d < list2.size(); d++) {
                                ImMessage imMessage1 = list2.get(d);
                                try {
                                    String content1 = "";
                                    if (imMessage1.getContent().length() > 2) {
                                        content1 = imMessage1.getContent();
                                    }

                                    NoticeBean bean1 = new Gson().fromJson(content1, NoticeBean.class);
                                    if (bean != null && bean1 != null) {
                                        if (bean.getId().equals(bean1.getId())) {
                                            imMessage1.setContent(new Gson().toJson(bean));
                                            imMessage1.setSendTime(System.currentTimeMillis());
                                            imMessage1.setPayed(false);
                                            imMessage1.save();
                                            count++;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    Log.i("wgdinfo", "onMessage: ===48------012----");
                    if (count <= 0) {
                        Log.i("wgdinfo", "onMessage: ===48------013----");
                        imMessage.setPayed(false);
                        imMessage.save();
                    }
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                case 49: {
                    Log.i("info", "onMessage: ===49====" + imMessage.toString());
                    CircleNums circleNums = IMMessageToJson.ImMessageToCircleNum(imMessage);
                    EventBus.getDefault().post(circleNums);
                    break;
                }
                // Type 50 is dropped with no effect.
                case 50:
                    return;
                //群被解散
                case 51: {
                    Log.i("info", "onMessage: ===51====" + imMessage.toString());
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        String groupName = jsonObject.getString("groupName");
                        String destId = jsonObject.getString("destId");
                        String groupId = jsonObject.getString("groupId");
                        List<ImGroupEntivity> list = ImGroupEntivity.find(ImGroupEntivity.class, "currentid=?", ToolsUtils.getMyUserId() + "");

                        for (int i = 0; i < list.size(); i++) {
                            ImGroupEntivity imGroupEntivity1 = list.get(i);
                            if ((imGroupEntivity1.getId() + "").equals(imMessage.getFromid() + "")) {
                                imGroupEntivity1.delete();
                                break;
                            }
                        }

                        List<MessageEntivity> lists = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", ToolsUtils.getMyUserId() + "", imMessage.getFromid() + "", "__");
                        if (lists.size() > 0) {
                            //删除普通群
                            MessageEntivity.delete(lists.get(0));

                            //删除普通群会话
                            String lastFromId = lists.get(0).getDestid()+"";
                            List<SessionBean>  sessionBeanList = SessionBean.find(SessionBean.class, "save_uid=? and from_id=?", ToolsUtils.getMyUserId(), lastFromId);
                            if(sessionBeanList != null && sessionBeanList.size() >0){
                                SessionBean sessionBean  = sessionBeanList.get(0);
                                sessionBean.delete();
                            }

                        }

                        //删除公告群
                        List<MessageEntivity> lists2 = MessageEntivity.find(MessageEntivity.class, "fromid = ? and type = ? ", ToolsUtils.getMyUserId() + "", "52");
                        if (lists2 != null && lists2.size() > 0) {
                            for (int mi = 0; mi < lists2.size(); mi++) {
                                MessageEntivity messageEntivity = lists2.get(mi);
                                if(groupId.equals(messageEntivity.getDestid()+"")){
                                    messageEntivity.delete();
                                }
                            }
                        }

                        EventBus.getDefault().post("1101");
                        EventBus.getDefault().post(9014);
                        EventBusTypeObject eventBusTypeObject = new EventBusTypeObject(9011, groupId, "群组\"" + groupName + "\"被群主解散！");
                        EventBus.getDefault().post(eventBusTypeObject);

                        EventBus.getDefault().post(1003);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // A mode-2 entry, or 1003, is posted, and the message itself is not saved.
                case 52: {
                    Log.i("info", "onMessage: ===52====" + imMessage.toString());
                    try {
                        MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                        if (messageEntivity2 != null) {
                            EventBus.getDefault().post(messageEntivity2);
                        } else {
                            EventBus.getDefault().post(1003);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //群转让被同意
                case 53: {
                    Log.i("wgd0626", "onMessage: ===53====" + imMessage.toString());
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        String newName = "";
                        String groupName = jsonObject.getString("groupName");
                        String destId = jsonObject.getString("destId");
                        String fromId = jsonObject.getString("fromId");
                        List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", jsonObject.getString("groupId"), destId);
                        if(groupFriendEntitiesList != null && groupFriendEntitiesList.size() >0){
                            String groupBack = groupFriendEntitiesList.get(0).getMarkName();
                            if (groupBack != null && !TextUtils.isEmpty(groupBack)) {
                                newName = groupBack;
                            } else {
                                newName = groupFriendEntitiesList.get(0).getName();
                            }
                            if (newName == null || TextUtils.isEmpty(newName)) {
                                newName = destId;
                            }
                        }else{
                            newName = destId;
                        }

                        ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById( ImGroupEntivity.class, Long.parseLong(jsonObject.getString("groupId")));
                        imGroupEntivity.setCreaterId(Long.parseLong(destId));
                        imGroupEntivity.save();

                        List<GroupFriendEntivity> groupFriendEntitiesList1 = GroupFriendEntivity.find(GroupFriendEntivity.class, "uid = ? and belong_group_id=?", destId, jsonObject.getString("groupId"));
                        if (groupFriendEntitiesList1!=null&&groupFriendEntitiesList1.size()>0){
                            GroupFriendEntivity groupFriendEntity = groupFriendEntitiesList1.get(0);
                            groupFriendEntity.setRole("1");
                            groupFriendEntity.save();
                        }

                        List<GroupFriendEntivity> groupFriendEntitiesList2 = GroupFriendEntivity.find(GroupFriendEntivity.class, "uid = ? and belong_group_id=?", fromId, jsonObject.getString("groupId"));
                        if (groupFriendEntitiesList2!=null&&groupFriendEntitiesList2.size()>0){
                            GroupFriendEntivity groupFriendEntity = groupFriendEntitiesList2.get(0);
                            groupFriendEntity.setRole("3");
                            groupFriendEntity.save();
                        }
                        Log.i("wgd0626", "onMessage: ===53===群更新完成===");

                        EventBusTypeObject eventBusTypeObject = new EventBusTypeObject(9011, "", "你转让群组\"" + groupName + "\"被\"" + newName + "\"同意！");
                        EventBus.getDefault().post(eventBusTypeObject);

                        EventBusTypeObject eventBusTypeObject1able = new EventBusTypeObject(9012, jsonObject.getString("groupId"), "");
                        EventBus.getDefault().post(eventBusTypeObject1able);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //群转让被拒绝
                case 54: {
                    Log.i("info", "onMessage: ===54====" + imMessage.toString());
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        String newName = "";
                        String groupName = jsonObject.getString("groupName");
                        String destId = jsonObject.getString("destId");
                        List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", jsonObject.getString("groupId"), destId);
                        if(groupFriendEntitiesList != null && groupFriendEntitiesList.size() >0){
                            String groupBack = groupFriendEntitiesList.get(0).getMarkName();
                            if(groupBack != null && !TextUtils.isEmpty(groupBack)){
                                newName = groupBack;
                            }else{
                                newName = groupFriendEntitiesList.get(0).getName();
                            }
                            if(newName == null ||TextUtils.isEmpty(newName) ){
                                newName = destId;
                            }
                        }else{
                            newName = destId;
                        }

                        EventBusTypeObject eventBusTypeObject = new EventBusTypeObject(9011, "", "你转让群组\"" + groupName + "\"被\"" + newName + "\"拒绝！");
                        EventBus.getDefault().post(eventBusTypeObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same role update by group id and member name as in the receive branch.
                case 55://角色切换推送
                {
                    Log.i("info", "onMessage: ===55====" + imMessage.toString());
                    try {
                        ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, imMessage.getFromid());
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        String role = jsonObject.getString("role");
                        final String name = jsonObject.getString("name");
                        List<GroupFriendEntivity> friendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and name=?", imGroupEntivity.getId() + "", name);
                        if (friendEntitiesList != null && friendEntitiesList.size() > 0) {
                            GroupFriendEntivity groupFriendEntivity = friendEntitiesList.get(0);
                            groupFriendEntivity.setRole(role);
                            groupFriendEntivity.save();

                        }
                        EventBus.getDefault().post(9009);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same descriptions update and 9008 post as in the receive branch, without storing
                // the notice.
                case 56://修改群信息
                {
                    Log.i("info", "onMessage: ===56====" + imMessage.toString());
                    try {
                        ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, imMessage.getFromid());
                        imGroupEntivity.setDescriptions(JSON.parseObject(imMessage.getContent()).getString("descriptions"));
                        imGroupEntivity.save();
                        EventBus.getDefault().post(9008);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same expire update and 9019 post as in the receive branch, without storing the
                // notice.
                case 58:
                case 65: {
                    Log.i("info", "onMessage: ===58====" + imMessage.toString());
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        String groupId = jsonObject.getString("groupId");
                        String expire = jsonObject.getString("expire");
                        ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                        imGroupEntivity.setExpire(expire);
                        imGroupEntivity.save();
                        EventBus.getDefault().post(9019);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // A mode-2 entry, or 1003, is posted, and the message is not saved.
                case 59: {
                    Log.i("info", "onMessage: ===59====" + imMessage.toString());
                    try {
                        MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                        if (messageEntivity2 != null) {
                            EventBus.getDefault().post(messageEntivity2);
                        } else {
                            EventBus.getDefault().post(1003);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Posts EventBusTypeData 9018 with the groupId from the content.
                case 60: {
                    Log.i("info", "onMessage: ===60====" + imMessage.toString());
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        jsonObject.getString("adminName");
                        jsonObject.getString("groupName");
                        String groupId = jsonObject.getString("groupId");
                        jsonObject.getString("adminId");
                        EventBus.getDefault().post(new EventBusTypeData(9018, groupId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same rejection text, with groupId as the fallback, as in the receive branch.
                case 61: {
                    Log.i("info", "onMessage: ===61====" + imMessage.toString());
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        jsonObject.getString("adminName");
                        String groupName = jsonObject.getString("groupName");
                        String groupId = jsonObject.getString("groupId");
                        jsonObject.getString("adminId");
                        String showName = groupName == null || TextUtils.isEmpty(groupName) ? groupId : groupName;
                        EventBus.getDefault().post(new EventBusTypeData(9017, "您加入群" + showName + "的申请被拒绝"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //群禁言设置
                case 62:
                // Types 62 and 63 store silenceTime through setSilence; 74 and 75 store isSilence
                // through setIsSilence. The group comes from groupId in the content. 9016 is
                // posted outside the try, so it goes out even when parsing or the lookup fails.
                case 63:
                case 74:
                case 75: {
                    Log.i("info", "onMessage: ===62====" + imMessage.toString());
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(jsonObject.getString("groupId")));
                        if (imMessage.getMessageType() != 62 && imMessage.getMessageType() != 63) {
                            String isSilence = jsonObject.getString("isSilence");
                            if (imGroupEntivity != null) {
                                imGroupEntivity.setIsSilence(isSilence);
                                imGroupEntivity.save();
                            }
                        } else {
                            String silenceTime = jsonObject.getString("silenceTime");
                            if (imGroupEntivity != null) {
                                imGroupEntivity.setSilence(silenceTime);
                                imGroupEntivity.save();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(9016);
                    break;
                }
                // Same member removal and 9020/9021 posts as in the receive branch.
                case 64: {
                    Log.i("info", "onMessage: ===64====" + imMessage.toString());
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        String groupId = jsonObject.getString("groupId");
                        String memberId = jsonObject.getString("memberId");
                        if (memberId.equals(ToolsUtils.getMyUserId())) {
                            ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                            if (imGroupEntivity != null) {
                                imGroupEntivity.delete();
                            }
                            EventBusTypeData eventBusTypeData = new EventBusTypeData(9020, groupId);
                            EventBus.getDefault().post(eventBusTypeData);
                        } else {
                            List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=? ", groupId, memberId);
                            groupFriendEntitiesList=ToolsUtils.groupUserRemoval(groupFriendEntitiesList);
                            if (groupFriendEntitiesList != null && groupFriendEntitiesList.size() > 0) {
                                groupFriendEntitiesList.get(0).delete();
                            }

                            EventBusTypeData eventBusTypeData = new EventBusTypeData(9021, groupId, memberId);
                            EventBus.getDefault().post(eventBusTypeData);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Refused send. The stored message with the msgId named in the content is marked
                // sendState 2 and saved. org.json's getString throws when msgId or msgType is
                // absent. The catch only logs, and the incoming message is posted regardless.
                case 66: {
                    Log.i(TAG, "onMessage: ============MESSAGE_TYPE_REFUSE============66===========");
                    try {
                        String content1 = imMessage.getContent();

                        org.json.JSONObject jsonObject = new org.json.JSONObject(content1);

                        String msgId = jsonObject.getString("msgId");
                        String msgType = jsonObject.getString("msgType");

                        Log.i(TAG, "onMessage: ============MESSAGE_TYPE_REFUSE============66========msgId===" + msgId);
                        List<ImMessage> lists = ImMessage.find(ImMessage.class, "msg_id=?", msgId);
                        if (lists != null && lists.size() > 0) {
                            ImMessage imMessagekong = lists.get(0);
                            imMessagekong.setSendState(2);
                            imMessagekong.save();

                            Log.i(TAG, "onMessage: ============MESSAGE_TYPE_REFUSE============66========SENDERROR===");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "onMessage: ============MESSAGE_TYPE_REFUSE============66========Exception===");
                    }
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                // Saved with its parsed uniqueness and posted.
                case 67: {
                    imMessage.save();
                    EventBus.getDefault().post(imMessage);
                    break;
                }
                // Unlike in the receive branch, type 70 is stored here with display type 40, and
                // its mode-2 entry is posted.
                case 70: {
                    imMessage.setType(40);
                    imMessage.save();
                    try {
                        MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                        if (messageEntivity2 != null) {
                            EventBus.getDefault().post(messageEntivity2);
                        } else {
                            EventBus.getDefault().post(1003);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    EventBus.getDefault().post(imMessage);
                    break;
                }
                // Posts an EventObjectStr 9033 carrying destid.
                case 71: {
                    EventObjectStr noticeMessage = new EventObjectStr(9033, imMessage.getDestid() + "");
                    EventBus.getDefault().post(noticeMessage);
                    break;
                }
                // Same member-row removal and the two payload forms of 9033 as in the receive
                // branch.
                case 72: {
                    Log.i("wgd0320", "onMessage: ===71------72----" + new Gson().toJson(imMessage));
                    List<GroupFriendEntivity> groupFriendEntitiesList = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", imMessage.getDestid() + "", imMessage.getFromid() + "");
                    if (groupFriendEntitiesList != null && groupFriendEntitiesList.size() > 0) {
                        groupFriendEntitiesList.get(0).delete();
                        EventBus.getDefault().post(9033);
                    } else {
                        EventObjectStr noticeMessage = new EventObjectStr(9033, imMessage.getDestid() + "");
                        EventBus.getDefault().post(noticeMessage);
                    }
                    break;
                }
                //震群友上线
                case 76: {
                    // The content is replaced by a fixed notice: first person when fromid is the
                    // current user, otherwise naming fromname. Both forms begin with the same
                    // escaped character. Display type 43, then posted, converted, saved and its
                    // entry posted, like text.
                    if (TextUtils.equals(ToolsUtils.getMyUserId(), imMessage.getFromid() + "")) {
                        imMessage.setContent("\ud83d\udd14我正在震所有群友上线");
                    } else {
                        imMessage.setContent("\ud83d\udd14" + imMessage.getFromname() + "正在震所有群友上线");
                    }
                    imMessage.setType(43);
                    EventBus.getDefault().post(imMessage);
                    MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                    imMessage.save();
                    if (messageEntivity1 != null) {
                        EventBus.getDefault().post(messageEntivity1);
                    } else {
                        EventBus.getDefault().post(1003);
                    }
                    break;
                }
                // Same msgTop update and 9035 post as in the receive branch.
                case 77: {
                    try {
                        JSONObject jsonObject = JSON.parseObject(imMessage.getContent());
                        String msgTop = jsonObject.getString("msgTop");
                        String groupId = jsonObject.getString("groupId");

                        ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                        if (imGroupEntivity != null) {
                            imGroupEntivity.setMsgTop(msgTop);
                            imGroupEntivity.save();
                            EventBusTypeData eventBusTypeData = new EventBusTypeData(9035, groupId, msgTop);
                            EventBus.getDefault().post(eventBusTypeData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Types 163 and 164 both become display type 39, and 165 and 166 become 41. Each
                // is stamped with the local receive time, posted, converted, saved, and its entry
                // or 1003 posted, with errors caught.
                case 163: {
                    Log.i("wgd_audio", "onMessage: ===start====" + imMessage.toString());
                    try {
                        imMessage.setType(39);
                        imMessage.setReceiveTime(System.currentTimeMillis());
                        EventBus.getDefault().post(imMessage);
                        MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                        imMessage.save();
                        if (messageEntivity1 != null) {
                            EventBus.getDefault().post(messageEntivity1);
                        } else {
                            EventBus.getDefault().post(1003);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 164: {
                    Log.i("info", "onMessage: ===164====" + imMessage.toString());
                    try {
                        imMessage.setType(39);
                        imMessage.setReceiveTime(System.currentTimeMillis());
                        EventBus.getDefault().post(imMessage);
                        MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                        imMessage.save();
                        if (messageEntivity1 != null) {
                            EventBus.getDefault().post(messageEntivity1);
                        } else {
                            EventBus.getDefault().post(1003);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 165:
                case 166: {
                    Log.i("info", "onMessage: ===166====" + imMessage.toString());
                    try {
                        imMessage.setType(41);
                        imMessage.setReceiveTime(System.currentTimeMillis());
                        EventBus.getDefault().post(imMessage);
                        MessageEntivity messageEntivity1 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                        imMessage.save();
                        if (messageEntivity1 != null) {
                            EventBus.getDefault().post(messageEntivity1);
                        } else {
                            EventBus.getDefault().post(1003);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Type 1000 from here is only logged; session sync runs only in the receive
                // branch.
                case 1000:
                    Log.i("wgd_1000", "onMessage: ===1000====" + imMessage.toString());
                    break;
                //一对一音视频通话：150/151 来电，152/153 对方接听，154/155/156 对方拒绝、取消或挂断，交给主页处理
                case 150:
                // The raw payload JSON is forwarded in EventBusTypeData without parsing or
                // storage. 150 and 151 share code 150, 152 and 153 share code 152, and 154 to 156
                // share code 1670.
                case 151:
                    EventBus.getDefault().post(new EventBusTypeData(150, json));
                    return;
                case 152:
                case 153:
                    EventBus.getDefault().post(new EventBusTypeData(152, json));
                    return;
                case 154:
                case 155:
                case 156:
                    EventBus.getDefault().post(new EventBusTypeData(1670, json));
                    return;
                // Types 1001 to 1003 return here, and the default case also ends the method with
                // no effect.
                case 1001:
                case 1002:
                case 1003:
                    return;
                default:
                    break;
            }
        }

    /**
     * Returns the class name of the top activity of the most recent task from
     * ActivityManager.getRunningTasks(1), or null when that list is empty. On recent Android
     * versions getRunningTasks reports only the caller's own tasks.
     */
    private static String getRunningActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            return null;
        }
        String runningActivity = runningTasks.get(0).topActivity.getClassName();
        return runningActivity;
    }

    private static boolean isBlack(ImMessage imMessage) {
        if (imMessage.getMessageType() != 7) {
            // Finds friend rows whose currentid is the message's fromid and whose is_black is "1",
            // and returns true when any such row's id equals destid, comparing both as strings.
            // Example: fromid 200 and destid 100 with a row holding currentid 200, id 100 and
            // is_black 1 give true. Type 7, or an empty result, gives false.
            List<ImFriendEntivity> imFriendEntities = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and is_black=?", imMessage.getFromid() + "", "1");
            for (int i = 0; i < imFriendEntities.size(); i++) {
                if (("" + imFriendEntities.get(i).getId()).equals("" + imMessage.getDestid())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    private static boolean notfriend(ImMessage imMessage) {
        if (1 == imMessage.getFromType()) {
            // Applies only to fromType 1. It looks for a friend row with currentid equal to fromid
            // and id equal to destid. When none exists it returns true, except for type 41, which
            // falls through to false. A found row, or any other fromType, gives false.
            List<ImFriendEntivity> imFriendEntivityList = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and id=?", imMessage.getFromid() + "", imMessage.getDestid() + "");
            if (imFriendEntivityList == null || imFriendEntivityList.size() <= 0) {
                if (imMessage.getMessageType() != 41) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }
}
