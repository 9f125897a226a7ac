package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * The position is fixed when this handler is built. A null sendErrorListener makes the click a
 * no-op.
 */
class ChatGroupRecyclerAdapter$160
implements View.OnClickListener {
    final ChatGroupRecyclerAdapter adapter;
    final int position;

    ChatGroupRecyclerAdapter$160(ChatGroupRecyclerAdapter chatGroupRecyclerAdapter, int n) {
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
