/*
 * Reads the display width in pixels from system resources.
 */
package com.yuyh.library.utils;

import android.content.res.Resources;

public class DimenUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
