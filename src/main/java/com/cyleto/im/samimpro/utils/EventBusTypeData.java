/*
 * EventBus payload: an int type code plus one or two strings, set only by the constructors and
 * with no setters. The two-argument constructor leaves msgA null, so subscribers must allow for
 * that.
 */
package com.cyleto.im.samimpro.utils;

/**
 * EventBus 事件：类型码（见 EventBusType）加一到两段文字，如 9021 群号和退群成员 id。
 */
public class EventBusTypeData {

    private int type;
    private String msg;
    private String msgA;

    public EventBusTypeData(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public EventBusTypeData(int type, String msg, String msgA) {
        this.type = type;
        this.msg = msg;
        this.msgA = msgA;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgA() {
        return msgA;
    }
}
