package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;

public class ReadedEntity extends SugarRecord {
    private String msgid;
    private String uniqueness;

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
