package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * Sends the construction-time position to sendErrorListener; with no listener set the click has no
 * effect.
 */
class ChatGroupRecyclerAdapter$150
implements View.OnClickListener {
    final ChatGroupRecyclerAdapter adapter;
    final int position;

    ChatGroupRecyclerAdapter$150(ChatGroupRecyclerAdapter chatGroupRecyclerAdapter, int n) {
        this.adapter = chatGroupRecyclerAdapter;
        this.position = n;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.sendErrorListener != null) {
            this.adapter.sendErrorListener.onClick(this.position);
        }
    }
}
