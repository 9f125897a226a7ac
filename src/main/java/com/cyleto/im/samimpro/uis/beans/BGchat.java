/*
 * Persists a per-session chat background choice through Sugar ORM. Extending SugarRecord makes
 * each instance a table row, and the user ID, session ID and image path are all stored as plain
 * strings.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.orm.SugarRecord;

/**
 * 聊天背景图片
 */

public class BGchat extends SugarRecord{
    private String creatid;//用户ID
    private String sessionid;//回话ID
    private String bgchat;//切图路径

    public String getCreatid() {
        return creatid;
    }

    public void setCreatid(String creatid) {
        this.creatid = creatid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getBgchat() {
        return bgchat;
    }

    public void setBgchat(String bgchat) {
        this.bgchat = bgchat;
    }
}
