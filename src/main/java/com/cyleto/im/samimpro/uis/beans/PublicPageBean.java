/*
 * Wraps one list of PublicCodeBean items.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class PublicPageBean {
    private List<PublicCodeBean> list;

    public List<PublicCodeBean> getList() {
        return list;
    }
}
