/*
 * Carries a system notice total, kept as a String, together with one SysNoticeNewBean. Both stay
 * null until set, and callers must parse the total before counting with it.
 */
package com.cyleto.im.samimpro.uis.beans;

public class SystemNoticeData {
    String sysNoticeTotal;
    SysNoticeNewBean sysNoticeNew;

    public String getSysNoticeTotal() {
        return sysNoticeTotal;
    }

    public void setSysNoticeTotal(String sysNoticeTotal) {
        this.sysNoticeTotal = sysNoticeTotal;
    }

    public SysNoticeNewBean getSysNoticeNew() {
        return sysNoticeNew;
    }

    public void setSysNoticeNew(SysNoticeNewBean sysNoticeNew) {
        this.sysNoticeNew = sysNoticeNew;
    }
}
