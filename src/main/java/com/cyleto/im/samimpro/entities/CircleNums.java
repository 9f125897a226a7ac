/*
 * Sugar ORM row with ten columns covering times, feed text, names, image addresses, a read flag, a
 * message, a type and unicid. Seven fields have both a setter and a getter, but feedid, isread and
 * unicid can only be set here. isread is stored as a string, not a boolean.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;

public class CircleNums extends SugarRecord {
    /**
     * Boxed Long and Integer let a column stay null instead of defaulting to 0.
     */
    private Long creattime;
    private String feedid;
    private String feedmsg;
    private String fromuserimgurl;
    private String fromusername;
    private String imgurl;
    private String isread;
    private String msg;
    private Integer type;
    private String unicid;

    public void setCreattime(Long creattime) {
        this.creattime = creattime;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public void setFeedmsg(String feedmsg) {
        this.feedmsg = feedmsg;
    }

    public String getFromuserimgurl() {
        return fromuserimgurl;
    }

    public void setFromuserimgurl(String fromuserimgurl) {
        this.fromuserimgurl = fromuserimgurl;
    }

    public void setFromusername(String fromusername) {
        this.fromusername = fromusername;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUnicid(String unicid) {
        this.unicid = unicid;
    }

    public Long getCreattime() {
        return creattime;
    }

    public String getFeedmsg() {
        return feedmsg;
    }

    public String getFromusername() {
        return fromusername;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getType() {
        return type;
    }
}
