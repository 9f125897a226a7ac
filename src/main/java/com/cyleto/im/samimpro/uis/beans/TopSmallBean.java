package com.cyleto.im.samimpro.uis.beans;

public class TopSmallBean {
    private String name;
    private int image;
    private String url;

    public TopSmallBean(String name, int image, String url) {
        this.name = name;
        this.image = image;
        this.url = url;
    }
}
