/*
 * Sugar ORM record that stores a message skin and a general skin as strings under a user ID. It is
 * also Serializable, so the same object can be written through Java serialization.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 准备好的皮肤列表
 */

public class ReadySkinBean extends SugarRecord implements Serializable{

    String userId;

    String msgSkin;

    String skin;

    /**
     * Sugar ORM uses this empty constructor when it rebuilds rows, while the three-argument
     * constructor fills every field.
     */
    public ReadySkinBean() {
    }

    public ReadySkinBean(String userId, String msgSkin, String skin) {
        this.userId = userId;
        this.msgSkin = msgSkin;
        this.skin = skin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgSkin() {
        return msgSkin;
    }

    public void setMsgSkin(String msgSkin) {
        this.msgSkin = msgSkin;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }
}
