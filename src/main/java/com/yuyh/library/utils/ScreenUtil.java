/*
 * Screen measurement helpers based on display metrics.
 */
package com.yuyh.library.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 底部虚拟按键栏高度：整个屏幕高度减去可用高度，没有时为 0
     */
    public static int getBottomStatusHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // Real height minus usable height, e.g. 2340 − 2214 = 126. Clamped so the result is never
        // below 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
