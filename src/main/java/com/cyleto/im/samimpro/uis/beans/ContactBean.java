/*
 * Holds one contact row with a header, phone, note name, nickname and an existence flag.
 * ContactImportEntity wraps a list of these.
 */
package com.cyleto.im.samimpro.uis.beans;

public class ContactBean {
    private String header;
    /**
     * isExists is kept as a String, so any flag value is compared as text, and it is null until
     * set.
     */
    private String isExists;
    private String phone;
    private String markName;
    private String nickName;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getIsExists() {
        return isExists;
    }

    public void setIsExists(String isExists) {
        this.isExists = isExists;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
