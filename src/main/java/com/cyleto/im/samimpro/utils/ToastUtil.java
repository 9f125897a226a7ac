package com.cyleto.im.samimpro.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 解决多次点击toast不显示时间问题
 *
 * 替换Toast
 */
public class ToastUtil {
    /**
     * One Toast is reused, so repeated calls replace its text instead of queuing; it keeps the
     * first caller's application context.
     */
    private static Toast mToast;

    public static void showtoast(Context context, String str) {
        try {
            if (mToast == null) {
                mToast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            mToast.setText(str);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
