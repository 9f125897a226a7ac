/*
 * Data holder for one group level entry, with level, lid, expire and fee all kept as strings.
 * GroupLevelEntity carries a list of these.
 */
package com.cyleto.im.samimpro.uis.beans;

public class GroupLevelBean {
    private String level;
    private String lid;
    /**
     * expire and fee are Strings, so any date or amount handling must parse them first.
     */
    private String expire;
    private String fee;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
