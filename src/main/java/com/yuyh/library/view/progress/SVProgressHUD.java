/*
 * Shows a non-cancelable dialog with a horizontal progress bar from 0 to 100 and a line of text,
 * one dialog cached per Context. showWithProgress, getProgressBar and setText all go through get,
 * which builds and caches the dialog on first use, so the last two can create a dialog that is not
 * yet showing. showWithProgress resets the bar to 0 and sets dimming from the mask type. dismiss
 * only hides the dialog, which stays cached for reuse. One lifecycle listener, registered on the
 * first Activity seen, drops each Activity's entry when it is destroyed.
 */
package com.yuyh.library.view.progress;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 带进度条和文字的提示框，每个 Context 一个。dismiss 后仍保留，getProgressBar 始终可用
 */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        /** 不遮挡背景 */
        Clear,
        /** 背景变暗 */
        Black
    }

    /**
     * Weak keys let an entry go once its Context is no longer referenced elsewhere. Lookups use
     * the Context itself as the key.
     */
    private static final Map<Context, SVProgressHUD> HUDS = new WeakHashMap<>();

    /**
     * The Application is shared by all activities, so this flag keeps the lifecycle listener
     * registered only once per process.
     */
    private static boolean sCallbacksRegistered;

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView textView;

    private SVProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp in pixels, used as the padding and, times ten, as the bar width. At a density of
        // 2.0 that is 40 px padding and a 400 px bar.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(progressBar, new LinearLayout.LayoutParams(pad * 10, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(textView);
        dialog.setContentView(layout);
    }

    private static SVProgressHUD get(Context context) {
        SVProgressHUD hud = HUDS.get(context);
        if (hud == null) {
            hud = new SVProgressHUD(context);
            HUDS.put(context, hud);
            watchDestroy(context);
        }
        return hud;
    }

    private static void watchDestroy(Context context) {
        // Non-Activity contexts get no listener. If the first context is not an Activity the flag
        // stays false, so a later Activity can still register it.
        if (sCallbacksRegistered || !(context instanceof Activity)) return;
        sCallbacksRegistered = true;
        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {
                HUDS.remove(activity);
            }
        });
    }

    public static void showWithProgress(Context context, String text, SVProgressHUDMaskType maskType) {
        SVProgressHUD hud = get(context);
        hud.textView.setText(text);
        hud.progressBar.setProgress(0);
        if (maskType == SVProgressHUDMaskType.Clear) {
            hud.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            hud.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // show can throw when the Context's window is no longer valid, for example for a finishing
        // Activity. The exception is printed and not passed on.
        try {
            hud.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ProgressBar getProgressBar(Context context) {
        return get(context).progressBar;
    }

    public static void setText(Context context, String text) {
        get(context).textView.setText(text);
    }

    public static void dismiss(Context context) {
        // Reads the map directly instead of calling get, so dismissing never builds a dialog that
        // was never shown.
        SVProgressHUD hud = HUDS.get(context);
        if (hud != null && hud.dialog.isShowing()) {
            try {
                hud.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
