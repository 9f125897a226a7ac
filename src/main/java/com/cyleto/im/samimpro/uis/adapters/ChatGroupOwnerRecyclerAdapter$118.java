package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * Forwards the stored position to sendErrorListener on any click, and ignores the click while no
 * listener is set.
 */
class ChatGroupOwnerRecyclerAdapter$118
implements View.OnClickListener {
    final ChatGroupOwnerRecyclerAdapter adapter;
    final int position;

    ChatGroupOwnerRecyclerAdapter$118(ChatGroupOwnerRecyclerAdapter chatGroupOwnerRecyclerAdapter, int n) {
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
