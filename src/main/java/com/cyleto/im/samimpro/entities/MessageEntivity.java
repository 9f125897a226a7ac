/*
 * Stores a Sugar ORM row with two party ids, type codes, a display nick and image, a content text
 * with its time, two counters, a top flag, an add state and a uniqueness key. Every number is a
 * primitive, so an unset field reads as zero rather than null. Each field has a plain getter and
 * setter and nothing is derived, so callers must keep the counters and the time consistent
 * themselves.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;

import java.io.Serializable;

public class MessageEntivity extends SugarRecord implements Serializable {
    private long fromid;
    private long destid;
    /**
     * fromType and fromtype are two separate fields that differ only in case; setting one leaves
     * the other at zero.
     */
    private int fromType;
    private int fromtype;
    private int type;
    private String nick;
    private String imgUrl;
    private String content;
    private long time;
    /**
     * messageNum and messageNumNotLine are independent counts; neither is computed from the other.
     */
    private long messageNum;
    private long messageNumNotLine;
    /**
     * TipEntity also keeps an int istop, and nothing in these classes keeps the two in step.
     */
    private int istop;
    private int addState;
    /**
     * Same name as the key in ImMessage and ReadedEntity; the class itself enforces no uniqueness
     * on it.
     */
    private String uniqueness;

    public long getFromid() {
        return fromid;
    }

    public void setFromid(long fromid) {
        this.fromid = fromid;
    }

    public long getDestid() {
        return destid;
    }

    public void setDestid(long destid) {
        this.destid = destid;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getFromtype() {
        return fromtype;
    }

    public void setFromtype(int fromtype) {
        this.fromtype = fromtype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(long messageNum) {
        this.messageNum = messageNum;
    }

    public long getMessageNumNotLine() {
        return messageNumNotLine;
    }

    public void setMessageNumNotLine(long messageNumNotLine) {
        this.messageNumNotLine = messageNumNotLine;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public int getAddState() {
        return addState;
    }

    public void setAddState(int addState) {
        this.addState = addState;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public void setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
    }
}
