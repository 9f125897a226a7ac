/*
 * Serializable group-invite record holding the group's id, name and icon, the inviter's id and
 * name, and the member count. Each is a string with a getter and a setter, and being Serializable
 * lets the record travel in an Intent or Bundle.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;

public class GroupQRcodeBean implements Serializable {
    private String groupId;
    private String groupName;
    private String groupIcon;
    private String groupInviterId;
    private String groupInviterName;
    /**
     * Kept as text, so the count must be parsed before comparing or adding.
     */
    private String groupMemberCount;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupInviterId() {
        return groupInviterId;
    }

    public void setGroupInviterId(String groupInviterId) {
        this.groupInviterId = groupInviterId;
    }

    public String getGroupInviterName() {
        return groupInviterName;
    }

    public void setGroupInviterName(String groupInviterName) {
        this.groupInviterName = groupInviterName;
    }

    public String getGroupMemberCount() {
        return groupMemberCount;
    }

    public void setGroupMemberCount(String groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }
}
