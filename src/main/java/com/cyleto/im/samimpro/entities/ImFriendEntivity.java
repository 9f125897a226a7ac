/*
 * Holds a contact's profile as a Sugar ORM row: ids, number, names, avatar, sex, signature,
 * location, string flags, create time and a group role. The two circle-permission fields are
 * @Ignore, so they live only in memory and are never written to the table; a row loaded back has
 * them as null. getGroupFriendEntivity builds the matching group-member record and mirrors
 * GroupFriendEntivity.getImFriend. Flags are strings, so callers compare text such as "1" rather
 * than test booleans.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class ImFriendEntivity extends SugarRecord implements Serializable {
    private Long currentid;
    private String userId;
    private String IMNo;
    private String mobile;
    private String name;
    private String nickName;
    private String remark;
    private String markName;
    private String headUrl;
    private String sex;
    private String sign;
    private String province;
    private String city;
    private String isBlack;
    private String isStar;
    private String receiveTip;
    private String createTime;
    /** 作为群成员时的角色："1" 群主、"2" 管理员、"3" 成员 */
    private String role;
    /** 朋友圈权限（getUserById 带回，不存本地）："1" 不让他(她)看我的朋友圈 */
    @Ignore
    private String notLookMe;
    /** "1" 不看他(她)的朋友圈 */
    @Ignore
    private String notLookHim;

    /**
     * 这个好友作为群成员的记录（未保存；uid 与所属群由调用方设置）。
     */
    public GroupFriendEntivity getGroupFriendEntivity() {
        GroupFriendEntivity groupFriend = new GroupFriendEntivity();
        // getId is the Sugar row id, so the member uid equals this friend's id; if no id was
        // assigned or set by saving, uid is null.
        groupFriend.setUid(getId());
        groupFriend.setName(name);
        groupFriend.setHeadUrl(headUrl);
        // Only name, avatar and create time travel with the uid; role, markName, remark and
        // nickName stay null on the new record.
        groupFriend.setCreateTime(createTime);
        return groupFriend;
    }

    public void setCurrentid(Long currentid) {
        this.currentid = currentid;
    }

    public String getUserId() {
        return userId;
    }

    public String getIMNo() {
        return IMNo;
    }

    public String getMobile() {
        return mobile;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * The flag is stored as text, like isStar and receiveTip, not as a boolean.
     */
    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getIsStar() {
        return isStar;
    }

    public String getReceiveTip() {
        return receiveTip;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getNotLookMe() {
        return notLookMe;
    }

    public String getNotLookHim() {
        return notLookHim;
    }
}
