/*
 * Wraps a list of GroupLevelBean under the field info, and the list stays null until set.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class GroupLevelEntity {
    private List<GroupLevelBean> info;

    public List<GroupLevelBean> getInfo() {
        return info;
    }

    public void setInfo(List<GroupLevelBean> info) {
        this.info = info;
    }
}
