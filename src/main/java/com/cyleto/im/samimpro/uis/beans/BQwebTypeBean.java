/*
 * Plain data holder for a sticker entry. It holds its URL, a data ID, a GIF flag kept as a string,
 * and two int fields, w and h.
 */
package com.cyleto.im.samimpro.uis.beans;

public class BQwebTypeBean {

    private String sticker_url;
    private String data_id;
    /**
     * is_gif is a String, not a boolean, so callers must compare its text rather than test it
     * directly.
     */
    private String is_gif;
    /**
     * w and h stay 0 until set.
     */
    private int w;
    private int h;

    public String getSticker_url() {
        return sticker_url;
    }

    public void setSticker_url(String sticker_url) {
        this.sticker_url = sticker_url;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getIs_gif() {
        return is_gif;
    }

    public void setIs_gif(String is_gif) {
        this.is_gif = is_gif;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
