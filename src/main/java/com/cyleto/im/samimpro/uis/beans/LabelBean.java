/*
 * Serializable data holder for a label. It holds a sort key, a mark ID and name, the list of
 * LabelUserBean members, and a selection flag, and LabelSelectCircleBean wraps it. Because the
 * users list is serialized with the label, each LabelUserBean in it must also be serializable, or
 * writing the object fails.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;
import java.util.List;

public class LabelBean implements Serializable {
    private String sort;
    private String markId;
    private String markName;
    private List<LabelUserBean> users;
    /**
     * isSelect starts false, and the four-argument constructor does not set it, so every new label
     * begins unselected.
     */
    private boolean isSelect = false;
    public LabelBean() {

    }

    public LabelBean(String sort, String markId, String markName, List<LabelUserBean> users) {
        this.sort = sort;
        this.markId = markId;
        this.markName = markName;
        this.users = users;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public List<LabelUserBean> getUsers() {
        return users;
    }

    public void setUsers(List<LabelUserBean> users) {
        this.users = users;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
