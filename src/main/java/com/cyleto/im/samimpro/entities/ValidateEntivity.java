/*
 * Reply of many PGApi calls, keeping one info string.
 */
package com.cyleto.im.samimpro.entities;

public class ValidateEntivity {
    private String info;

    public String getInfo() {
        return info;
    }
}
