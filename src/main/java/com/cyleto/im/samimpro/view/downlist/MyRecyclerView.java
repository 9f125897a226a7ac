/*
 * A RecyclerView that holds a reference to its pull-down header and, when detached from the
 * window, resets it so the header starts hidden with no pending success next time.
 */
package com.cyleto.im.samimpro.view.downlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 会话列表：第 0 行是可下拉展开的 ExtendListHeaderNew。列表离开界面时把下拉头复位。
 */
public class MyRecyclerView extends RecyclerView {

    /**
     * Optional; with none set, detaching behaves like a plain RecyclerView.
     */
    private ExtendListHeaderNew mExtendListHeader;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExtendListHeader(ExtendListHeaderNew extendListHeader) {
        this.mExtendListHeader = extendListHeader;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mExtendListHeader != null) {
            // The reset runs before the base detach.
            mExtendListHeader.onReset();
        }
        super.onDetachedFromWindow();
    }
}
