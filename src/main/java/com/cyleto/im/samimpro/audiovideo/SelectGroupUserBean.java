/*
 * Pairs a group member with a selection flag, starting false, for the invite picker; both adapters
 * read the member, and only SelectGroupUserAdapter reads the flag.
 */
package com.cyleto.im.samimpro.audiovideo;

import com.cyleto.im.samimpro.entities.GroupFriendEntivity;

import java.io.Serializable;

/**
 * 选择多人邀请请求数据源
 */
public class SelectGroupUserBean implements Serializable {

    private GroupFriendEntivity groupFriendEntivity;
    private boolean isSelect=false;
    public SelectGroupUserBean() {
    }
    public SelectGroupUserBean(GroupFriendEntivity groupFriendEntivity) {
        this.groupFriendEntivity = groupFriendEntivity;
    }

    public GroupFriendEntivity getGroupFriendEntivity() {
        return groupFriendEntivity;
    }

    public void setGroupFriendEntivity(GroupFriendEntivity groupFriendEntivity) {
        this.groupFriendEntivity = groupFriendEntivity;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
