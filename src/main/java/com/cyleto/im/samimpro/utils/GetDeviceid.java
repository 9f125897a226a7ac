/*
 * Returns this device's identifier by delegating to the library's Utils.getUDID.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;

import com.yuyh.library.utils.Utils;

/**
 * 本机的设备标识（库里 Utils.getUDID）。另一台设备登录的通知（消息类型 15）里带的 UUID 与它比较。
 */
public class GetDeviceid {

    public static String id(Context context) {
        return Utils.getUDID(context);
    }
}
