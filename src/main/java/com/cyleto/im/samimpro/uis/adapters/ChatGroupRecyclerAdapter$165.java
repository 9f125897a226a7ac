package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;

/**
 * On click, passes the stored position to sendErrorListener if one is set, and otherwise does
 * nothing.
 */
class ChatGroupRecyclerAdapter$165
implements View.OnClickListener {
    final ChatGroupRecyclerAdapter adapter;
    final int position;

    ChatGroupRecyclerAdapter$165(ChatGroupRecyclerAdapter chatGroupRecyclerAdapter, int n) {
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
