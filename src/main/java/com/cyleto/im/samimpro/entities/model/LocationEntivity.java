/*
 * Read-only pair of an address text and a url.
 */
package com.cyleto.im.samimpro.entities.model;

public class LocationEntivity {
    private String addr;
    private String url;

    public String getAddr() {
        return addr;
    }

    public String getUrl() {
        return url;
    }
}
