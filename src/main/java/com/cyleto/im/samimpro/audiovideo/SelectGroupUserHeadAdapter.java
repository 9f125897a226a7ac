/*
 * Shows the chosen group members as a row of circular avatars only, with no names or markers,
 * built from the caller's SelectGroupUserBean list. Tapping an avatar passes its position and bean
 * to the optional listener set through setListener. The adapter does not change the list itself;
 * any removal or deselection is left to the caller, which must refresh the adapter afterwards.
 */
package com.cyleto.im.samimpro.audiovideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 选择多人邀请数据源适配器
 */
public class SelectGroupUserHeadAdapter extends RecyclerView.Adapter<SelectGroupUserHeadAdapter.ViewHold> {
    private OnViewHeadClickListener mOnViewClickListener;
    private Context mContext;
    private List<SelectGroupUserBean> datas;
    private static final String TAG = "SendCircleActivity";

    public void setListener(OnViewHeadClickListener onVideoViewClickListener) {
        mOnViewClickListener = onVideoViewClickListener;
    }

    //适配器的构造方法，把数据源传入进来
    public SelectGroupUserHeadAdapter(Context mContext, List<SelectGroupUserBean> daggerBeans) {
        this.mContext = mContext;
        // Kept by reference, so the caller's edits appear after a refresh.
        datas = daggerBeans;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        //关联布局文件，得到ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_group_user_head, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(final ViewHold holder1, final int position1) {
        // Each bean must carry a non-null member, since its head URL is read directly.
        GlideUtils.loadCircleImage(mContext, datas.get(position1).getGroupFriendEntivity().getHeadUrl(), holder1.image_head);
        // Only the avatar image takes clicks here, unlike SelectGroupUserAdapter, which listens on
        // the whole row; the position is captured at bind time.
        holder1.image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewClickListener != null)
                    mOnViewClickListener.OnClick(position1, datas.get(position1));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView image_head;
        View view;

        public ViewHold(View view) {
            super(view);
            this.view = view;
            image_head = view.findViewById(R.id.image_head);
        }
    }

    public interface OnViewHeadClickListener {
        void OnClick(int position, SelectGroupUserBean daggerUrlBean);
    }

}
