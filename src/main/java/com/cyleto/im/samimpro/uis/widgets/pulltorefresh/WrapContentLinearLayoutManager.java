package com.cyleto.im.samimpro.uis.widgets.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager that survives the list changing under a layout pass (messages are added from
 * other threads' handlers): the RecyclerView "Inconsistency detected" IndexOutOfBoundsException is
 * logged instead of crashing the chat screen.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.i("WrapContentLLM", "onLayoutChildren: " + e.getMessage());
        }
    }
}
