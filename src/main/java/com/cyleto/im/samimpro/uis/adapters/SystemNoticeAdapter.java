/*
 * Shows SystemNoticeListBean items, one item_system_notice row each with title, content and time.
 * The time text comes from getTime, which formats a millisecond string and falls back to the raw
 * value when it cannot.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.SystemNoticeListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 系统通知列表：标题、内容、时间（createTime 为毫秒时间）
 */
public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.NoticeViewHolder> {

    private Context context;
    private List<SystemNoticeListBean> mList;

    public SystemNoticeAdapter(Context context, List<SystemNoticeListBean> list) {
        this.context = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_system_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
        SystemNoticeListBean bean = mList.get(position);
        holder.txt_title.setText(bean.getTitle());
        holder.txt_content.setText(bean.getContent());
        holder.txt_time.setText(getTime(bean.getCreateTime()));
    }

    /**
     * Any failure falls back. A non-numeric value such as "today" is shown as is and null becomes
     * an empty string. "60000" is read as one minute after the epoch and formatted in the device's
     * default time zone, which gives 1970-01-01 00:01 on a UTC device.
     */
    private static String getTime(String createTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(createTime)));
        } catch (Exception e) {
            return createTime == null ? "" : createTime;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; the list is the caller's reference, not a copy.
        return mList == null ? 0 : mList.size();
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        TextView txt_content;
        TextView txt_time;

        NoticeViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_content = itemView.findViewById(R.id.txt_content);
            txt_time = itemView.findViewById(R.id.txt_time);
        }
    }
}
