/*
 * Holds the same fields that ImMessage.setMsgInfo copies, plus msgId and isFired, as primitives
 * and strings; fromId and fromName differ from ImMessage only in case. Only isFired has a getter,
 * so any other value is reachable only through reflection.
 */
package com.cyleto.im.samimpro.entities;

public class MessageIMData {
    private String msgId;
    private long fromId;
    private long destId;
    private int fromType;
    private String fromName;
    private String imageIconUrl;
    private String content;
    private int messageType;
    private long sendTime;
    private long receiveTime;
    private int status;
    private int version;
    private int devType;
    private int geoId;
    private String fileUrl;
    private String isFired;

    public String getIsFired() {
        return isFired;
    }
}
