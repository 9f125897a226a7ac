/*
 * Caches the name, address and selected-mark views of one nearby-place row and turns a tap into a
 * list index by removing the header offset.
 */
package com.cyleto.im.samimpro.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.NearLocationAdpter;

/**
 * 地图页附近地点的一行（nearby_item_layout）：地点名、地址和选中标记。
 * 点一行交给 NearListClickListener。两个列表都是 PullToRefreshRecyclerView（下拉刷新已关），
 * 位置列表前面多一个“我的位置”头：交出的位置是列表里的位置减一，
 * 位置列表里正好是 poiItems 的下标，搜索列表里 LocationActivity 再加一。
 */
public class NearLocationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView address;
    public TextView addr;
    public ImageView select_address;
    /**
     * When this is null, taps do nothing.
     */
    private NearLocationAdpter.NearListClickListener mListener;

    public NearLocationHolder(View itemView, NearLocationAdpter.NearListClickListener listener) {
        super(itemView);
        mListener = listener;
        address = (TextView) itemView.findViewById(R.id.address);
        addr = (TextView) itemView.findViewById(R.id.addr);
        select_address = (ImageView) itemView.findViewById(R.id.select_address);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            // Subtracting one removes the header row, so the row at adapter position 3 reports 2.
            // Taps with no adapter position or no listener are ignored before the subtraction.
            mListener.onSelectClick(v, getAdapterPosition() - 1);
        }
    }
}
