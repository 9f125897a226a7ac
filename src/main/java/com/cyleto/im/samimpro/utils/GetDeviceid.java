package com.cyleto.im.samimpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机的设备标识：第一次取时生成一个 UUID 存起来，以后一直用它。
 * 登录时上报，另一台设备登录的通知（消息类型 15）里带的 UUID 与它比较。
 */
public class GetDeviceid {

    private static final String PREFS = "device_id";

    public static synchronized String id(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
