/*
 * Holds one msgid string, exposed only through getMsgid.
 */
package com.cyleto.im.samimpro.entities;

public class PayString {
    private String msgid;

    public String getMsgid() {
        return msgid;
    }
}
