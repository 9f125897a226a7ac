/*
 * Looks up the row's views once so NearbyAdapter can fill them on each bind; it registers no click
 * handling of its own.
 */
package com.cyleto.im.samimpro.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;

/**
 * 附近的人的一行（layout_nearby_item）：头像、名字、性别图标、签名、距离和行下的分隔线。
 * 点一行由 NearbyAdapter 给 linearLayout 设置。
 */
public class NearbyHolder extends RecyclerView.ViewHolder {

    public LinearLayout linearLayout;
    public ImageView imgIcon;
    public TextView tvName;
    public ImageView imgSex;
    public TextView tvSign;
    public TextView tvLoction;
    public View view;

    public NearbyHolder(View itemView) {
        super(itemView);
        // The casts assume these ids have these view types in the inflated layout; a type mismatch
        // fails with ClassCastException when the holder is created.
        linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_nearby_item);
        imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        imgSex = (ImageView) itemView.findViewById(R.id.img_sex);
        tvSign = (TextView) itemView.findViewById(R.id.tv_sign);
        tvLoction = (TextView) itemView.findViewById(R.id.tv_loction);
        view = itemView.findViewById(R.id.view_line);
    }
}
