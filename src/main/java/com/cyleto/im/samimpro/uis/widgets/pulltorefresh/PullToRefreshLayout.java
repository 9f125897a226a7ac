/*
 * Wraps a scrolling child and a header view, turning a downward drag at the child's top into a
 * growing header. On release past a threshold it holds the header open and notifies a listener.
 * Touches reach onTouchEvent only after onInterceptTouchEvent steals a downward drag. While
 * refreshing or disabled, both handlers fall back to normal touch handling, and refreshComplete
 * re-enables pulling. The header height, stored in its layout params, is the only state shared
 * with callers.
 */
package com.cyleto.im.samimpro.uis.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 聊天记录的下拉加载：内容（消息列表）滚到顶后继续下拉，顶部露出 slideView，
 * 松手时超过一定高度就回调 onPull 加载更早的消息，refreshComplete 后收起。
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface pulltorefreshNotifier {
        void onPull();
    }

    private pulltorefreshNotifier notifier;
    private View slideView;
    private boolean pullEnabled = true;
    private boolean refreshing;
    private float downY;
    /**
     * 50 dp in pixels, for example 150 px at density 3. It is both the release height needed to
     * trigger and the height held while refreshing.
     */
    private final int threshold;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void setpulltorefreshNotifier(pulltorefreshNotifier notifier) {
        this.notifier = notifier;
    }

    /** 下拉时顶部显示的视图 */
    public void setSlideView(View view) {
        if (slideView != null) {
            removeView(slideView);
        }
        slideView = view;
        // The header is always inserted at index 0 with zero height, so it sits above the content
        // and stays hidden until a drag. Replacing it removes the old header first.
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** 允许下拉 */
    public void setPull() {
        pullEnabled = true;
    }

    /** 不再允许下拉（没有更早的消息了） */
    public void setPullGone() {
        pullEnabled = false;
        // Collapses the header along with disabling pulling, so a header left open does not stay
        // visible.
        setSlideHeight(0);
    }

    /** 加载结束，收起顶部视图 */
    public void refreshComplete() {
        refreshing = false;
        setSlideHeight(0);
    }

    private View content() {
        // Scans from the last child backwards and takes the first one that is not the header. It
        // returns null if the header is the only child.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != slideView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = content();
        // With no content, the layout counts as being at the top. Otherwise the content must be
        // unable to scroll up any further.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled || refreshing || slideView == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // downY is recorded only here, and onTouchEvent measures every drag from it.
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The layout takes over a move only when it goes more than 10 px downward while the
            // content is at its top. Upward moves and moves while scrolled stay with the child.
            return ev.getY() - downY > 10 && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullEnabled || refreshing || slideView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The header grows at half the finger's travel: a 320 px drag gives 160 px. A
                // negative result from dragging back up is clamped to 0 in setSlideHeight.
                setSlideHeight((int) ((ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, at density 3 a 160 px header is at least the 150 px threshold, so
                // it snaps to 150 and calls onPull. A 100 px header collapses to 0 without calling
                // it.
                if (slideView.getLayoutParams().height >= threshold) {
                    refreshing = true;
                    setSlideHeight(threshold);
                    if (notifier != null) {
                        notifier.onPull();
                    }
                } else {
                    setSlideHeight(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setSlideHeight(int height) {
        if (slideView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = slideView.getLayoutParams();
        // Negative heights become 0. Reassigning the layout params is what makes the new height
        // take effect.
        lp.height = Math.max(0, height);
        slideView.setLayoutParams(lp);
    }
}
