/*
 * Read-only result holder with code, name and remark strings and a nested ErrorEnvity.DataBean; it
 * has only getters, so values arrive by reflection.
 */
package com.cyleto.im.samimpro.entities;

public class AddFriendResultEntivity {
    private String code;
    private ErrorEnvity.DataBean data;
    private String name;
    private String remark;

    public String getCode() {
        return code;
    }

    public ErrorEnvity.DataBean getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }
}
