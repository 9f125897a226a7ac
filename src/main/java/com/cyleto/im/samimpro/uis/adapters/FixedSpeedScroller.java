/*
 * Replaces whatever duration a caller requests with mDuration in both startScroll overloads, so
 * every page change animates for the same time.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager 切页用的 Scroller：不管请求多长时间，每次滚动都用固定的 mDuration 毫秒。
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * In milliseconds. This class has no setter, so changing the speed means changing this value.
     */
    private int mDuration = 300;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
