/*
 * Lets the user tick messages from a local conversation and returns them to the caller as a count
 * plus JSON. start() launches the screen for a result, and initViews loads messages and builds a
 * parallel list of display rows. The ok branch of onClick reads the ListView's checked positions
 * back against messages to build the result.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 投诉时选聊天记录作证据：列出与 uid（isGroup 为 2 时是群）的本地消息，勾选后确定，
 * 以结果码 10 带回条数 "selectNum" 和所选记录的 JSON "select"（fromid、fromname、content、sendTime）
 */
public class ChatHistoryEvidenceActivity extends BaseSwipeBackActivity {

    /**
     * The request code start() uses; the caller pairs it with result code 10 from the ok branch.
     * Leaving by back sets no result, so the caller then gets the default cancelled code.
     */
    public static final int REQUEST_CODE = 1001;

    private final List<ImMessage> messages = new ArrayList<>();
    private ListView listView;

    public static void start(Activity activity, String uid, int isGroup) {
        Intent intent = new Intent(activity, ChatHistoryEvidenceActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isGroup", isGroup);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.select_chat_record);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(getResources().getString(R.string.ok));
        ok.setVisibility(View.VISIBLE);
        String uid = getIntent().getStringExtra("uid");
        String me = ToolsUtils.getMyUserId();
        // Group mode reads every message sent to the group id with from_type 2. Otherwise it reads
        // both directions between me and uid with from_type 1. Both queries sort ascending by
        // send_time, oldest first.
        if (getIntent().getIntExtra("isGroup", 1) == 2) {
            messages.addAll(ImMessage.find(ImMessage.class, "destid=? and from_type=?", new String[]{uid, "2"}, null, "send_time", null));
        } else {
            messages.addAll(ImMessage.find(ImMessage.class, "((fromid=? and destid=?) or (fromid=? and destid=?)) and from_type=?",
                    new String[]{me, uid, uid, me, "1"}, null, "send_time", null));
        }
        // rows is built in the same order as messages, so list position i is messages.get(i); the
        // ok branch depends on this.
        List<String> rows = new ArrayList<>();
        for (ImMessage m : messages) {
            // A null name or content appears as the text null in the row, because of string
            // concatenation.
            rows.add(m.getFromname() + "：" + m.getContent());
        }
        listView = (ListView) findViewById(R.id.list_record);
        // Multiple choice makes getCheckedItemPositions return a non-null array and lets rows be
        // ticked independently.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_history_evidence;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.ok:
                List<Map<String, Object>> select = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < messages.size(); i++) {
                    // Positions never ticked, or ticked and then unticked, read false.
                    if (checked.get(i)) {
                        ImMessage m = messages.get(i);
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("fromid", m.getFromid());
                        row.put("fromname", m.getFromname());
                        row.put("content", m.getContent());
                        // LinkedHashMap keeps insertion order, so each JSON object lists fromid,
                        // fromname, content and sendTime in that order.
                        row.put("sendTime", m.getSendTime());
                        select.add(row);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("selectNum", select.size());
                intent.putExtra("select", new Gson().toJson(select));
                // Result code 10 is returned even when nothing is ticked; selectNum is then 0 and
                // select is an empty JSON array.
                setResult(10, intent);
                finish();
                break;
        }
    }
}
