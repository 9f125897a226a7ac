/*
 * Turns a camera or gallery activity result into a path and a decoded bitmap, and passes them to a
 * listener.
 */
package com.yuyh.library.utils.io;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * 拍照、选图返回结果的处理
 */
public class PhotoUtils {

    public interface OnPhotoResultListener {
        /**
         * @param photoPath 图片 Uri 的路径部分
         * @param bitmap    解码出的图片，解码失败时为 null
         */
        void onPhotoResult(String photoPath, Bitmap bitmap);
    }

    /**
     * 在 onActivityResult 中调用：结果成功且带有图片 Uri 时回调 listener
     */
    public static void setOnPhotoResultListener(Activity activity, int requestCode, int resultCode, Intent data, OnPhotoResultListener listener) {
        // Returns without calling the listener when the result is not OK, there is no Uri, or the
        // listener is missing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || listener == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap = null;
        // Any failure while opening or decoding is printed and leaves bitmap null, instead of
        // stopping the callback.
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener still runs after a failed decode, receiving the Uri path with a null
        // bitmap.
        listener.onPhotoResult(uri.getPath(), bitmap);
    }
}
