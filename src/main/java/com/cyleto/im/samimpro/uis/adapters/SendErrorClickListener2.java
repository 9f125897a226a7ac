/*
 * Passes a click to the adapter's sendErrorListener along with the position stored when it was
 * created.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * 发送失败
 */
class SendErrorClickListener2 implements View.OnClickListener {

    final ChatRecyclerAdapter adapter;
    /**
     * Fixed at construction; each click reports this value.
     */
    final int position;

    SendErrorClickListener2(ChatRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The click is ignored when no listener is set.
        if (adapter.sendErrorListener != null) {
            adapter.sendErrorListener.onClick(position);
        }
    }
}
