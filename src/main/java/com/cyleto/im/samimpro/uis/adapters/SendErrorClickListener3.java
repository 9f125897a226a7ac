/*
 * Passes a click to the adapter's sendErrorListener along with the position given at construction.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * 发送失败
 */
class SendErrorClickListener3 implements View.OnClickListener {

    final ChatRecyclerAdapter adapter;
    /**
     * Captured once; clicks report this value unchanged.
     */
    final int position;

    SendErrorClickListener3(ChatRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A null listener means the click does nothing.
        if (adapter.sendErrorListener != null) {
            adapter.sendErrorListener.onClick(position);
        }
    }
}
