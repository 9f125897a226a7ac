/*
 * Holds one UUID string, which getUUID returns; nothing in the class sets it.
 */
package com.cyleto.im.samimpro.entities;

/**
 * 登录通知（消息类型 15）的内容：登录设备的 UUID。
 */
public class GetUUID {

    private String UUID;

    public String getUUID() {
        return UUID;
    }
}
