package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * The position is captured once at construction and not re-read on click; a null sendErrorListener
 * drops the click.
 */
class ChatGroupOwnerRecyclerAdapter$114
implements View.OnClickListener {
    final ChatGroupOwnerRecyclerAdapter adapter;
    final int position;

    ChatGroupOwnerRecyclerAdapter$114(ChatGroupOwnerRecyclerAdapter chatGroupOwnerRecyclerAdapter, int n) {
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
