/*
 * Stores a user id, a destination id and type, and an istop value as a Sugar ORM row. destId is a
 * String, while MessageEntivity keeps its ids as long values, so lookups between the two must
 * convert.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;

public class TipEntity extends SugarRecord {
    private String userId;
    private String destId;
    private int destType;
    /**
     * istop can be set but has no getter, and it defaults to zero.
     */
    private int istop;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public int getDestType() {
        return destType;
    }

    public void setDestType(int destType) {
        this.destType = destType;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }
}
