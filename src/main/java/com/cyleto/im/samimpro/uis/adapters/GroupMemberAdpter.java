/*
 * Shows group members from a list handed in through refresh, loading avatars with GlideUtils and
 * names with ToolsUtils.getNick. A tap gives the click listener the type fixed at construction,
 * the same value for every row. A long press gives its listener the row's position. Both listeners
 * are checked at tap time, so they can be set before or after binding.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料页的成员头像条：头像和名字。点一个成员交给 GroupMemberListClickListener（带构造时的 type），
 * 长按交给 GroupMemberListLongClickListener（带位置）。
 */
public class GroupMemberAdpter extends RecyclerView.Adapter<GroupMemberAdpter.MemberHolder> {

    private Context context;
    private int type;
    /**
     * Starts empty, so getItemCount works before the first refresh.
     */
    private List<ImFriendEntivity> mList = new ArrayList<>();
    private GroupMemberListClickListener mItemClickListener;
    private GroupMemberListLongClickListener mItemLongClickListener;

    public GroupMemberAdpter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void refresh(List<ImFriendEntivity> list) {
        // Null becomes an empty list. Any other list is kept by reference, not copied.
        this.mList = list == null ? new ArrayList<ImFriendEntivity>() : list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(GroupMemberListClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemLongClickListener(GroupMemberListLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, final int position) {
        ImFriendEntivity friend = mList.get(position);
        GlideUtils.loadHeadCircularImage(context, friend.getHeadUrl(), holder.head);
        holder.name.setText(ToolsUtils.getNick(friend));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Passes the adapter's type, not this row's position.
                    mItemClickListener.onGroupMemberListClick(v, type);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    // Uses the position captured when this row was last bound.
                    mItemLongClickListener.onGroupMemberListLongClick(v, position);
                }
                // Returning true consumes the long press, so the normal click does not fire as
                // well, even when no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;

        MemberHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.img_head);
            name = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }

    public interface GroupMemberListClickListener {
        void onGroupMemberListClick(View v, int adpterType);
    }

    public interface GroupMemberListLongClickListener {
        void onGroupMemberListLongClick(View view, int position);
    }
}
