/*
 * Lists phone contacts after matching against the server, one row per ContactBean with name,
 * phone, head and a status label chosen from isExists. The row holder sends taps to the single
 * OnClickListener with an action code as the second argument. The code is 1 only for the label of
 * a contact who is not yet a user, and 0 for everything else. The adapter keeps the caller's list,
 * so changes to it show once the caller notifies.
 */
package com.cyleto.im.samimpro.uis.activities.phonecontact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.ContactBean;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 手机联系人与服务器比对后的列表。isExists："0" 不是用户，“1” 是用户，“2” 已是好友。
 * 点一行交给 OnClick(bean, 0)（查看）；不是用户的一行右边是“邀请”，点它交给 OnClick(bean, 1)。
 */
public class PhoneLinkAdapter extends RecyclerView.Adapter<PhoneLinkAdapter.LinkHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied. Null gives no rows.
     */
    private List<ContactBean> data;
    private OnClickListener onClickListener;

    public PhoneLinkAdapter(Context context, List<ContactBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public LinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_link, parent, false);
        return new LinkHolder(v);
    }

    @Override
    public void onBindViewHolder(LinkHolder holder, int position) {
        ContactBean bean = data.get(position);
        // 通讯录里的名字优先，没有时用用户昵称
        String name = bean.getMarkName();
        if (name == null || "".equals(name)) {
            name = bean.getNickName();
        }
        holder.name.setText(name);
        holder.phone.setText(bean.getPhone());
        GlideUtils.loadHeadCircularImage(context, bean.getHeader(), holder.head_image);
        // Any isExists other than "1" or "2", including null, gets the invite label.
        if ("2".equals(bean.getIsExists())) {
            holder.state.setText(R.string.already_friend);
        } else if ("1".equals(bean.getIsExists())) {
            holder.state.setText(R.string.add_friend);
        } else {
            holder.state.setText(R.string.yaoqing);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * An inner class, so its click handler can read data and onClickListener from the adapter.
     */
    class LinkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView head_image;
        TextView name;
        TextView phone;
        TextView state;

        LinkHolder(View itemView) {
            super(itemView);
            head_image = (ImageView) itemView.findViewById(R.id.head_image);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            state = (TextView) itemView.findViewById(R.id.state);
            itemView.setOnClickListener(this);
            // The label gets its own listener so that onClick can tell a label tap from a row tap
            // by view id.
            state.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes while the row is being removed or laid out again. With no listener
            // set, taps are dropped.
            if (onClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            ContactBean bean = data.get(position);
            // A tap on the label of a user or friend row falls through to code 0, the same as a
            // row tap.
            if (v.getId() == R.id.state && !"1".equals(bean.getIsExists()) && !"2".equals(bean.getIsExists())) {
                onClickListener.OnClick(bean, 1);
            } else {
                onClickListener.OnClick(bean, 0);
            }
        }
    }

    public interface OnClickListener {
        /**
         * The second argument carries the action code (0 or 1), not the row position.
         */
        void OnClick(ContactBean contactBean, int position);
    }
}
