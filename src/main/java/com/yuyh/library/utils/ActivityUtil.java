/*
 * Static helper that hides the soft keyboard for an activity.
 */
package com.yuyh.library.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtil {

    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyboard(Activity activity) {
        // The window token comes from the focused view. When nothing has focus, no hide request is
        // made.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
