/*
 * Single-choice list of number categories. selecterNum holds the chosen row, and each bind checks
 * the radio button only on that row. A row tap moves selecterNum and redraws every row, so the old
 * choice unchecks.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.LiangSortItem;

import java.util.List;

/**
 * 靓号分类列表，单选：点一行即选中它，getSelecterNum 给出选中的位置（开始时为第一行）
 */
public class LiangSortAdapter extends RecyclerView.Adapter<LiangSortAdapter.SortViewHolder> {
    private List<LiangSortItem.ListBean> datas;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row counts as chosen before any tap.
     */
    private int selecterNum = 0;

    public LiangSortAdapter(Context context, List<LiangSortItem.ListBean> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    public int getSelecterNum() {
        return selecterNum;
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortViewHolder(inflater.inflate(R.layout.item_liang_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SortViewHolder holder, int position) {
        holder.name.setText(datas.get(position).getName());
        holder.radio.setChecked(position == selecterNum);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the index stays correct even if rows
                // have moved since binding.
                selecterNum = holder.getAdapterPosition();
                // A full redraw is needed because the previously checked row must be rebound to
                // clear its radio button.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class SortViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RadioButton radio;

        SortViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            radio = itemView.findViewById(R.id.radio_select);
        }
    }
}
