/*
 * Serializable so instances can travel in an Intent extra. Its six string fields have only
 * getters, so they are filled by reflection.
 */
package com.cyleto.im.samimpro.entities;

import java.io.Serializable;

/**
 * 一条收藏（addcolaction 存入的）：type "1" 文字、"2" 图片、"3" 语音、"4" 文件；
 * url 为发送者头像，content 为消息内容
 */
public class CollectionEntivity implements Serializable {
    private String id;
    /**
     * type is a string, so compare it against "1" to "4" as text.
     */
    private String type;
    private String url;
    private String content;
    private String fromName;
    private String fromId;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromId() {
        return fromId;
    }
}
