/*
 * Pairs an integer event type with a string payload. Both are set once in the constructor and read
 * through getters.
 */
package com.yuyh.library.utils;

/**
 * EventBus 事件：类型 + 字符串内容
 */
public class EventObjectStr {

    private int type;
    private String info;

    public EventObjectStr(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }
}
