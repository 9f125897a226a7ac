/*
 * Decodes an image file at a power-of-two sample size, so large photos use less memory.
 */
package com.cyleto.im.samimpro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片按需缩小后解码
 */
public class BitmapUtils {

    /**
     * 解码 path 的图片，按 2 的倍数缩小到不小于 reqWidth x reqHeight；解不出时为 null
     */
    public static Bitmap decodeSampledBitmapFromFd(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles only while the next halving still meets both requested sizes. E.g. a 4000x3000
        // image with a 1000x1000 request stops at 2, since 4 would give 1000x750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
