/*
 * Caches the avatar and name views of one group row and forwards a row tap to GroupAdpter's
 * listener with the tapped view and its current adapter position.
 */
package com.cyleto.im.samimpro.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.GroupAdpter;

/**
 * 群列表的一行：群头像和群名。点一行把它的位置交给 GroupListClickListener。
 */
public class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView img;
    public TextView name;
    private GroupAdpter.GroupListClickListener mListener;

    public GroupHolder(View itemView, GroupAdpter.GroupListClickListener listener) {
        super(itemView);
        mListener = listener;
        img = (ImageView) itemView.findViewById(R.id.img);
        name = (TextView) itemView.findViewById(R.id.name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener is set or when the row has no adapter position
        // (RecyclerView.NO_POSITION).
        if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            mListener.onGroupListClick(v, getAdapterPosition());
        }
    }
}
