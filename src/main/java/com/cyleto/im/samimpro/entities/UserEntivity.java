/*
 * User profile that Sugar ORM stores as a table row, because it extends SugarRecord; it is also
 * the userLogin reply type, so login JSON fills it, token and socketUrl included. Every field
 * without @Ignore becomes a column, while friends and groups live only in memory. The accessors
 * are plain and check nothing.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class UserEntivity extends SugarRecord {
    private String mobilePrefix;
    private String mobile;
    private String password;
    /**
     * With field-name based JSON mapping the key must be IMNo exactly, and Sugar ORM also derives
     * the column name from this field, so renaming it changes both.
     */
    private String IMNo;
    private String name;
    private String nickName;
    private String headUrl;
    private String sex;
    private String sign;
    private String province;
    private String city;
    private String realName;
    private String idNo;
    /**
     * An int, unlike the string flags around it, so a reply without it leaves 0 while missing
     * string fields stay null.
     */
    private int isAuth;
    private String payInfo;
    /**
     * needAuth, newNotification and searchMobile are strings, matching the form fields that
     * updatePrivateSetting sends.
     */
    private String needAuth;
    private String newNotification;
    private String searchMobile;
    private String loginState;
    /** 登录返回：接口和 IM 连接的凭证 */
    private String token;
    /** 登录返回：IM（socket.io）服务的地址 */
    private String socketUrl;
    /** 登录返回：好友（含备注、黑名单）与所在的群（含成员），登录时存到本地，不存在这一行里 */
    @Ignore
    private List<ImFriendEntivity> friends;
    @Ignore
    private List<ImGroupEntivity> groups;

    /**
     * mobilePrefix and mobile are kept apart because userLogin and register send them as separate
     * fields.
     */
    public void setMobilePrefix(String mobilePrefix) {
        this.mobilePrefix = mobilePrefix;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }

    public String getToken() {
        return token;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public List<ImFriendEntivity> getFriends() {
        return friends;
    }

    public List<ImGroupEntivity> getGroups() {
        return groups;
    }

    public String getMobilePrefix() {
        return mobilePrefix;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getIMNo() {
        return IMNo;
    }

    public void setIMNo(String IMNo) {
        this.IMNo = IMNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(String needAuth) {
        this.needAuth = needAuth;
    }

    public String getNewNotification() {
        return newNotification;
    }

    public void setNewNotification(String newNotification) {
        this.newNotification = newNotification;
    }

    public String getSearchMobile() {
        return searchMobile;
    }

    public void setSearchMobile(String searchMobile) {
        this.searchMobile = searchMobile;
    }
}
