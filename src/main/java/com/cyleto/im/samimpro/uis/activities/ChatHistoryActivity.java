/*
 * Shows one conversation's saved text messages in a list and lets the user filter them by a
 * keyword typed into the search box. initViews reads the intent extras, builds the uniqueness key
 * and installs the adapter before the first load. load then rebuilds mList from the database on
 * every call. HistoryAdapter only reads mList and relies on ChatActivity.textOf for the shown
 * text.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查找聊天记录：本地保存的一个会话（"uid"，"isGroup" 2 为群）的文字消息（消息类型 2，及内容为 FaceBody 的 34），
 * 按时间先后，可按关键字过滤。
 * "startMsgId" 不空时从这条消息起列出。
 */
public class ChatHistoryActivity extends BaseSwipeBackActivity {

    private EditText search_edit;
    private RecyclerView recycler_view;
    /**
     * Shared by load and the adapter and refilled in place on each load, so the adapter never
     * holds a separate copy.
     */
    private List<ImMessage> mList = new ArrayList<>();
    private String uniqueness;
    private String startMsgId;

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_history);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_history;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String uid = getIntent().getStringExtra("uid");
        startMsgId = getIntent().getStringExtra("startMsgId");
        // 群消息的 uniqueness 是 "<我>__<群>"，单聊是 "<我>_<对方>"
        uniqueness = ToolsUtils.getMyUserId() + (getIntent().getIntExtra("isGroup", 1) == 2 ? "__" : "_") + uid;
        search_edit = (EditText) findViewById(R.id.search_edit);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(new HistoryAdapter());
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter runs a search, so one press searches once.
                // Returning true consumes the key, so the box gets no newline.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    load(search_edit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // An empty key means no filter, so the screen opens with every matching message from the
        // start point onward.
        load("");
    }

    /**
     * Re-reads the conversation's type-2 and type-34 rows in send_time order and keeps those at or
     * after startMsgId whose text contains key, matched case-sensitively. For example, with
     * startMsgId m5 and rows m1..m9, m1 to m4 are skipped even if they match the key; if no row
     * has id m5, the list ends up empty.
     */
    private void load(String key) {
        mList.clear();
        boolean started = TextUtils.isEmpty(startMsgId);
        for (ImMessage message : ImMessage.find(ImMessage.class, "uniqueness=? and (message_type=? or message_type=?)",
                new String[]{uniqueness, "2", "34"}, null, "send_time asc", null)) {
            // Once started is true, the || skips the equals call. When startMsgId is null or
            // empty, started begins true, so equals is never called on null.
            started = started || startMsgId.equals(message.getMsgId());
            String text = ChatActivity.textOf(message);
            // With a non-empty key, a message whose text comes back null is left out rather than
            // matched.
            if (started && (TextUtils.isEmpty(key) || (text != null && text.contains(key)))) {
                mList.add(message);
            }
        }
        recycler_view.getAdapter().notifyDataSetChanged();
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ImMessage message = mList.get(position);
            holder.txt_name.setText(message.getFromname());
            // The time shows month, day, hour and minute without the year, using the default
            // locale, and a null send time shows as blank.
            holder.txt_time.setText(message.getSendTime() == null ? "" : new SimpleDateFormat("MM-dd HH:mm").format(new Date(message.getSendTime())));
            holder.txt_content.setText(ChatActivity.textOf(message));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView txt_name;
            TextView txt_time;
            TextView txt_content;

            Holder(View itemView) {
                super(itemView);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_time = (TextView) itemView.findViewById(R.id.txt_time);
                txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            }
        }
    }
}
