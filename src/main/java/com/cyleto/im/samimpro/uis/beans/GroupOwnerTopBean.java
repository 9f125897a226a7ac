/*
 * Sugar ORM record that links a saveid and a groupid with an int type. Extending SugarRecord gives
 * it its own table along with save and query methods.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.orm.SugarRecord;

public class GroupOwnerTopBean extends SugarRecord{
    private String saveid;
    private String groupid;
    /**
     * type stays 0 until set.
     */
    private int type;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getSaveid() {
        return saveid;
    }

    public void setSaveid(String saveid) {
        this.saveid = saveid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
