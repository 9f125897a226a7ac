/*
 * Wraps one row of the phone-contact list and forwards taps on contact rows to PhoneUsersAdpter's
 * listener.
 */
package com.cyleto.im.samimpro.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyleto.im.samimpro.uis.adapters.PhoneUsersAdpter;

/**
 * 手机联系人列表的一行，也用作列表末尾的加载行（PhoneUsersAdpter 从 getmView 找其中的控件）。
 * 点联系人行把位置交给 FriendListClickListener，what 为 0。
 */
public class PhoneUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View mView;
    private PhoneUsersAdpter.FriendListClickListener mListener;

    public PhoneUserHolder(View itemView, PhoneUsersAdpter.FriendListClickListener listener) {
        super(itemView);
        mView = itemView;
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    public View getmView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        // The getItemViewType() == 0 test limits taps to contact rows, so rows of any other view
        // type report nothing. Taps without a listener or an adapter position are dropped too.
        if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && getItemViewType() == 0) {
            mListener.onAgreeNewFriendClick(v, getAdapterPosition(), 0);
        }
    }
}
