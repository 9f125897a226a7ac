/*
 * Holds a name and a number pair, both readable and writable at any time; either one is null until
 * it is set.
 */
package com.cyleto.im.samimpro.entities;

public class PhoneUserEntivity {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
