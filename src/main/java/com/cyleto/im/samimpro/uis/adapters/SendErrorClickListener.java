/*
 * Passes a click to the adapter's sendErrorListener together with the position stored at
 * construction.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * 发送失败
 */
class SendErrorClickListener implements View.OnClickListener {

    final ChatRecyclerAdapter adapter;
    /**
     * Set once; clicks report this value, not the holder's current position.
     */
    final int position;

    SendErrorClickListener(ChatRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, the click is ignored.
        if (adapter.sendErrorListener != null) {
            adapter.sendErrorListener.onClick(position);
        }
    }
}
