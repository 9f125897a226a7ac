/*
 * A RecyclerView adapter that shows each group's circular avatar and name from an ImGroupEntivity
 * list, which refresh replaces before rebinding every row; click handling is delegated to
 * GroupHolder.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.uis.adapters.holder.GroupHolder;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

public class GroupAdpter extends RecyclerView.Adapter<GroupHolder> {

    private Context context;
    /**
     * Stays null with the single-argument constructor until refresh; getItemCount then returns 0,
     * so nothing is bound.
     */
    private List<ImGroupEntivity> mGroupEntivities;
    private GroupListClickListener mItemClickListener;

    public GroupAdpter(Context context, List<ImGroupEntivity> groupEntivities) {
        this.context = context;
        this.mGroupEntivities = groupEntivities;
    }

    public GroupAdpter(Context context) {
        this.context = context;
    }

    public void refresh(List<ImGroupEntivity> mGroupEntivities) {
        this.mGroupEntivities = mGroupEntivities;
        notifyDataSetChanged();
    }

    public void setItemClickListener(GroupListClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaced by the parent's context on each holder creation, and this context is what the
        // avatar loader receives in onBindViewHolder.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_list, parent, false);
        // The current listener is captured by the holder at creation, so setItemClickListener
        // should be called before the list is first laid out.
        return new GroupHolder(v, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {

        GlideUtils.loadHeadGroupCircularImage(context, mGroupEntivities.get(position).getHeadUrl(), holder.img);
        holder.name.setText(mGroupEntivities.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mGroupEntivities != null ? mGroupEntivities.size() : 0;
    }

    /**
     * Implemented by the screen that owns the list and receives the clicked view and its position
     * from GroupHolder.
     */
    public interface GroupListClickListener {
        void onGroupListClick(View v, int position);
    }
}
