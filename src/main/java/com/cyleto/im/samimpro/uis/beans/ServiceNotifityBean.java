/*
 * Write-only record for a service notification. The message, session and destination ids, sender
 * type, name, icon URL, content and time are all strings. Each one is assigned through its own
 * setter, and the class declares no getters.
 */
package com.cyleto.im.samimpro.uis.beans;

public class ServiceNotifityBean {
    private String messageId;
    private String sessionId;
    private String destId;
    private String fromType;
    private String name;
    private String iconUrl;
    private String content;
    private String time;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
