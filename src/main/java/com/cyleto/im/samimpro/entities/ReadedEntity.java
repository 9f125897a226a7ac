/*
 * Stores a msgid and a uniqueness key as a Sugar ORM row, both set through setters.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;

/**
 * 已读回执（消息类型 33）：对方已读的消息 id 和所在会话。
 */
public class ReadedEntity extends SugarRecord {

    private String msgid;
    private String uniqueness;

    /**
     * Sugar ORM builds objects through a no-argument constructor when it loads rows, so this
     * constructor must stay.
     */
    public ReadedEntity() {
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
    }
}
