/*
 * Plain data holder for one row of a letter-sorted list. Public fields carry the sort letter, the
 * multi-select flag and a country's name and code. Private fields, reached through getters and
 * setters, carry a contact's id, names, avatar address, IM number and group role. Nothing here
 * fills in or checks any field.
 */
package com.cyleto.im.samimpro.uis.widgets.sidebar;

/**
 * 按字母排序的列表的一行：通讯录里是好友（或群成员）的显示信息，国家/地区选择里是
 * 名字和区号（countryName、countryNumber），都带排序字母。
 * sortLetters 是分组字母（"A"-"Z"、"#"，星标好友为 "☆"），isSelecte 是多选时的勾选状态。
 */
public class CountrySortModel {

    /** 分组字母，见 CountryComparator */
    public String sortLetters;
    /** 多选列表里是否已勾选 */
    public boolean isSelecte;
    /** 国家/地区名 */
    public String countryName;
    /** 区号，如 "+86" */
    public String countryNumber;

    /**
     * Boxed Long, so it stays null until set.
     */
    private Long id;
    private String nickName;
    private String remark;
    private String headUrl;
    private String IMNo;
    /** 群成员角色："1" 群主，"2" 管理员 */
    private String role;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getIMNo() {
        return IMNo;
    }

    public void setIMNo(String IMNo) {
        this.IMNo = IMNo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
