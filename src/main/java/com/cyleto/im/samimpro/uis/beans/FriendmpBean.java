/*
 * Contact record whose id, avatar URL, nickname, IM value and type are all strings. Only the
 * nickname can be read back through this class.
 */
package com.cyleto.im.samimpro.uis.beans;

public class FriendmpBean {
    /**
     * All fields start null until their setters run.
     */
    private String contactId;
    private String headUrl;
    private String nickName;
    private String IM;
    private String type;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIM(String IM) {
        this.IM = IM;
    }

    public void setType(String type) {
        this.type = type;
    }
}
