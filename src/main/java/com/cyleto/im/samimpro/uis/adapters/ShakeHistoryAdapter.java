/*
 * Binds ShakeHistoryEntity.ListBean rows into item_shake_history views and reports three kinds of
 * taps back to the caller as positions. The type fixed at construction decides whether a row may
 * show its content text; everything else is the same for both types. The list can be replaced
 * through resher. The three listener setters can be called before or after binding, because each
 * click handler reads the listener field when the tap happens.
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
import com.cyleto.im.samimpro.entities.ShakeHistoryEntity;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * ShakeHistoryActivity 的列表：type 1 是向我打招呼的人（行里显示招呼内容），type 2 是摇一摇记录。
 * 点一行看对方资料，长按删除这一行，点“打招呼”给对方发招呼。
 */
public class ShakeHistoryAdapter extends RecyclerView.Adapter<ShakeHistoryAdapter.ViewHolder> {

    private Context context;
    private List<ShakeHistoryEntity.ListBean> data;
    /**
     * Fixed for the life of the adapter; only the value 1 lets a row show the bean's content.
     */
    private int type;
    private OnclickListener onclickListener;
    private OnclickLongListener onclickLongListener;
    private OnSendclickListener sendOnclickListener;

    public ShakeHistoryAdapter(Context context, List<ShakeHistoryEntity.ListBean> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    /**
     * Swaps in a new list, where null gives zero rows, and rebinds all rows.
     */
    public void resher(List<ShakeHistoryEntity.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public void setOnclickLongListener(OnclickLongListener onclickLongListener) {
        this.onclickLongListener = onclickLongListener;
    }

    public void setSendOnclickListener(OnSendclickListener sendOnclickListener) {
        this.sendOnclickListener = sendOnclickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shake_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ShakeHistoryEntity.ListBean bean = data.get(position);
        holder.name.setText(bean.getNickName());
        // Both branches set visibility because holders are reused: without the GONE branch, a row
        // bound into a holder that earlier showed content would keep showing it. Type 1 with null
        // content is hidden as well.
        if (type == 1 && bean.getContent() != null) {
            holder.content.setText(bean.getContent());
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        GlideUtils.loadImageCenterCrop(context, bean.getHeadUrl(), holder.head);
        // The position is read with getAdapterPosition at tap time instead of using the bound
        // position, so it stays right after inserts or moves. No NO_POSITION check is made here,
        // so a tap on a row being removed passes -1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null) {
                    onclickListener.OnClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onclickLongListener != null) {
                    onclickLongListener.OnLongClick(holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the row's plain click does not also
                // fire.
                return true;
            }
        });
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendOnclickListener != null) {
                    sendOnclickListener.OnClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;
        TextView content;
        TextView send;

        ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.img_head);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            send = (TextView) itemView.findViewById(R.id.tv_send_hello);
        }
    }

    public interface OnclickListener {
        void OnClick(int position);
    }

    public interface OnclickLongListener {
        void OnLongClick(int position);
    }

    public interface OnSendclickListener {
        void OnClick(int position);
    }
}
