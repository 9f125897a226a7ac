/*
 * Device id and language preference helpers. Both store their values in the same private
 * SharedPreferences file.
 */
package com.yuyh.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class Utils {

    private static final String PREFS = "library_utils";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_UDID = "udid";

    /**
     * 设备唯一标识：ANDROID_ID，取不到时生成一个 UUID 并保存
     */
    public static String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used whenever it is non-empty; the stored fallback is only read when it is
        // missing.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_UDID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes asynchronously, but later reads in the same process already see the
            // value, so repeated calls return the same UUID.
            prefs.edit().putString(KEY_UDID, id).apply();
        }
        return id;
    }

    /**
     * 语言设置：type 1 保存 language 并返回它，type 2 读取已保存的（没有时为空串）。
     * 代码 "1" 简体中文、"2" 繁体中文、"3" 英语、"4" 日语、"5" 韩语
     */
    public static String saveLanguage(Context context, String language, int type) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Any type other than 1 reads the value back, not only type 2.
        if (type == 1) {
            prefs.edit().putString(KEY_LANGUAGE, language).apply();
            return language;
        }
        return prefs.getString(KEY_LANGUAGE, "");
    }
}
