/*
 * Shows the blocked-friends list, binding each ImFriendEntivity to a head, a display name and a
 * remove button. The holder routes clicks by view id. The remove button goes to
 * BlackListClickListener, and any other tap on the row goes to FriendListClickListener, each with
 * the adapter position. Callers index their own list with that position, so it must be the same
 * list last given to the constructor or to refresh.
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
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 黑名单列表：头像、名字（有备注显示备注）和“移出”按钮。点一行交给 FriendListClickListener
 * （打开详细资料），点“移出”交给 BlackListClickListener。
 */
public class BlackFriendAdpter extends RecyclerView.Adapter<BlackFriendAdpter.BlackHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference. Null shows no rows.
     */
    private List<ImFriendEntivity> mFriendEntivities;
    private FriendListClickListener mItemClickListener;
    private BlackListClickListener mRmClickListener;

    public BlackFriendAdpter(Context context, List<ImFriendEntivity> friendEntivities) {
        this.context = context;
        this.mFriendEntivities = friendEntivities;
    }

    /**
     * 换成新的列表并重画
     */
    public void refresh(List<ImFriendEntivity> friendEntivities) {
        // Redraws every row, so a caller that removed an entry only needs to pass the updated
        // list.
        this.mFriendEntivities = friendEntivities;
        notifyDataSetChanged();
    }

    public void setItemClickListener(FriendListClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemRmClickListener(BlackListClickListener listener) {
        this.mRmClickListener = listener;
    }

    @Override
    public BlackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_black_friend, parent, false);
        return new BlackHolder(v);
    }

    @Override
    public void onBindViewHolder(BlackHolder holder, int position) {
        ImFriendEntivity friend = mFriendEntivities.get(position);
        GlideUtils.loadHeadCircularImage(context, friend.getHeadUrl(), holder.head_image);
        String remark = friend.getRemark();
        // A null or empty remark falls back to the account name.
        holder.name.setText(remark != null && !"".equals(remark) ? remark : friend.getName());
    }

    @Override
    public int getItemCount() {
        return mFriendEntivities != null ? mFriendEntivities.size() : 0;
    }

    /**
     * An inner class, so clicks can reach the adapter's two listeners.
     */
    class BlackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView head_image;
        TextView name;
        TextView remove;

        BlackHolder(View itemView) {
            super(itemView);
            head_image = (ImageView) itemView.findViewById(R.id.head_image);
            name = (TextView) itemView.findViewById(R.id.name);
            remove = (TextView) itemView.findViewById(R.id.remove_black);
            itemView.setOnClickListener(this);
            // A separate listener on the button lets onClick tell it apart from a row tap by its
            // id.
            remove.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps during a layout pass, or on a row being removed, have no position and are
            // ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == R.id.remove_black) {
                if (mRmClickListener != null) {
                    mRmClickListener.onBlackListClickListener(v, position);
                }
            } else if (mItemClickListener != null) {
                // Despite its name, this callback receives ordinary row taps.
                mItemClickListener.onAgreeNewFriendClick(v, position);
            }
        }
    }

    public interface FriendListClickListener {
        void onAgreeNewFriendClick(View v, int position);
    }

    public interface BlackListClickListener {
        void onBlackListClickListener(View v, int position);
    }
}
