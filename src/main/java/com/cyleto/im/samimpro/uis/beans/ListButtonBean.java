/*
 * Holds one button label that can be read and set.
 */
package com.cyleto.im.samimpro.uis.beans;

public class ListButtonBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
