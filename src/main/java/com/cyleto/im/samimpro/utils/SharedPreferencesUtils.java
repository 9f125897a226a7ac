/*
 * Stores and reads settings in the private "share_data" preference file. The typed put or get is
 * chosen from the runtime class of the value passed in. The stored type is not recorded
 * separately, so a read must pass a default of the same type that was written.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项的本地保存（字体大小、免打扰等）：值的类型由传入的值或默认值决定
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * 保存：String、Integer、Boolean、Float、Long 各存为对应类型，其他的存为文字
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Every other value, including Double and null, is stored as String.valueOf. So 1.5d
            // becomes "1.5" and null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 读取：按默认值的类型取，没有保存过时返回默认值
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A String or null default falls through to getString. If the default's type differs from
        // the stored type, SharedPreferences throws ClassCastException.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
