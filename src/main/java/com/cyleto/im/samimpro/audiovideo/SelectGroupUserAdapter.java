/*
 * Lists group members for the multi-person invite picker, each row showing a circular avatar, a
 * display name and a selection marker. Rows are built from the caller's SelectGroupUserBean list.
 * A click on a row is passed with its position and bean to the listener set through setListener.
 * The adapter never changes isSelect itself, so the caller must update the bean and refresh the
 * list for the marker to change.
 */
package com.cyleto.im.samimpro.audiovideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 选择多人邀请数据源适配器
 */
public class SelectGroupUserAdapter extends RecyclerView.Adapter<SelectGroupUserAdapter.ViewHold> {
    /**
     * Optional; while null, row clicks do nothing.
     */
    private OnViewClickListener mOnViewClickListener;
    private Context mContext;
    /**
     * The caller's list is kept by reference, so changes the caller makes show up after a refresh.
     */
    private List<SelectGroupUserBean> datas;
    private static final String TAG = "SendCircleActivity";

    public void setListener(OnViewClickListener onVideoViewClickListener) {
        mOnViewClickListener = onVideoViewClickListener;
    }

    //适配器的构造方法，把数据源传入进来
    public SelectGroupUserAdapter(Context mContext, List<SelectGroupUserBean> daggerBeans) {
        this.mContext = mContext;
        datas = daggerBeans;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        //关联布局文件，得到ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_group_user, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(final ViewHold holder1, final int position1) {
        // Each bean needs a non-null member here, because the head URL is read without the null
        // check that getName has.
        GlideUtils.loadCircleImage(mContext, datas.get(position1).getGroupFriendEntivity().getHeadUrl(), holder1.image_head);
        holder1.txt_name.setText(getName(datas.get(position1).getGroupFriendEntivity()));
        // The current user's own row always gets the "my" marker, whatever its isSelect flag;
        // other rows show selected or unselected.
        if (TextUtils.equals(datas.get(position1).getGroupFriendEntivity().getUid() + "", ToolsUtils.getMyUserId())) {
            holder1.image_select.setBackgroundResource(R.mipmap.label_select_my);
        } else if (datas.get(position1).isSelect()) {
            holder1.image_select.setBackgroundResource(R.mipmap.label_select);
        } else {
            holder1.image_select.setBackgroundResource(R.mipmap.label_unselect);
        }
        // The listener is set on the whole row and captures the position at bind time.
        holder1.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewClickListener != null)
                    mOnViewClickListener.OnClick(position1, datas.get(position1));
            }
        });
    }

    /**
     * Picks the first non-empty of remark, nickname and name, falling back to the uid as text;
     * e.g. empty remark and nickname with name "Li" gives "Li".
     */
    private String getName(GroupFriendEntivity  groupFriendEntivity) {
        if (null==groupFriendEntivity) return "";
        if (!TextUtils.isEmpty(groupFriendEntivity.getRemark())) {
            return groupFriendEntivity.getRemark();
        }
        if (!TextUtils.isEmpty(groupFriendEntivity.getNickName())) {
            return groupFriendEntivity.getNickName();
        }
        if (!TextUtils.isEmpty(groupFriendEntivity.getName())) {
            return groupFriendEntivity.getName();
        }
        return "" + groupFriendEntivity.getUid();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView image_head;
        ImageView image_select;
        TextView txt_name;
        View view;

        public ViewHold(View view) {
            super(view);
            this.view = view;
            image_select = view.findViewById(R.id.image_select);
            image_head = view.findViewById(R.id.image_head);
            txt_name = view.findViewById(R.id.txt_name);
        }
    }

    public interface OnViewClickListener {
        void OnClick(int position, SelectGroupUserBean daggerUrlBean);
    }

}
