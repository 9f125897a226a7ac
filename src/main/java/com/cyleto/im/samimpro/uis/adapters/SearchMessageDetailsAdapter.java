/*
 * Shows a fixed list of ImMessage search results in a RecyclerView, one row per message with a
 * round avatar, the sender name, the message text and the send time. onBindViewHolder first tries
 * to read the stored content as MsgEntity JSON and falls back to the raw content. It then formats
 * the timestamp to the minute.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.google.gson.Gson;
import com.yuyh.library.utils.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 一个会话里与搜索词匹配的消息：发送人头像、名称、消息文字和时间
 */
public class SearchMessageDetailsAdapter extends RecyclerView.Adapter<SearchMessageDetailsAdapter.DetailViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference rather than copied, and a null list gives zero rows.
     */
    private List<ImMessage> mList;

    public SearchMessageDetailsAdapter(Context context, List<ImMessage> list) {
        this.context = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_message_detail, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        ImMessage imMessage = mList.get(position);
        GlideUtils.loadCircleImage(context, imMessage.getImageIconUrl(), holder.image_head);
        holder.txt_name.setText(imMessage.getFromname());
        // 搜索时已按 MsgEntity 解析过这些消息的内容
        String text = imMessage.getContent();
        // The raw content is already in text, so a parse failure, a non-JSON body or a null parse
        // result (which throws on getMsgString) still shows the original string.
        try {
            text = new Gson().fromJson(imMessage.getContent(), MsgEntity.class).getMsgString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.txt_content.setText(text);
        Long time = imMessage.getSendTime();
        // A null send time shows an empty string. Otherwise the millisecond value is formatted in
        // the device's default time zone, so 0 reads 1970-01-01 00:00 only on a UTC device.
        holder.txt_time.setText(time == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the four row views once per inflated item, so binding only sets their contents.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        ImageView image_head;
        TextView txt_name;
        TextView txt_content;
        TextView txt_time;

        DetailViewHolder(View itemView) {
            super(itemView);
            image_head = itemView.findViewById(R.id.image_head);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_content = itemView.findViewById(R.id.txt_content);
            txt_time = itemView.findViewById(R.id.txt_time);
        }
    }
}
