/*
 * A FrameLayout that wraps one scrollable child and turns overscroll drags into refresh or load
 * callbacks. onInterceptTouchEvent takes the gesture only when the child cannot scroll further in
 * the drag direction. onTouchEvent then moves the child by half the finger distance and, on
 * release, fires the matching callback if the move reached the trigger. The shared loading flag
 * blocks all gestures from a callback until stopLoading animates the child back.
 */
package com.yuyh.library.RefreshAndLoad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的容器，包住一个可滚动的子控件。
 * 内容已在顶部时下拉、已在底部时上拉（默认开启，可用 setPullUpEnable(false) 关闭），拉过 60dp 松手即回调；
 * 回调后保持拉开，直到 stopLoading
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private OnRefreshListener listener;
    private boolean pullUpEnable = true;
    /**
     * True from a callback (or autoRefresh) until stopLoading. While true, both touch methods
     * return false, so the content can't be dragged.
     */
    private boolean loading;
    private float downY;
    private final int touchSlop;
    /**
     * 60 dp in pixels, for example 180 px at density 3.
     */
    private final float trigger;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /**
     * 直接开始一次下拉刷新
     */
    public void autoRefresh() {
        // Unlike a pulled refresh, this does not move the content; it only sets loading and calls
        // the listener.
        loading = true;
        if (listener != null) {
            listener.onPullDownToRefresh();
        }
    }

    /**
     * 刷新或加载结束，内容回到原位
     */
    public void stopLoading() {
        loading = false;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    private View getContent() {
        // The last-added child is treated as the content.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || loading) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // canScrollVertically(-1) being false means the content is at its top, so a downward
            // drag past the touch slop is taken for pull-down.
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                return true;
            }
            return dy < -touchSlop && pullUpEnable && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || loading) {
            return false;
        }
        // The content moves half as far as the finger. At density 2 the trigger is 120 px, so a
        // 250 px drag gives an offset of 125 and fires on release.
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This runs only when no child took the down event, and it still records the
                // starting point.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= trigger && listener != null) {
                    loading = true;
                    // The content is held at exactly the trigger distance while loading, whatever
                    // the release point.
                    content.setTranslationY(trigger);
                    listener.onPullDownToRefresh();
                } else if (offset <= -trigger && pullUpEnable && listener != null) {
                    loading = true;
                    content.setTranslationY(-trigger);
                    listener.onPullUpToRefresh();
                } else {
                    content.animate().translationY(0).setDuration(200).start();
                }
                return true;
        }
        return false;
    }
}
