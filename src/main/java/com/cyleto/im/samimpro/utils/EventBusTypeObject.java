/*
 * EventBus payload with a type code, an id and one extra string, all set once by the constructor
 * and read through getters. What uid and sessiontype hold depends on the type.
 */
package com.cyleto.im.samimpro.utils;

/**
 * EventBus 事件：类型码（见 EventBusType）、对象 id（用户或群）和附带的值，
 * 如 9003 群号和新头像地址、9001 好友 id 和会话类型。
 */
public class EventBusTypeObject {

    private int type;
    private String uid;
    private String sessiontype;

    public EventBusTypeObject(int type, String uid, String sessiontype) {
        this.type = type;
        this.uid = uid;
        this.sessiontype = sessiontype;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getSessiontype() {
        return sessiontype;
    }
}
