package com.cyleto.im.samimpro.uis.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * 列表适配器的基类：行的 ViewHolder 类型不固定，由子类（如 NearbyAdapter）在
 * onCreateViewHolder / onBindViewHolder 里自己创建和转换。
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
