/*
 * Sends the unread count as a badge-update broadcast that listening launchers can show on the app
 * icon.
 */
package com.cyleto.im.samimpro.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 桌面图标角标：把未读数广播给支持角标的桌面（BADGE_COUNT_UPDATE），0 表示清掉角标。
 */
public class BadgeTool {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * @param count 未读数，小于 0 按 0
     * @param type  角标种类，代码里只用 0（桌面图标）
     */
    public static void showCount(Context context, int count, int type) {
        if (context == null) {
            return;
        }
        try {
            // The launcher activity's class name tells the receiver which icon to badge. If the
            // package has no launch intent, that extra is left out.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            // Negative counts are clamped, e.g. -3 is sent as 0, which clears the badge.
            intent.putExtra("badge_count", Math.max(count, 0));
            intent.putExtra("badge_count_package_name", context.getPackageName());
            if (component != null) {
                intent.putExtra("badge_count_class_name", component.getClassName());
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Any failure is only logged, so callers never see an exception.
            Log.i("BadgeTool", "showCount: " + e.getMessage());
        }
    }
}
