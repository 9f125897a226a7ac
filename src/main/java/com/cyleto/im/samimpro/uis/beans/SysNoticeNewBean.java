/*
 * Read-only system notice that holds a title, content and creation time as strings, with getters
 * and no setters.
 */
package com.cyleto.im.samimpro.uis.beans;

public class SysNoticeNewBean {
    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
