/*
 * Lists labels for choosing who may see a post, one row per LabelSelectCircleBean. Binding joins
 * the names of the users in the bean's label into one line, draws the check mark from
 * isCircleSelect, and wires two listeners. The adapter never changes the selection itself. It only
 * hands the position and bean to OnViewClick or OnDetailClick, and the mark redraws only when the
 * row is bound again after the caller updates the bean and notifies.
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
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.uis.beans.LabelSelectCircleBean;
import com.cyleto.im.samimpro.uis.beans.LabelUserBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import java.util.List;

/**
 * 谁可以看里的标签列表：勾选标记、标签名和其中好友的名字；点行交给 OnViewClick（勾选），点详情交给 OnDetailClick
 */
public class LabelSelectAdapter extends RecyclerView.Adapter<LabelSelectAdapter.LabelHolder> {
    private final Context context;
    /**
     * The caller's list, kept by reference. A null list counts as zero rows.
     */
    private final List<LabelSelectCircleBean> datas;
    private OnClickLabelListener onClickLabelListener;

    public interface OnClickLabelListener {
        void OnViewClick(int position, LabelSelectCircleBean bean);

        void OnDetailClick(int position, LabelSelectCircleBean bean);
    }

    public LabelSelectAdapter(Context context, List<LabelSelectCircleBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnClickLabelListener(OnClickLabelListener onClickLabelListener) {
        this.onClickLabelListener = onClickLabelListener;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(LayoutInflater.from(context).inflate(R.layout.item_label_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, final int position) {
        final LabelSelectCircleBean bean = datas.get(position);
        LabelBean label = bean.getLabelBean();
        StringBuilder names = new StringBuilder();
        // A null label or a null user list leaves the names line empty.
        if (label != null && label.getUsers() != null) {
            for (LabelUserBean user : label.getUsers()) {
                // The comma goes before every name except the first, so users A and B give "A,B"
                // with no trailing comma.
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(ToolsUtils.getUserName(user));
            }
        }
        // A null label shows an empty name instead of failing.
        holder.name.setText(label == null ? "" : label.getMarkName());
        holder.users.setText(names.toString());
        holder.select.setImageResource(bean.isCircleSelect() ? R.drawable.check_on_friends : R.drawable.check_off_friends);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickLabelListener != null) {
                    // Passes the position captured at bind time and the same bean object stored in
                    // datas.
                    onClickLabelListener.OnViewClick(position, bean);
                }
            }
        });
        // The detail view has its own listener, so a tap on it is handled there and does not reach
        // the row's click.
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickLabelListener != null) {
                    onClickLabelListener.OnDetailClick(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        final ImageView select;
        final TextView name;
        final TextView users;
        final View detail;

        LabelHolder(View itemView) {
            super(itemView);
            select = (ImageView) itemView.findViewById(R.id.img_select);
            name = (TextView) itemView.findViewById(R.id.txt_label_name);
            users = (TextView) itemView.findViewById(R.id.txt_label_users);
            detail = itemView.findViewById(R.id.img_detail);
        }
    }
}
