/*
 * Sugar ORM row that links a conversation id and a message id with a user id. userId has a setter
 * but no getter, so it is written here and never read back through this class.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;

public class AiteEntivity extends SugarRecord {
    private Long destId;
    private String msgId;
    private String userId;

    public Long getDestId() {
        return destId;
    }

    public void setDestId(Long destId) {
        this.destId = destId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
