/*
 * Holds the views of one contact row for the friend list adapter, which fills the public fields,
 * and forwards a tap on the whole row to the adapter's FriendListClickListener.
 */
package com.cyleto.im.samimpro.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.FriendAdpter;

/**
 * 通讯录的一行：字母分组标题、勾选框、头像、角色标、名字。点一行把适配器位置
 * （含第 0 行的表头）交给 FriendListClickListener。
 */
public class FriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The row's root view, the same object as itemView.
     */
    public View mView;
    public TextView text_pinyin;
    public ImageView state_image;
    public ImageView head_image;
    public ImageView image_head_tip;
    public TextView name;
    public TextView item_detail;
    /**
     * May be null, in which case taps are ignored.
     */
    private FriendAdpter.FriendListClickListener mListener;

    public FriendHolder(View itemView, FriendAdpter.FriendListClickListener listener) {
        super(itemView);
        mView = itemView;
        mListener = listener;
        text_pinyin = (TextView) itemView.findViewById(R.id.text_pinyin);
        state_image = (ImageView) itemView.findViewById(R.id.state_image);
        head_image = (ImageView) itemView.findViewById(R.id.head_image);
        image_head_tip = (ImageView) itemView.findViewById(R.id.image_head_tip);
        name = (TextView) itemView.findViewById(R.id.name);
        item_detail = (TextView) itemView.findViewById(R.id.item_detail);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position check skips taps that arrive while the row has no adapter position, such as
        // during removal. The listener gets the tapped view and the current position.
        if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            mListener.onAgreeNewFriendClick(v, getAdapterPosition());
        }
    }
}
