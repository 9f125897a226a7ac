/*
 * Stores a user ID with a background image path as a Sugar ORM row. Unlike BGchat, it carries no
 * session ID.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.orm.SugarRecord;

/**
 * 聊天背景图片
 */

public class BGsetAll extends SugarRecord{
    private String creatid;//用户ID
    private String bgpath;//切图路径

    public String getCreatid() {
        return creatid;
    }

    public void setCreatid(String creatid) {
        this.creatid = creatid;
    }

    public String getBgpath() {
        return bgpath;
    }

    public void setBgpath(String bgpath) {
        this.bgpath = bgpath;
    }
}
