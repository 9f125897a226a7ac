/*
 * Gives the screen height in pixels from the context's display metrics.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ContentUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
