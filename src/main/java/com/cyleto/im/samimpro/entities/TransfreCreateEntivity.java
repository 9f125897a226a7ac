/*
 * Reply of sendTransfer in PGApi: the new transfer's id, amount, destination, message and a
 * MsgObj. It is Serializable and has no setters, so only reflection fills it.
 */
package com.cyleto.im.samimpro.entities;

import com.cyleto.im.samimpro.uis.beans.MsgObj;

import java.io.Serializable;

public class TransfreCreateEntivity implements Serializable {
    private String id;
    private String amount;
    private String destId;
    private String msg;
    private MsgObj msgObj;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDestId() {
        return destId;
    }

    public String getMsg() {
        return msg;
    }

    public MsgObj getMsgObj() {
        return msgObj;
    }
}
