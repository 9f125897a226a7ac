/*
 * Pairs a mark name with a phone number that are fixed at construction, since there are no
 * setters; nulls are stored as given.
 */
package com.cyleto.im.samimpro.entities;

public class PhoneUserSQLEntivity {
    private String markName;
    private String phone;

    public PhoneUserSQLEntivity(String markName, String phone) {
        this.markName = markName;
        this.phone = phone;
    }

    public String getMarkName() {
        return markName;
    }

    public String getPhone() {
        return phone;
    }
}
