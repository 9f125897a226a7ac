/*
 * Entry whose values are fixed once by the constructor and only read afterwards; name and url are
 * strings, and imgRes is an int resource id for the icon.
 */
package com.cyleto.im.samimpro.uis.beans;

/**
 * 会话列表下拉头里的一个小入口：名字、图标资源和链接。
 */
public class TopSmallBean {

    private String name;
    private int imgRes;
    private String url;

    public TopSmallBean(String name, int imgRes, String url) {
        this.name = name;
        this.imgRes = imgRes;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getUrl() {
        return url;
    }
}
