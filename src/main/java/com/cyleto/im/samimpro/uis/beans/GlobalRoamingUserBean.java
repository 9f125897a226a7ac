/*
 * Serializable, read-only user record with id, name, avatar URL, signature, sex and location.
 * Latitude and longitude are strings, so any distance math must parse them first.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;

public class GlobalRoamingUserBean implements Serializable {
    private String id;
    private String name;
    private String headUrl;
    private String sign;
    private String sex;
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getSex() {
        return sex;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
