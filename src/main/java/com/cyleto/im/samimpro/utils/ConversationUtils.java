/*
 * Builds one-to-one call messages from the logged-in user to a friend and hands them to
 * SocketUtils. sendMsg only sends a signal; sendMsgTime sends the message and also keeps a record.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;

import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.UserEntivity;

/**
 * 音视频通话的信令和通话记录：发给好友（单聊）的消息。
 */
public class ConversationUtils {

    private Context mContext;

    public ConversationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 发送通话信令（如 150 语音呼叫、151 视频呼叫、156 取消），只发送，不存本地。
     */
    public void sendMsg(String content, int msgType, int destId) {
        new SocketUtils().sendMessage(mContext, createMessage(content, msgType, destId, 0), false, false);
    }

    /**
     * 发送并在本地会话里记下一条通话消息（如 21 "通话已取消"），以当前时间为发送时间。
     */
    public void sendMsgTime(String content, int msgType, int destId) {
        new SocketUtils().sendMessage(mContext, createMessage(content, msgType, destId, 13), true);
    }

    private ImMessage createMessage(String content, int msgType, int destId, int type) {
        String myUserId = ToolsUtils.getMyUserId();
        UserEntivity user = ToolsUtils.getUser();
        long now = System.currentTimeMillis();
        // The id joins a leading 1, the friend id, your own id and the current millis, e.g.
        // "1-42-7-1000".
        String msgId = 1 + "-" + destId + "-" + myUserId + "-" + now;
        // Long.parseLong needs a numeric own user id. The conversation key is own id and friend id
        // joined by "_", e.g. "7_42". A missing user only blanks the avatar address.
        return ToolsUtils.getTbub(1, 1, 0, type, msgId, Long.parseLong(myUserId), 1, destId, content, msgType,
                now, now, 0, "", myUserId + "_" + destId, 0f, user == null ? "" : user.getHeadUrl());
    }
}
