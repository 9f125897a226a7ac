/*
 * Builds the view shown at the top of the chat list while older records load: a small
 * indeterminate spinner centred in a LinearLayout. The constructor's context is used both to
 * create the views and to read screen density.
 */
package com.cyleto.im.samimpro.uis.widgets.pulltorefresh.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 聊天记录下拉加载时顶部露出的视图（PullToRefreshLayout.setSlideView）。
 */
public class PullToRefreshView {

    private final Context context;

    public PullToRefreshView(Context context) {
        this.context = context;
    }

    /**
     * type 1：聊天页，居中一个小的转圈
     */
    public View getSlideView(int type) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        // Converts 24 dp to pixels, e.g. 24 × 3.0 = 72 px at density 3; getSlideView ignores type.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        return layout;
    }
}
