/*
 * Static helpers shared across the messaging app. They resolve and log in the current user, and
 * read or write local friend, group-member and skin records through the entities' find/save
 * methods. They also build outgoing messages and their JSON contents, post new-message
 * notifications, and offer small preference, time, file and media helpers. Several lookups filter
 * by getMyUserId(), which falls back to the database row with login_state "1" when App holds no
 * user. Preferences written here go to the private "tools_utils" file.
 */
package com.cyleto.im.samimpro.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.PhoneUserEntivity;
import com.cyleto.im.samimpro.entities.RedPacketEntivity;
import com.cyleto.im.samimpro.entities.TransferEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.VoiceEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.MainActivity;
import com.cyleto.im.samimpro.uis.beans.LabelUserBean;
import com.cyleto.im.samimpro.uis.beans.ReadySkinBean;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CharacterParserUtil;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;
import com.cyleto.im.samimpro.uis.widgets.sidebar.GetCountryNameSort;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.Utils;
import com.yuyh.library.utils.data.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 用户、会话和消息的公共工具方法
 */
public class ToolsUtils {

    /** 应用的 Context，App.onCreate 时赋值 */
    public static Context context;

    /** 当前打开的群聊 id，群聊页打开时赋值；主页据此决定是否提醒 */
    public static String openGroupId = "";

    /** 正在语音/视频通话中 */
    public static boolean isConversation = false;

    /** 正在刷新已读状态的会话 id，没有时为 0 */
    public static long isUpdateRead = 0;

    /**
     * A separate file from SharedPreferencesUtils' "share_data", so keys saved here are not
     * visible through that class.
     */
    private static final String SP_NAME = "tools_utils";

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ 用户与登录

    /**
     * 当前登录的用户：App 中已有的，否则数据库里登录状态为 1 的那个。
     */
    public static UserEntivity getUser() {
        // The user is cached in App.userEntivity, and the database is read only while that is
        // null. A failing query is printed and leaves the result null.
        if (App.userEntivity != null) {
            return App.userEntivity;
        }
        try {
            // login_state is stored as text. doLogin sets every row to "0" before marking the new
            // user "1", so one row normally matches; if several do, the first is used.
            List<UserEntivity> list = UserEntivity.find(UserEntivity.class, "login_state=?", "1");
            if (list != null && list.size() > 0) {
                App.userEntivity = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return App.userEntivity;
    }

    /**
     * 当前用户 id 的文字形式，没有登录用户时为 ""。
     */
    public static String getMyUserId() {
        UserEntivity user = getUser();
        if (user == null || user.getId() == null) {
            return "";
        }
        // The id is turned into text for the string-based queries, e.g. 1024 becomes "1024".
        return user.getId() + "";
    }

    /**
     * 钱包、推荐人等 PHP 接口使用的用户 id，与 IM 用户 id 相同。
     */
    public static String getPhpUid() {
        return getMyUserId();
    }

    /**
     * type 1 保存登录状态，type 2 读取（默认 false）。
     */
    public static boolean saveLoginstate(Context ctx, boolean state, int type) {
        // Any type other than 1 reads. For type 1 the return value is simply the state just saved.
        if (type == 1) {
            sp(ctx).edit().putBoolean("login_state", state).apply();
            return state;
        }
        return sp(ctx).getBoolean("login_state", false);
    }

    /**
     * type 1 保存 socket 地址和 token（以 "___" 连接），type 2 读取保存的串（没有时为 ""）。
     */
    public static String savesocketstr(Context ctx, String host, String token, int type) {
        if (type == 1) {
            // Host and token are joined with "___", e.g. host "h" and token "t" are stored as
            // "h___t".
            String str = host + "___" + token;
            sp(ctx).edit().putString("socket_str", str).apply();
            return str;
        }
        return sp(ctx).getString("socket_str", "");
    }

    /**
     * 登录：成功后保存用户（登录状态 1）、登录状态、接口 token 和 socket 地址，连接 socket，进入主页。
     */
    public static void doLogin(PGService pgService, final String mobilePrefix, final Activity activity, final String mobile, final String password) {
        // Sends the device id with the credentials. The two overrides below handle the error and
        // success results.
        pgService.userLogin(mobilePrefix, mobile, password, GetDeviceid.id(activity))
                .subscribe(new AbsAPICallback<UserEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // code -1: the answer's data.info is the server's message (e.g. a wrong password)
                        String message = ex.getDisplayMessage();
                        // For other codes the display message is shown unchanged. If the JSON path
                        // is absent or unparsable, the raw message is shown.
                        if (ex.getCode() == -1) {
                            try {
                                message = JSON.parseObject(message).getJSONObject("data").getString("info");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        showToast(activity, message);
                    }

                    @Override
                    public void onNext(UserEntivity user) {
                        // Clears the flag on every stored user first, so getUser's login_state "1"
                        // lookup finds only this account.
                        UserEntivity.executeQuery("update user_entivity set login_state = ?", "0");
                        user.setMobilePrefix(mobilePrefix);
                        user.setMobile(mobile);
                        user.setPassword(password);
                        user.setLoginState("1");
                        user.save();
                        // 好友与群（含成员）存到本地，如接受好友、新群时那样
                        for (ImFriendEntivity friend : user.getFriends()) {
                            friend.setCurrentid(user.getId());
                            friend.save();
                        }
                        for (ImGroupEntivity group : user.getGroups()) {
                            group.setCurrentid(user.getId());
                            group.save();
                            saveGroupUserS(group.getMembers(), group.getId());
                        }
                        // The user and token are set before the socket starts and MainActivity
                        // opens, so code running there sees the logged-in user. The socket string
                        // is saved so that savesocketstr(..., 2) can return it later.
                        App.userEntivity = user;
                        App.phone = mobile;
                        App.isManualLogout = false;
                        saveLoginstate(activity, true, 1);
                        PGNets.getInstance().setToken(user.getToken());
                        savesocketstr(activity, user.getSocketUrl(), user.getToken(), 1);
                        App.initSocket(user.getSocketUrl(), user.getToken());
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        // Finishing the login screen removes it from the back stack.
                        activity.finish();
                    }
                });
    }

    /**
     * Display name order: remark, then nickname, then name, and "" when all are empty.
     */
    public static String getNick(ImFriendEntivity friend) {
        if (friend == null) {
            return "";
        }
        if (!TextUtils.isEmpty(friend.getRemark())) {
            return friend.getRemark();
        }
        if (!TextUtils.isEmpty(friend.getNickName())) {
            return friend.getNickName();
        }
        return friend.getName() == null ? "" : friend.getName();
    }

    /**
     * Users have no remark here, so the order is nickname, then name.
     */
    public static String getNick(UserEntivity user) {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        return user.getName() == null ? "" : user.getName();
    }

    /** 通讯录行的显示名：备注优先，其次昵称 */
    public static String getNick(CountrySortModel friend) {
        if (friend == null) {
            return "";
        }
        if (!TextUtils.isEmpty(friend.getRemark())) {
            return friend.getRemark();
        }
        return friend.getNickName() == null ? "" : friend.getNickName();
    }

    /**
     * 好友转成通讯录的一行：显示信息加排序字母（显示名的拼音首字母，不是字母的归 "#"）。
     */
    public static CountrySortModel changeFriendEntvity(ImFriendEntivity friend, CharacterParserUtil characterParserUtil, GetCountryNameSort countryChangeUtil) {
        CountrySortModel model = new CountrySortModel();
        model.setId(friend.getId());
        model.setNickName(friend.getNickName());
        model.setRemark(friend.getRemark());
        model.setHeadUrl(friend.getHeadUrl());
        model.setIMNo(friend.getIMNo());
        // The sort letters come from the pinyin of the display name. A friend with a remark is
        // therefore sorted by the remark, not the nickname.
        model.sortLetters = countryChangeUtil.getSortLetterBySortKey(characterParserUtil.getSelling(getNick(friend)));
        return model;
    }

    /** 标签成员的显示名：好友备注优先 */
    public static String getUserName(LabelUserBean bean) {
        // Falls back to the raw user id when no local row exists or the id is not numeric.
        ImFriendEntivity friend = getFriendById(bean.getUserId());
        if (friend != null) {
            return getNick(friend);
        }
        return bean.getUserId();
    }

    // ------------------------------------------------------------------ 好友

    /** 当前用户的好友（不含黑名单） */
    public static ImFriendEntivity getMyFriendForId(long id) {
        // Matches on currentid as well as id, so a friend saved under another account is not
        // returned.
        List<ImFriendEntivity> list = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and id=?", getMyUserId(), id + "");
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static boolean isMyFriendForId(long id) {
        return getMyFriendForId(id) != null;
    }

    /** 本地保存的用户（好友或见过的人） */
    public static ImFriendEntivity getFriendById(String id) {
        try {
            // A primary-key lookup without a currentid filter, so any locally stored person
            // matches. A non-numeric id makes parseLong throw, and null is returned.
            return ImFriendEntivity.findById(ImFriendEntivity.class, Long.parseLong(id));
        } catch (Exception e) {
            return null;
        }
    }

    /** 当前用户不在黑名单里的好友 */
    public static List<ImFriendEntivity> getWFriendsInfo() {
        return ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and is_black!=?", getMyUserId(), "1");
    }


    /**
     * 好友信息更新（消息类型 26）：内容里有的字段写入本地好友。
     */
    public static void updateFriendInfo(ImFriendEntivity friend, ImMessage imMessage) {
        // Only keys present in the content overwrite fields; a key present with a null value sets
        // that field to null. Content that is not valid JSON throws to the caller.
        JSONObject object = JSON.parseObject(imMessage.getContent());
        if (object.containsKey("name")) {
            friend.setName(object.getString("name"));
        }
        if (object.containsKey("headUrl")) {
            friend.setHeadUrl(object.getString("headUrl"));
        }
        if (object.containsKey("remark")) {
            friend.setRemark(object.getString("remark"));
        }
        friend.save();
    }

    // ------------------------------------------------------------------ 群成员

    /** 按 uid 去重，保留第一次出现的 */
    public static List<GroupFriendEntivity> groupUserRemoval(List<GroupFriendEntivity> list) {
        // uids are compared as text, so rows with a null uid all become "null" and only the first
        // is kept. The input order is preserved.
        List<GroupFriendEntivity> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Set<String> seen = new HashSet<>();
        for (GroupFriendEntivity entivity : list) {
            if (seen.add(entivity.getUid() + "")) {
                result.add(entivity);
            }
        }
        return result;
    }

    /** 按 id 去重，保留第一次出现的 */
    public static List<ImFriendEntivity> gUserRemoval(List<ImFriendEntivity> list) {
        // Same first-wins rule keyed on the id's text.
        List<ImFriendEntivity> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Set<String> seen = new HashSet<>();
        for (ImFriendEntivity entivity : list) {
            if (seen.add(entivity.getId() + "")) {
                result.add(entivity);
            }
        }
        return result;
    }

    /** 保存一个群成员（已有则更新） */
    public static void saveGroupUser(ImFriendEntivity friend, long groupId) {
        // Reuses the primary key of an existing row for the same group and uid, so save() updates
        // that row instead of adding a duplicate.
        List<GroupFriendEntivity> old = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", groupId + "", friend.getId() + "");
        GroupFriendEntivity entivity = friend.getGroupFriendEntivity();
        if (old != null && old.size() > 0) {
            entivity.setId(old.get(0).getId());
        }
        // Group id, role and markName always come from the friend, replacing whatever the entity
        // held.
        entivity.setBelongGroupId(groupId);
        entivity.setRole(friend.getRole());
        entivity.setMarkName(friend.getMarkName());
        entivity.save();
    }

    /** 用服务器返回的成员表替换本地的群成员 */
    public static void saveGroupUserS(List<ImFriendEntivity> friends, long groupId) {
        // Deletes first, so after a successful call the group holds exactly the given members. A
        // null list leaves the group with no local members. The lookup in saveGroupUser then finds
        // nothing, so every member is inserted fresh.
        GroupFriendEntivity.deleteAll(GroupFriendEntivity.class, "belong_group_id=?", groupId + "");
        if (friends == null) {
            return;
        }
        for (ImFriendEntivity friend : friends) {
            saveGroupUser(friend, groupId);
        }
    }

    public static void deleteGroupUser(ImFriendEntivity friend, long groupId) {
        GroupFriendEntivity.deleteAll(GroupFriendEntivity.class, "belong_group_id=? and uid=?", groupId + "", friend.getId() + "");
    }

    /**
     * Returns the group's rows with duplicate uids removed.
     */
    public static List<GroupFriendEntivity> getAllGroupUeaer(String groupId) {
        return groupUserRemoval(GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=?", groupId));
    }

    public static List<GroupFriendEntivity> getGroupUserSss(long groupId) {
        return getAllGroupUeaer(groupId + "");
    }

    /** 邀请入群时可选的好友：不在这个群里的 */
    public static List<ImFriendEntivity> getOutMeGroupUeaer(String groupId) {
        // Candidates come from getWFriendsInfo, so blacklisted friends are never offered.
        // Membership is tested on the uid text against the friend id text.
        List<ImFriendEntivity> result = new ArrayList<>();
        Set<String> members = new HashSet<>();
        for (GroupFriendEntivity entivity : getAllGroupUeaer(groupId)) {
            members.add(entivity.getUid() + "");
        }
        for (ImFriendEntivity friend : getWFriendsInfo()) {
            if (!members.contains(friend.getId() + "")) {
                result.add(friend);
            }
        }
        return result;
    }

    /** 当前用户在群里的角色：1 群主、2 管理员、3 成员 */
    public static int getGroupRole(String groupId) {
        return getGroupRole(groupId, getMyUserId());
    }

    public static int getGroupRole(String groupId, String userId) {
        List<GroupFriendEntivity> list = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", groupId, userId);
        if (list != null && list.size() > 0) {
            try {
                // A missing row and a non-numeric role both give 3, the ordinary member role.
                return Integer.parseInt(list.get(0).getRole());
            } catch (Exception e) {
                return 3;
            }
        }
        return 3;
    }

    // ------------------------------------------------------------------ 消息

    /**
     * 组装一条待发送的消息。
     */
    public static ImMessage getTbub(int version, int devType, int geoId, int type,
                                    String msgId, long fromid, int fromType, long destid,
                                    String content, int messageType, long sendtime,
                                    long receivetime, int status, String filePath,
                                    String uniqueness, float length, String imageIconUrl) {
        // Copies every argument as given. sendState always starts at 0, and fromname is the
        // current user's nickname, or "" without a user.
        ImMessage bub = new ImMessage();
        bub.setVersion(version);
        bub.setDevType(devType);
        bub.setUserVoiceTime(length);
        bub.setType(type);
        bub.setGeoId(geoId);
        bub.setMsgId(msgId);
        bub.setFromid(fromid);
        bub.setFromType(fromType);
        bub.setFilePath(filePath);
        bub.setDestid(destid);
        // Both null and the text "null" become "null " with a trailing space.
        bub.setContent(content == null || content.equals("null") ? "null " : content);
        bub.setMessageType(messageType);
        UserEntivity user = getUser();
        bub.setFromname(user == null ? "" : user.getNickName());
        bub.setSendTime(sendtime);
        bub.setReceiveTime(receivetime);
        bub.setStatus(status);
        bub.setUniqueness(uniqueness);
        bub.setSendState(0);
        bub.setImageIconUrl(imageIconUrl);
        return bub;
    }

    /**
     * The JSON field names come from VoiceEntivity's fields as Gson serializes them.
     */
    public static String voiceEntivityToStr(String url, float time) {
        VoiceEntivity voiceEntivity = new VoiceEntivity();
        voiceEntivity.setUrl(url);
        voiceEntivity.setTime(time);
        return new Gson().toJson(voiceEntivity);
    }

    /** 位置消息的内容：地图截图地址、地址文字、纬度、经度 */
    public static String locationEntivityToStr(String url, String addr, double lat, double lut) {
        // The longitude is stored under the key "lut", next to "lat".
        JSONObject object = new JSONObject();
        object.put("url", url);
        object.put("addr", addr);
        object.put("lat", lat);
        object.put("lut", lut);
        return object.toJSONString();
    }

    public static RedPacketEntivity getRedPacket(String content) {
        try {
            // Malformed JSON makes Gson throw, and null is returned.
            return new Gson().fromJson(content, RedPacketEntivity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** 红包消息内容里的红包 id */
    public static String getRedPacketInfo(String content) {
        try {
            // "" when the content cannot be parsed as a JSON object; null when the key is absent.
            return JSON.parseObject(content).getString("redPacketId");
        } catch (Exception e) {
            return "";
        }
    }

    public static TransferEntivity getTransfer(String content) {
        try {
            return new Gson().fromJson(content, TransferEntivity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** 转账消息内容里的转账 id */
    public static String getTransferInfo(String content) {
        try {
            return JSON.parseObject(content).getString("transId");
        } catch (Exception e) {
            return "";
        }
    }

    /** 当前用户选用的消息气泡 */
    public static String getMsgBubbleLabel() {
        // Reads the first skin row for the current user's id, and gives "" when there is none or
        // it has no message skin.
        List<ReadySkinBean> list = ReadySkinBean.find(ReadySkinBean.class, "user_id=?", getMyUserId());
        if (list != null && list.size() > 0 && list.get(0).getMsgSkin() != null) {
            return list.get(0).getMsgSkin();
        }
        return "";
    }

    /**
     * 新消息的系统通知。通知开关关闭（"newnotifiction" 存 "2"）、免打扰时段内或正在看这个会话时不提醒。
     */
    public static void notification(ImMessage imMessage, String content) {
        // Uses App.getInstance() as the context rather than this class's context field.
        Context ctx = App.getInstance();
        if (ctx == null || imMessage == null) {
            return;
        }
        // The stored default "1" means notifications stay on unless "2" was saved.
        if ("2".equals(new PrefsUtils(ctx, "newnotifiction").get("newnotifiction", "1"))) {
            return;
        }
        // The time window is checked only while App.doNotDisturb is on.
        if (App.doNotDisturb && inDoNotDisturb()) {
            return;
        }
        // App.destid is compared with both destid and fromid, so a match on either suppresses the
        // notification for the conversation on screen.
        if (App.destid == imMessage.getDestid() || App.destid == imMessage.getFromid()) {
            return;
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channelId = "im_message";
        // Channels are needed from API 26. Creating the same id again does not add a second
        // channel, so this can run for every message.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channelId, ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification n = new NotificationCompat.Builder(ctx, channelId)
                .setSmallIcon(ctx.getApplicationInfo().icon)
                .setContentTitle(imMessage.getFromname())
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        // The notification id is destid as an int, so a newer message for the same destid replaces
        // the earlier notification. A null destid uses 0, and ids beyond the int range wrap.
        manager.notify(imMessage.getDestid() == null ? 0 : imMessage.getDestid().intValue(), n);
    }

    private static boolean inDoNotDisturb() {
        try {
            // "HH:mm" strings sort in time order, so they are compared as text. When start ≤ end
            // the window is the same day: 09:00–18:00 covers 12:30. Otherwise it crosses midnight:
            // 22:00–07:00 covers 23:15 and 06:59. Equal start and end give an empty window, and a
            // null time returns false.
            String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
            String start = App.startTime;
            String end = App.endTime;
            if (start.compareTo(end) <= 0) {
                return now.compareTo(start) >= 0 && now.compareTo(end) < 0;
            }
            return now.compareTo(start) >= 0 || now.compareTo(end) < 0;
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ 时间

    /** 时间戳（毫秒，文字）按 pattern 格式化，pattern 为 null 时用 "yyyy-MM-dd HH:mm:ss" */
    public static String getTime(String time, String pattern) {
        try {
            // time is milliseconds as text. An unparsable time or a bad pattern gives "".
            SimpleDateFormat sdf = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern, Locale.CHINA);
            return sdf.format(new Date(Long.parseLong(time)));
        } catch (Exception e) {
            return "";
        }
    }

    /** 用时的文字：如 "1分20秒"、"30秒"（time 为毫秒） */
    public static String getTimeString(long time) {
        // For example, 80500 ms is 80 s, giving "1分20秒". Zero hours or minutes are omitted, so
        // 3605000 ms gives "1小时5秒". Seconds are always shown, so anything under 1000 ms gives
        // "0秒".
        long seconds = time / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append("小时");
        }
        if (m > 0) {
            sb.append(m).append("分");
        }
        sb.append(s).append("秒");
        return sb.toString();
    }

    // ------------------------------------------------------------------ 设置与存储

    public static void showToast(Context ctx, String msg) {
        if (ctx == null || msg == null) {
            return;
        }
        // A Toast must be shown on the main thread. From other threads it is posted to the main
        // looper using the application context.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            final Context c = ctx.getApplicationContext();
            final String m = msg;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(c, m, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** 有可用网络时为 true，没有时提示 */
    public static boolean currentNetState(Context ctx) {
        // Besides returning false, this shows the offline toast itself, so callers need not show
        // their own.
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        showToast(ctx, "网络不可用，请检查网络");
        return false;
    }

    /**
     * Reads strings only. saveSf stores every value through String.valueOf, so 5 comes back as
     * "5".
     */
    public static String getSf(Context ctx, String key) {
        return sp(ctx).getString(key, "");
    }

    public static void saveSf(Context ctx, Map<String, ?> map) {
        SharedPreferences.Editor editor = sp(ctx).edit();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }

    /** type 1 保存语言类型，type 2 读取（默认 ""）；与 BaseActivity 读的是同一份设置 */
    public static String saveLanguage(Context ctx, String language, int type) {
        return Utils.saveLanguage(ctx, language, type);
    }

    /** 用户的"搜一搜"是否显示：type 1 保存 value，type 2 读取（没有保存时返回 value） */
    public static String saveSearch(Context ctx, String userId, String value, int type) {
        // One key per user, e.g. userId "42" gives "search_42". value is written for type 1 and
        // serves as the default for reads.
        return saveUserValue(ctx, "search_" + userId, value, type);
    }

    /** 用户的"看一看"是否显示：type 1 保存 value，type 2 读取（没有保存时返回 value） */
    public static String saveLook(Context ctx, String userId, String value, int type) {
        return saveUserValue(ctx, "look_" + userId, value, type);
    }

    private static String saveUserValue(Context ctx, String key, String value, int type) {
        if (type == 1) {
            sp(ctx).edit().putString(key, value).apply();
            return value;
        }
        return sp(ctx).getString(key, value);
    }

    /** 系统语言（语言码，中文加国家码）到翻译接口语言码 */
    public static Map<String, String> getMyFanYiMap() {
        // Chinese keys join language and country, e.g. "zh" plus "TW" gives "zhTW", which maps to
        // "cht". A new map is built on each call.
        Map<String, String> map = new HashMap<>();
        map.put("zhCN", "zh");
        map.put("zhTW", "cht");
        map.put("zhHK", "cht");
        map.put("en", "en");
        map.put("ja", "jp");
        map.put("ko", "kor");
        map.put("fr", "fra");
        map.put("de", "de");
        map.put("ru", "ru");
        map.put("es", "spa");
        return map;
    }

    /** 手机号：1 开头的 11 位数字 */
    public static boolean isMobile(String mobile) {
        // Exactly eleven digits starting with 1: "12345678901" matches, while a "+86" prefix or a
        // ten-digit number does not.
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }

    /** 两点间的距离（米），参数为经度、纬度 */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        // Haversine distance on a sphere of radius 6378137 m. Note that each point is given as
        // longitude before latitude.
        double r = 6378137;
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // For example, one degree of latitude along the same meridian gives s ≈ 0.0174533 rad,
        // times the radius ≈ 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * r;
    }

    public static String getVersion(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // "" when the package lookup fails; versionName itself may also be null.
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 比较版本号（点分数字）：v1 新返回 1，相同返回 0，旧返回 -1 */
    public static int compareVersion(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return 0;
        }
        // Parts are compared as numbers, so "1.10" is newer than "1.9". Missing or non-numeric
        // parts count as 0, so "1.2" equals "1.2.0". A null on either side returns 0.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ 文件与媒体

    /** 文件消息的地址已下载到本地时为 true */
    public static boolean isExsite(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return false;
        }
        // Existence is checked at the local path HttpAssist.getDownPath derives from the URL.
        return new File(HttpAssist.getDownPath(fileUrl)).exists();
    }

    /** 按扩展名打开文件的 Intent，文件不存在时为 null */
    public static Intent openFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        return intent;
    }

    /** content:// 或 file:// 地址对应的文件路径 */
    public static String getRealFilePath(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme, or a file scheme, is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        // Reads the media DATA column. Returns null when the provider gives no cursor, no row or
        // no such column.
        Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index > -1) {
                    data = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return data;
    }

    /** 保存到相册的视频的媒体库字段 */
    public static ContentValues getVideoContentValues(Context ctx, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_TAKEN is in milliseconds, while DATE_MODIFIED and DATE_ADDED are in seconds, hence
        // the division by 1000.
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    /** 把 view 截图存进相册目录并通知媒体库 */
    public static void screenShort(View view, Activity activity) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named by current time in milliseconds, so repeated screenshots get separate
        // files.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
        // The scan broadcast lets the gallery pick up the file. Write errors propagate from this
        // method, so the toast appears only after a successful save.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        showToast(activity, "已保存到相册");
    }

    /** 开红包按钮的翻转动画 */
    public static void startAnimal(ImageView imageView) {
        // Spins 0→360° around the view's center every 800 ms, repeating until the animation is
        // cleared or replaced.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
    }

    /** 分页读手机通讯录：从 nowCount 起最多 showCount 个有号码的联系人 */
    public static List<PhoneUserEntivity> getContactsByPage(ContentResolver resolver, Context ctx, int showCount, int nowCount) {
        List<PhoneUserEntivity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Ordered by _ID so page offsets stay stable between calls. There is one row per phone
            // number, so a contact with two numbers appears twice.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone._ID);
            // Paging: showCount 20 with nowCount 40 reads rows 40–59. An offset past the end gives
            // an empty list.
            if (cursor == null || !cursor.moveToPosition(nowCount)) {
                return list;
            }
            do {
                PhoneUserEntivity user = new PhoneUserEntivity();
                user.setName(cursor.getString(0));
                // Spaces and hyphens are removed, so "123-4567 8901" becomes "12345678901"; a null
                // number becomes "".
                user.setNumber(cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", "").replace("-", ""));
                list.add(user);
            } while (list.size() < showCount && cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
