/*
 * Wrapper whose only field is a list of SystemNoticeListBean entries.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class SystemNoticeListData {
    private List<SystemNoticeListBean> list;

    public List<SystemNoticeListBean> getList() {
        return list;
    }
}
