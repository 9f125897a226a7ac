/*
 * Keeps one application Context and at most one Toast in static fields. init must get a non-null
 * Context before anything shows, and each new message cancels the Toast still showing before it
 * shows its own.
 */
package com.yuyh.library.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：同一时间只显示一个 Toast，新的文字替换旧的。
 * 上下文在 BasePresenter 创建时（每个页面打开时）设置
 */
public class ToastUtils {

    private static Context sContext;
    private static Toast sToast;

    public static void init(Context context) {
        if (context != null) {
            // The application context is kept instead of the given one, so a static field never
            // holds a page's Context.
            sContext = context.getApplicationContext();
        }
    }

    public void showSingleToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        if (sContext == null || msg == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(sContext, msg, duration);
        sToast.show();
    }
}
