/*
 * Lays out chat lists exactly as LinearLayoutManager does, apart from the two overrides below.
 * Both constructors pass their arguments straight to the base class.
 */
package com.cyleto.im.samimpro.uis.presenters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 会话、好友列表用的 LinearLayoutManager。列表数据在后台线程里重建，布局时偶尔会和适配器
 * 的条数对不上（RecyclerView 报 IndexOutOfBoundsException "Inconsistency detected"），
 * 这里吞掉这一次布局，等下一次刷新再排；也关掉预测动画。
 */
public class MsgLinearLayoutManager extends LinearLayoutManager {

    public MsgLinearLayoutManager(Context context) {
        super(context);
    }

    public MsgLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.i("MsgLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
