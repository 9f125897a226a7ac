/*
 * Holds a group's settings as a Sugar ORM row: creator, names, avatar, description, join rules,
 * fee, level, expiry, silence and pinning values. notices and members are @Ignore lists, so they
 * live only in memory and are not restored when a row is loaded. setGroupEntivity merges a server
 * copy into a stored row field by field. The merged object keeps this row's id, so a later save
 * goes to the same row.
 */
package com.cyleto.im.samimpro.entities;

import com.cyleto.im.samimpro.uis.beans.NoticeBean;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class ImGroupEntivity extends SugarRecord implements Serializable {
    private Long currentid;
    private Long createrId;
    private String name;
    private String markName;
    private String headUrl;
    private String descriptions;
    /**
     * Boxed Integer, so getReceiveTip returns null for a row where it was never set, and unboxing
     * that null throws.
     */
    private Integer receiveTip;
    /**
     * Primitive boolean, so it defaults to false rather than null.
     */
    private boolean isshowname;
    private String joinStatus;
    private String question;
    private String answer;
    private String fee;
    private String level;
    private String expire;
    /**
     * Text flag kept apart from silence, the end time; setGroupEntivity always copies the two
     * together.
     */
    private String isSilence;
    private String silence;
    private String msgTop;
    /** 群公告（getGroupById 带回，不存本地） */
    @Ignore
    private List<NoticeBean> notices;
    /** 群成员（登录返回的群带着，存为 GroupFriendEntivity） */
    @Ignore
    private List<ImFriendEntivity> members;

    /**
     * 用服务器返回的群资料更新本地这一行；本地的 id、currentid、receiveTip、isshowname 保持不变。
     */
    public void setGroupEntivity(ImGroupEntivity group) {
        // Nothing is checked before copying, so a null in the server copy overwrites the local
        // value, for example a null name clears the stored name.
        createrId = group.createrId;
        name = group.name;
        markName = group.markName;
        headUrl = group.headUrl;
        descriptions = group.descriptions;
        joinStatus = group.joinStatus;
        question = group.question;
        answer = group.answer;
        fee = group.fee;
        level = group.level;
        expire = group.expire;
        isSilence = group.isSilence;
        silence = group.silence;
        msgTop = group.msgTop;
    }

    public void setCurrentid(Long currentid) {
        this.currentid = currentid;
    }

    public Long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(Long createrId) {
        this.createrId = createrId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public Integer getReceiveTip() {
        return receiveTip;
    }

    public void setReceiveTip(Integer receiveTip) {
        this.receiveTip = receiveTip;
    }

    public boolean isshowname() {
        return isshowname;
    }

    public void setIsshowname(boolean isshowname) {
        this.isshowname = isshowname;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getIsSilence() {
        return isSilence;
    }

    public void setIsSilence(String isSilence) {
        this.isSilence = isSilence;
    }

    /** 禁言到期的时刻（毫秒）；空为未禁言 */
    public String getSilence() {
        return silence;
    }

    public void setSilence(String silence) {
        this.silence = silence;
    }

    public String getMsgTop() {
        return msgTop;
    }

    public void setMsgTop(String msgTop) {
        this.msgTop = msgTop;
    }

    public List<NoticeBean> getNotices() {
        return notices;
    }

    /**
     * Like notices, this is null after a load from the table and is only present on objects built
     * in memory.
     */
    public List<ImFriendEntivity> getMembers() {
        return members;
    }
}
