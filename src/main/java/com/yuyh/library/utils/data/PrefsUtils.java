/*
 * Thin wrapper that reads and writes string values in one private SharedPreferences file.
 */
package com.yuyh.library.utils.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，name 为文件名
 */
public class PrefsUtils {

    private final SharedPreferences prefs;

    public PrefsUtils(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk later, so get sees the new value
        // immediately.
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
