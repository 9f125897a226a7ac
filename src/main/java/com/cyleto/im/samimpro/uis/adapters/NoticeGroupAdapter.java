/*
 * Lists group notices with a title, content and a month-day date, and reports each tap or long
 * press as the row's NoticeBean. A null list is replaced with an empty one. The click handlers
 * read the adapter's listener fields only when triggered. Listeners set after binding therefore
 * still take effect, and unset listeners make the gestures do nothing.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.NoticeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeGroupAdapter extends RecyclerView.Adapter<NoticeGroupAdapter.NoticeViewHolder> {


    private Context context;
    private List<NoticeBean> mList;
    private LayoutInflater inflater;
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    private OnLongClickListener onLongClickListener;
    public NoticeGroupAdapter(Context context, List<NoticeBean>noticeBeans) {
        this.context = context;
        this.mList = noticeBeans==null?new ArrayList<>():noticeBeans;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_group_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A position outside the list is skipped, so that row keeps whatever its recycled holder
        // last showed.
        if(position<mList.size()){
            final NoticeBean noticeBean = mList.get(position);
            holder.txt_title.setText(noticeBean.getTitle());
            holder.txt_content.setText(noticeBean.getContent());
            holder.txt_content.setText(noticeBean.getContent());
            // createTime must be a numeric string of epoch milliseconds, or Long.parseLong throws
            // and the bind fails.
            holder.txt_time.setText(getTime(Long.parseLong(noticeBean.getCreateTime())));
            holder.mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickListener!=null){
                        onClickListener.OnClick(noticeBean);
                    }
                }
            });
            holder.mview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(onLongClickListener!=null){
                        onLongClickListener.OnLongClick(noticeBean);
                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 获取时间
     */
    private String getTime(long time) {
        // A new formatter is built on each call, using the default locale and time zone. The year
        // is dropped, so notices from different years with the same month and day show the same
        // date.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(new Date(time));
    }

    /**
     * mview holds the row root so that both listeners attach to the whole row.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {

        private View mview;
        private TextView txt_title;
        private TextView txt_time;
        private TextView txt_content;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            this.mview = itemView;
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_content = itemView.findViewById(R.id.txt_content);
        }

    }


    public interface OnClickListener{
        void OnClick(NoticeBean noticeBean);
    }
    public interface OnLongClickListener{
        void OnLongClick(NoticeBean noticeBean);
    }



}
