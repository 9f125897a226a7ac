package com.cyleto.im.samimpro.entities.model;

/**
 * 撤回消息（消息类型 32）的内容：被撤回消息的 id。
 */
public class WithdrawEntity {

    private String msgid;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
