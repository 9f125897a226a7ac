/*
 * Exposes its SessionBean list only through a getter, so the list is null until something assigns
 * the field.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

/**
 * 离线会话同步（消息类型 1000）的内容：会话列表。
 */
public class SessionEntity {

    private List<SessionBean> sessions;

    public List<SessionBean> getSessions() {
        return sessions;
    }
}
