/*
 * Mutable video description filled through setters: local path, bitmap path, size, url, a bitmap
 * url and a bubble name.
 */
package com.cyleto.im.samimpro.entities;

public class VedioEntity {
    private String vedioPath;
    private String vedioBitmappath;
    private int vedioSize;
    private String vedioUrl;
    /**
     * The field name itself starts with get, so its setter is setGetVedioBitmapUrl, and field-name
     * based JSON writes the key getVedioBitmapUrl.
     */
    private String getVedioBitmapUrl;
    private String messageBubbleName;

    public String getVedioPath() {
        return vedioPath;
    }

    public void setVedioPath(String vedioPath) {
        this.vedioPath = vedioPath;
    }

    public String getVedioBitmappath() {
        return vedioBitmappath;
    }

    public void setVedioBitmappath(String vedioBitmappath) {
        this.vedioBitmappath = vedioBitmappath;
    }

    public void setVedioSize(int vedioSize) {
        this.vedioSize = vedioSize;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public void setGetVedioBitmapUrl(String getVedioBitmapUrl) {
        this.getVedioBitmapUrl = getVedioBitmapUrl;
    }

    public void setMessageBubbleName(String messageBubbleName) {
        this.messageBubbleName = messageBubbleName;
    }
}
