/*
 * Read-only entry of a system notice list: id, title, content and creation time, each a string
 * exposed only by a getter.
 */
package com.cyleto.im.samimpro.uis.beans;

public class SystemNoticeListBean {
    private String id;
    private String title;
    private String content;
    private String createTime;

    public String getId() {
        return id;
    }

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
