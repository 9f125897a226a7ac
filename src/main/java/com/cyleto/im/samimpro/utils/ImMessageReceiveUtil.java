/*
 * Sets a stored or fetched message's display type from its messageType and from whether the
 * logged-in user sent it. The static block fills two lookup tables once: shared pairs go into
 * both, then direction-specific pairs go into one. changeMessageType looks the code up in the
 * matching table and handles 34 by inspecting the content. For every non-null message it then sets
 * the send state to 1.
 */
package com.cyleto.im.samimpro.utils;

import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线消息和云端历史消息：按消息类型（messageType）定出聊天列表的显示类型（type），
 * 与 ServiceDataAnalyse 对实时消息的对应相同。fromid 为发送人：自己发的用"发出"的类型，别人发的用"收到"的类型。
 */
public class ImMessageReceiveUtil {

    /** 自己发出的消息：messageType -> type */
    private static final Map<Integer, Integer> SENT = new HashMap<>();
    /** 别人发来的消息：messageType -> type */
    private static final Map<Integer, Integer> RECEIVED = new HashMap<>();

    static {
        // Each pair is {messageType, type}; these codes get the same type whichever side sent
        // them.
        int[][] common = {{19, 8}, {20, 11}, {21, 13}, {22, 14}, {24, 32}, {28, 38}, {32, 18}, {70, 40},
                {76, 43}, {163, 39}, {164, 39}, {165, 41}, {166, 41}};
        for (int[] t : common) {
            SENT.put(t[0], t[1]);
            RECEIVED.put(t[0], t[1]);
        }
        // Sent-only pairs, e.g. messageType 2 becomes type 1 when you sent it, while the received
        // table maps it to 0.
        int[][] sent = {{2, 1}, {3, 3}, {4, 25}, {8, 30}, {9, 31}, {16, 5}, {17, 7}, {18, 9}, {29, 15},
                {30, 27}, {31, 35}, {40, 33}, {89, 45}};
        for (int[] t : sent) {
            SENT.put(t[0], t[1]);
        }
        int[][] received = {{2, 0}, {3, 2}, {4, 26}, {16, 4}, {17, 6}, {18, 10}, {29, 16}, {30, 28},
                {31, 36}, {33, 23}, {40, 34}, {44, 101}, {45, 103}, {89, 44}};
        for (int[] t : received) {
            RECEIVED.put(t[0], t[1]);
        }
    }

    public static ImMessage changeMessageType(ImMessage imMessage) {
        if (imMessage == null) {
            return null;
        }
        // Concatenating with "" turns fromid into text for comparison with your own id.
        boolean mine = (imMessage.getFromid() + "").equals(ToolsUtils.getMyUserId());
        int messageType = imMessage.getMessageType();
        if (messageType == 34) {
            // 表情消息：带表情码或网页表情的是大表情，否则是文字
            boolean face = false;
            try {
                MsgEntity msgEntity = new Gson().fromJson(imMessage.getContent(), MsgEntity.class);
                // Within the brackets, && binds tighter than ||, so face needs a parsed entity
                // plus either a non-empty msgCodes or any msg_data. On a parse failure face stays
                // false and the message shows as text.
                face = msgEntity != null && (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes())
                        || msgEntity.getMsg_data() != null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Your own messages get 19 (face) or 21 (text); others' get 20 or 22.
            imMessage.setType(mine ? (face ? 19 : 21) : (face ? 20 : 22));
        } else {
            Integer type = (mine ? SENT : RECEIVED).get(messageType);
            // An unknown code keeps whatever type the message already had.
            if (type != null) {
                imMessage.setType(type);
            }
        }
        imMessage.setSendState(1);
        return imMessage;
    }
}
