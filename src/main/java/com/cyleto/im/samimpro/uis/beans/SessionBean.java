/*
 * Sugar ORM record for one session list entry. It holds the message count and latest message, the
 * source type and ID, and saveUid. Every field is a String, including msgCount, so counts are
 * stored as text and must be parsed before any arithmetic.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.orm.SugarRecord;

/**
 * 回话列表
 */

public class SessionBean extends SugarRecord{
    String  msgCount;
   String  newMsg;
   String  fromType;
   String  fromId;
   String  saveUid;

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }
   public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public String getNewMsg() {
        return newMsg;
    }

    public void setNewMsg(String newMsg) {
        this.newMsg = newMsg;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getSaveUid() {
        return saveUid;
    }

    public void setSaveUid(String saveUid) {
        this.saveUid = saveUid;
    }
}
