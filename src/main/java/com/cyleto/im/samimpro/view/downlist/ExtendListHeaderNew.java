/*
 * A pull-down header that hosts one RecyclerView of entries. The entries fade in with the pull
 * distance, and a full pull records one success. onPull sets the alpha from the offset, and
 * onArrivedListHeight marks a full pull. The caller reads getIsSuccess and clears it with
 * setFinishFalse, then calls setOldShowFalse when the header closes so the next pull can count
 * again. onReset clears both flags and hides the entries.
 */
package com.cyleto.im.samimpro.view.downlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 会话列表的下拉头：里面一排小入口（getRecyclerView）。列表往下拉时随拉开的距离渐显，
 * 拉满（getListSize，即头的高度）算一次成功：getIsSuccess 为 true，直到 setFinishFalse；
 * 同一次下拉只算一次，头收起（setOldShowFalse）或复位（onReset）后才能再算。
 */
public class ExtendListHeaderNew extends FrameLayout {

    private RecyclerView mRecyclerView;
    /** 这次下拉是否已经拉满过 */
    private boolean oldShow = false;
    /** 拉满后还没处理（震动）的成功 */
    private boolean isSuccess = false;

    public ExtendListHeaderNew(Context context) {
        this(context, null);
    }

    public ExtendListHeaderNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendListHeaderNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The entries start fully transparent and only become visible through onPull or
        // onArrivedListHeight.
        mRecyclerView = new RecyclerView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        addView(mRecyclerView, params);
        mRecyclerView.setAlpha(0f);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 拉满的距离：头的高度
     */
    public int getListSize() {
        return getHeight();
    }

    /**
     * 拉开了 offset 像素：入口按拉开的比例渐显
     */
    public void onPull(int offset) {
        int size = getListSize();
        // With a 200 px header, an offset of 50 gives alpha 0.25 and 260 is clamped to 1. Before
        // layout the height is 0, so the alpha stays 0 instead of dividing by zero.
        float alpha = size > 0 ? Math.min(1f, Math.max(0f, offset / (float) size)) : 0f;
        mRecyclerView.setAlpha(alpha);
    }

    /**
     * 拉满了：这次下拉第一次拉满时记一次成功
     */
    public void onArrivedListHeight() {
        mRecyclerView.setAlpha(1f);
        // Repeated arrivals during the same pull set alpha but do not raise isSuccess again,
        // because oldShow stays true until setOldShowFalse or onReset.
        if (!oldShow) {
            oldShow = true;
            isSuccess = true;
        }
    }

    public void setOldShowFalse() {
        oldShow = false;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setFinishFalse() {
        isSuccess = false;
    }

    /**
     * 头已完全滚出界面：回到初始状态
     */
    public void onReset() {
        oldShow = false;
        isSuccess = false;
        mRecyclerView.setAlpha(0f);
    }
}
