/*
 * Serializable, read-only record of a title, an image string and a date that is kept as three
 * separate strings for year, month and day.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;

public class SAlishiContentBean implements Serializable {
    private String title;
    private String img;
    private String year;
    private String month;
    private String day;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
