/*
 * Caches the avatar, nickname and the two action views of one friend-request row, and reports a
 * tap on the row itself to NewFriendAdpter's listener.
 */
package com.cyleto.im.samimpro.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.NewFriendAdpter;

/**
 * 新的朋友的一行：头像、名字、同意与拒绝按钮（按钮的点击由 NewFriendAdpter 自己处理）。
 * 点一行本身交给 NewFriendListClickListener，what 为 0：打开对方的详细资料。
 */
public class NewFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView head_image;
    public TextView nick;
    public TextView agree;
    public TextView unagree;
    /**
     * May be null; taps are then ignored.
     */
    private NewFriendAdpter.NewFriendListClickListener mListener;

    public NewFriendHolder(View itemView, NewFriendAdpter.NewFriendListClickListener listener) {
        super(itemView);
        mListener = listener;
        head_image = (ImageView) itemView.findViewById(R.id.head_image);
        nick = (TextView) itemView.findViewById(R.id.nick);
        agree = (TextView) itemView.findViewById(R.id.agree);
        unagree = (TextView) itemView.findViewById(R.id.unagree);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            // This holder always passes 0 as the third argument. Taps with no listener or no
            // adapter position are dropped.
            mListener.onAgreeNewFriendClick(v, getAdapterPosition(), 0);
        }
    }
}
