/*
 * Pairs a message id with a withdraw text; only the id has a setter.
 */
package com.cyleto.im.samimpro.entities.model;

public class WithdrawEntity {
    private String msgid;
    private String withdrawMessage;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getWithdrawMessage() {
        return withdrawMessage;
    }
}
