/*
 * Holds one user record for a red packet: user id, amount, an isZui flag, name, head URL and
 * create time, all as strings.
 */
package com.cyleto.im.samimpro.entities;

import java.io.Serializable;

public class RedPacketUserEntivity implements Serializable {
    private String userId;
    private String amount;
    private String isZui;
    private String name;
    private String headUrl;
    private String createTime;

    public String getUserId() {
        return userId;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * isZui is the only field with a setter, so it is the only value that code can change after
     * the object is filled.
     */
    public void setIsZui(String isZui) {
        this.isZui = isZui;
    }

    public String getIsZui() {
        return isZui;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getCreateTime() {
        return createTime;
    }
}
