/*
 * Read-only view of one transfer, the reply type of getTransfer and receiveTransfer in PGApi. Its
 * fields have no setters, so they are filled only by reflection, as in JSON parsing. It is
 * Serializable, so it can be written with Java serialization.
 */
package com.cyleto.im.samimpro.entities;

import com.cyleto.im.samimpro.uis.beans.MsgObj;

import java.io.Serializable;

public class TransferViewEntivity implements Serializable {
    private String id;
    private String amount;
    private String destId;
    private String msg;
    private MsgObj msgObj;
    /** 转账人 */
    private String userId;
    private String name;
    /** 1 待收款，2 已收款 */
    private String status;
    /**
     * createTime and receiveTime stay as the strings the server sends; nothing here parses them.
     */
    private String createTime;
    private String receiveTime;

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

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }
}
