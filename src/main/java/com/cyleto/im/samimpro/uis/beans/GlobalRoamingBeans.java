/*
 * Serializable page of GlobalRoamingUserBean entries, with the page size kept as a string.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;
import java.util.List;

public class GlobalRoamingBeans implements Serializable {
    private List<GlobalRoamingUserBean> list;
    private String pageSize;

    public List<GlobalRoamingUserBean> getList() {
        return list;
    }

    public String getPageSize() {
        return pageSize;
    }
}
