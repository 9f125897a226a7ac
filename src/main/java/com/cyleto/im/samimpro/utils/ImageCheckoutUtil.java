/*
 * Measures a bitmap's memory in bytes, and decodes a file with failures returned as null.
 */
package com.cyleto.im.samimpro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片大小检查：发送前看图片占多少字节。
 */
public class ImageCheckoutUtil {

    /** 图片占用的字节数，bitmap 为 null 时为 0 */
    public static int getImageSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Width × height × bytes per pixel, e.g. 100x100 in ARGB_8888 is 40000.
        return bitmap.getByteCount();
    }

    /** 读本地图片，读不到时为 null */
    public static Bitmap getLoacalBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }
}
