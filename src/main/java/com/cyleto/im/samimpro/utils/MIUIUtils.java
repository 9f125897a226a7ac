/*
 * Classifies the device by its lower-cased Build.MANUFACTURER into one of three tags. The checks
 * are substring matches, and the "xiaomi" test runs before the Huawei/Honor test; a null
 * manufacturer falls through to SYS_OTHER.
 */
package com.cyleto.im.samimpro.utils;

import android.os.Build;

/**
 * 判断手机系统：小米 MIUI、华为 EMUI 或其它
 */
public class MIUIUtils {

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_OTHER = "sys_other";

    public static String getSystem() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return SYS_MIUI;
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return SYS_EMUI;
        }
        return SYS_OTHER;
    }
}
