/*
 * Backs the group-management list. The adapter starts with no rows and gets its GroupEntivity list
 * only through refresh, which swaps the list and redraws every row; the row count follows the list
 * size.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupEntivity;

import java.util.List;

/**
 * 分组管理的列表，每个分组一行。
 */
public class SectionalizationManagerAdpter extends RecyclerView.Adapter<SectionalizationManagerAdpter.SectionHolder> {

    private Context context;
    private List<GroupEntivity> mGroupEntivities;

    public SectionalizationManagerAdpter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference, where null is allowed and shows no rows, then calls
     * notifyDataSetChanged so every visible row is rebound.
     */
    public void refresh(List<GroupEntivity> groupEntivities) {
        this.mGroupEntivities = groupEntivities;
        notifyDataSetChanged();
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sectionalization, parent, false);
        return new SectionHolder(v);
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mGroupEntivities != null ? mGroupEntivities.size() : 0;
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        SectionHolder(View itemView) {
            super(itemView);
        }
    }
}
