/*
 * Binds one round head image per URL in the array given at construction. The array field is final,
 * so showing other heads needs a new adapter.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.utils.GlideUtils;

/**
 * 一排头像（发朋友圈时 @ 的好友、谁可以看、通话的成员）：每项一个头像地址，datas 为 null 时没有项
 */
public class AtHeadAdapter extends RecyclerView.Adapter<AtHeadAdapter.HeadHolder> {
    private final Context context;
    private final String[] datas;

    public AtHeadAdapter(Context context, String[] datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public HeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeadHolder(LayoutInflater.from(context).inflate(R.layout.item_at_head, parent, false));
    }

    @Override
    public void onBindViewHolder(HeadHolder holder, int position) {
        // Each position indexes datas directly, and a null entry is passed on to GlideUtils as it
        // is.
        GlideUtils.loadHeadCircularImage(context, datas[position], holder.head);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.length;
    }

    /**
     * Static, because binding needs nothing from the adapter except the head view.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {
        final ImageView head;

        HeadHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.img_head);
        }
    }
}
