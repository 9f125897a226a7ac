/*
 * Lists the locally stored service notifications, newest first, and clears the unread count on the
 * message-list row that leads here. initViews loads the messages once through getMessages. For
 * each type from getRowTypes it resets messageNum on every matching MessageEntivity row and saves
 * it, then posts 1003. A plain adapter binds sender name, getContent and time. The three protected
 * methods can be overridden to reuse this screen for other message kinds.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 服务通知：本地存的 68 号系统消息（ServiceDataAnalyse 存为 uniqueness=我的id+"___"），新的在前
 */
public class ServiceNotificationActivity extends BaseSwipeBackActivity {

    RecyclerView recycler_view;
    /**
     * Filled once in initViews and never reloaded while the screen is open.
     */
    List<ImMessage> datas = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_service_notification;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.service_notification);
    }

    /**
     * 本页显示的消息
     */
    protected List<ImMessage> getMessages() {
        // The two arguments fill the placeholders in order, and "send_time desc" puts the newest
        // first.
        return ImMessage.find(ImMessage.class, "uniqueness=? and message_type=?",
                new String[]{ToolsUtils.getMyUserId() + "___", "68"}, null, "send_time desc", null);
    }

    /**
     * 消息页上打开本页的那一行的类型（uniqueness=我的id+"___"），打开时清掉它存下的未读数
     */
    protected String[] getRowTypes() {
        return new String[]{"68"};
    }

    /**
     * 一条消息显示的内容
     */
    protected String getContent(ImMessage imMessage) {
        return imMessage.getContent();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        datas.addAll(getMessages());
        // Counts are saved as 0 before 1003 is posted, so anything reacting to that event reads
        // the cleared value.
        for (String type : getRowTypes()) {
            for (MessageEntivity row : MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=?", ToolsUtils.getMyUserId() + "___", type)) {
                row.setMessageNum(0);
                row.save();
            }
        }
        EventBus.getDefault().post(1003);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The holder keeps no view references; each bind looks its views up by id.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_notice, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImMessage imMessage = datas.get(position);
                ((TextView) holder.itemView.findViewById(R.id.txt_title)).setText(imMessage.getFromname());
                ((TextView) holder.itemView.findViewById(R.id.txt_content)).setText(getContent(imMessage));
                // A null send time shows an empty string; otherwise it is formatted as "yyyy-MM-dd
                // HH:mm" in the device time zone.
                Long time = imMessage.getSendTime();
                ((TextView) holder.itemView.findViewById(R.id.txt_time)).setText(time == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
            }

            @Override
            public int getItemCount() {
                return datas.size();
            }
        });
    }
}
