/*
 * Stores one group member as a Sugar ORM row, linked to a user by uid and to a group by
 * belongGroupId. getImFriend builds an unsaved ImFriendEntivity from it, and
 * ImFriendEntivity.getGroupFriendEntivity goes the other way. Both conversions copy the same name,
 * head URL and create time. nickName and remark have getters but no setters, so they can only be
 * filled by the ORM or by reflection.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;

import java.io.Serializable;

public class GroupFriendEntivity extends SugarRecord implements Serializable {
    private Long uid;
    private Long belongGroupId;
    private String name;
    private String nickName;
    private String remark;
    private String markName;
    private String headUrl;
    private String role;
    /** 入群时间（毫秒），群资料页按它排出最近入群的成员 */
    private String createTime;

    /**
     * 群成员对应的好友对象（未保存），id 即成员的 uid。
     */
    public ImFriendEntivity getImFriend() {
        ImFriendEntivity friend = new ImFriendEntivity();
        // The friend takes uid as its id; this row's own Sugar id is not carried over, so the
        // result stands for the user rather than for this membership row.
        friend.setId(uid);
        friend.setName(name);
        friend.setHeadUrl(headUrl);
        // Role, markName, nickName and remark are not copied, so the returned friend has them as
        // null.
        friend.setCreateTime(createTime);
        return friend;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setBelongGroupId(Long belongGroupId) {
        this.belongGroupId = belongGroupId;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
