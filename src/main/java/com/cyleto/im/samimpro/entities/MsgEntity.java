/*
 * Holds a message string, a code string, a type string, a list of aiteId values and an untyped
 * payload. msgType can only be set and msg_data can only be read, so the payload is filled only by
 * reflection.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class MsgEntity {
    private String msgString;
    private String msgCodes;
    private String msgType;
    private List<String> aiteId;
    /**
     * Declared as Object, so callers must check its runtime type before casting it; it is null
     * when nothing filled it.
     */
    private Object msg_data;

    public String getMsgString() {
        return msgString;
    }

    public void setMsgString(String msgString) {
        this.msgString = msgString;
    }

    public String getMsgCodes() {
        return msgCodes;
    }

    public void setMsgCodes(String msgCodes) {
        this.msgCodes = msgCodes;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public List<String> getAiteId() {
        return aiteId;
    }

    public void setAiteId(List<String> aiteId) {
        this.aiteId = aiteId;
    }

    public Object getMsg_data() {
        return msg_data;
    }
}
