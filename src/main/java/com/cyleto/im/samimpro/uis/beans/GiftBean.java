/*
 * Gift entry with an int image value and a name, both read-only.
 */
package com.cyleto.im.samimpro.uis.beans;

public class GiftBean {
    private int image;
    private String name;

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
