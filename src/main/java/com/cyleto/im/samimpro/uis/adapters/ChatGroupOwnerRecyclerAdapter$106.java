package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * Reports the position fixed at construction to sendErrorListener; clicks do nothing while that
 * listener is null.
 */
class ChatGroupOwnerRecyclerAdapter$106
implements View.OnClickListener {
    final ChatGroupOwnerRecyclerAdapter adapter;
    final int position;

    ChatGroupOwnerRecyclerAdapter$106(ChatGroupOwnerRecyclerAdapter chatGroupOwnerRecyclerAdapter, int n) {
        this.adapter = chatGroupOwnerRecyclerAdapter;
        this.position = n;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.sendErrorListener != null) {
            this.adapter.sendErrorListener.onClick(this.position);
        }
    }
}
