/*
 * Shows search results grouped by conversation. Each row loads the bean's head image and name and
 * shows its count through search_message_num. Tapping a row passes that same bean to
 * SearchMessageDtailsActivity.start to open the matching messages. The Activity passed in serves
 * both as the context for inflating and loading and for launching that screen.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.activities.SearchMessageDtailsActivity;
import com.cyleto.im.samimpro.uis.beans.SearchMessageBean;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 搜索消息记录：每个会话一行（头像、名称、相关记录条数），点击打开该会话的匹配消息
 */
public class SearchMessageAdapter extends RecyclerView.Adapter<SearchMessageAdapter.SearchViewHolder> {

    private Activity activity;
    /**
     * The caller's list, kept by reference. A null list counts as zero rows.
     */
    private List<SearchMessageBean> mList;

    public SearchMessageAdapter(Activity activity, List<SearchMessageBean> list) {
        this.activity = activity;
        this.mList = list;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_search_message, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        // final so the click listener captures the bean bound to this row. Rebinding a recycled
        // holder attaches a new listener with the new bean.
        final SearchMessageBean bean = mList.get(position);
        GlideUtils.loadCircleImage(activity, bean.getHeadImage(), holder.image_head);
        holder.txt_name.setText(bean.getName());
        // getNum fills the placeholder in search_message_num.
        holder.txt_num.setText(activity.getString(R.string.search_message_num, bean.getNum()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMessageDtailsActivity.start(activity, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        ImageView image_head;
        TextView txt_name;
        TextView txt_num;

        SearchViewHolder(View itemView) {
            super(itemView);
            image_head = itemView.findViewById(R.id.image_head);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_num = itemView.findViewById(R.id.txt_num);
        }
    }
}
