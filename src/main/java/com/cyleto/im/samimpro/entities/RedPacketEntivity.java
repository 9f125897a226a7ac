/*
 * Holds one red packet's details: id, type, command, message, sender id, name and head URL,
 * amount, count, content, a limituser value and status. Every field is a string with at most a
 * getter and no setter, so values arrive only by reflection or deserialization.
 */
package com.cyleto.im.samimpro.entities;

import java.io.Serializable;

public class RedPacketEntivity implements Serializable {
    private String redPacketId;
    private String redPacketType;
    private String command;
    /**
     * msg has no getter, so nothing outside the class can read it without reflection.
     */
    private String msg;
    private String userId;
    private String name;
    private String headUrl;
    /**
     * Amount and count are text, so callers must parse them before any arithmetic and must handle
     * null.
     */
    private String redPacketAmount;
    private String redPacketCount;
    private String redPacketContent;
    private String limituser;
    private String status;

    public String getRedPacketId() {
        return redPacketId;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public String getCommand() {
        return command;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getRedPacketAmount() {
        return redPacketAmount;
    }

    public String getRedPacketCount() {
        return redPacketCount;
    }

    public String getRedPacketContent() {
        return redPacketContent;
    }

    public String getLimituser() {
        return limituser;
    }

    public String getStatus() {
        return status;
    }
}
