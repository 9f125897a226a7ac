/*
 * Message body built through the nested Biulder, which fills a FaceBody and returns it typed as
 * MsgBaseBody; the fields other than msgString and MessageBubbleName can be set only through
 * setters.
 */
package com.cyleto.im.samimpro.entities.message;

import java.util.List;

/**
 * 消息内容体：序列化成 JSON 作为 ImMessage 的 content。Biulder 造出的是 FaceBody。
 */
public class MsgBaseBody {
    private String msgString;
    private String msgCodes;
    private String msgType;
    /**
     * Capitalised unlike the other fields, so a field-name based serializer writes the key
     * MessageBubbleName.
     */
    private String MessageBubbleName;
    /** 被 @ 的群成员 id；收方按 MsgEntity.aiteId 读 */
    private List<Long> aiteId;
    private Object msg_data;

    /**
     * The builder holds one body created with it, so calling build() twice returns the same
     * object, and builder calls made after build() change a body already handed out.
     */
    public static class Biulder {
        private final FaceBody body = new FaceBody();

        public Biulder msgString(String msgString) {
            body.setMsgString(msgString);
            return this;
        }

        public Biulder MessageBubbleName(String messageBubbleName) {
            body.setMessageBubbleName(messageBubbleName);
            return this;
        }

        public MsgBaseBody build() {
            return body;
        }
    }

    public void setMsgString(String msgString) {
        this.msgString = msgString;
    }

    public void setMsgCodes(String msgCodes) {
        this.msgCodes = msgCodes;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMessageBubbleName(String MessageBubbleName) {
        this.MessageBubbleName = MessageBubbleName;
    }

    public void setAiteId(List<Long> aiteId) {
        this.aiteId = aiteId;
    }

    public void setMsg_data(Object msg_data) {
        this.msg_data = msg_data;
    }
}
