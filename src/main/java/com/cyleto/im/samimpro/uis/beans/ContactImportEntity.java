/*
 * Wraps a list of ContactBean under the field info, and the list stays null until set.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class ContactImportEntity {
    private List<ContactBean> info;

    public List<ContactBean> getInfo() {
        return info;
    }

    public void setInfo(List<ContactBean> info) {
        this.info = info;
    }
}
