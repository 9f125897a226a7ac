/*
 * Lists the current user's saved items fetched from the server and, when opened from a chat, turns
 * a tapped item into an outgoing message. list holds the server entities and rows holds their
 * display strings at the same index, so a click position maps to both. load refills both and
 * notifies the adapter. toMessage maps the saved item's type to a message type and builds the
 * message with ToolsUtils.getTbub from the tag and destid extras read in initViews. With tag 0 (no
 * extra), clicks do nothing.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.CollectionEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏。从聊天页打开时（"tag" 1 单聊、2 群聊，"destid" 对方）点一条即把它做成发给对方的消息，
 * 以结果码 112211 和 "imessage" 带回，由聊天页发送
 */
public class CollectionActivity extends BaseSwipeBackActivity {

    /**
     * A custom result code the caller must check for instead of RESULT_OK.
     */
    public static final int RESULT_SEND = 112211;

    /**
     * Parallel lists: entry i of rows is the label shown for entry i of list.
     */
    private final List<CollectionEntivity> list = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * 0 when the intent has no tag; only 1 and 2 make items sendable.
     */
    private int tag;
    private long destid;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.my_collection);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tag = getIntent().getIntExtra("tag", 0);
        destid = getIntent().getLongExtra("destid", 0);
        ListView listView = (ListView) findViewById(R.id.list_collection);
        // The adapter wraps rows directly, so changes to rows appear after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, R.layout.item_collection, R.id.txt_collection, rows);
        listView.setAdapter(adapter);
        // The empty view shows while rows is empty, including before load returns and after a
        // failed load.
        listView.setEmptyView(findViewById(R.id.txt_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tag == 1 || tag == 2) {
                    Intent intent = new Intent();
                    // The message is built at tap time, so its id and timestamps reflect the
                    // moment it was chosen.
                    intent.putExtra("imessage", toMessage(list.get(position)));
                    setResult(RESULT_SEND, intent);
                    finish();
                }
            }
        });
        load();
    }

    private void load() {
        PGService.getInstance().getcolaction(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<List<CollectionEntivity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                // On error, the previous contents of both lists stay untouched.
                showToast(getResources().getString(R.string.get_data_fail));
            }

            @Override
            public void onNext(List<CollectionEntivity> collections) {
                // Both lists are cleared together to keep their indices aligned; a null response
                // leaves them empty.
                list.clear();
                rows.clear();
                if (collections != null) {
                    list.addAll(collections);
                }
                for (CollectionEntivity c : list) {
                    // 图片显示为 [图片]，聊天发出的文字显示其 msgString
                    String shown = "2".equals(c.getType()) ? getResources().getString(R.string.collection_image)
                            : isFaceBody(c) ? JSON.parseObject(c.getContent()).getString("msgString") : c.getContent();
                    // Each row is the sender name, a full-width colon and the shown text, e.g.
                    // sender "A" with text "hi" gives "A：hi".
                    rows.add(c.getFromName() + "：" + shown);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 文字的收藏是否为聊天发出的 FaceBody（消息类型 34 的内容）的 JSON */
    private static boolean isFaceBody(CollectionEntivity c) {
        // Only type "1" with non-null content starting with '{' counts; load then parses that
        // content as a JSON object.
        return "1".equals(c.getType()) && c.getContent() != null && c.getContent().startsWith("{");
    }

    /**
     * 收藏的类型对回消息类型："1" 文字 2（FaceBody 的 JSON 为 34）、"2" 图片 3、"3" 语音 16、"4" 文件 30
     */
    private ImMessage toMessage(CollectionEntivity c) {
        // Starts at 34 or 2 and is overridden for types "2", "3" and "4", so 34 survives only for
        // type "1" FaceBody content, and unknown types keep 2.
        int messageType = isFaceBody(c) ? 34 : 2;
        if ("2".equals(c.getType())) {
            messageType = 3;
        } else if ("3".equals(c.getType())) {
            messageType = 16;
        } else if ("4".equals(c.getType())) {
            messageType = 30;
        }
        // Long.parseLong below needs the user id to be a numeric string.
        String fromid = ToolsUtils.getMyUserId();
        long now = System.currentTimeMillis();
        // The id joins tag, destid, sender and time with '-', e.g. tag 1, destid 88, user 12, time
        // 1000 gives "1-88-12-1000", and the conversation key is "12_88". The fourth argument is
        // 21 for FaceBody messages and 1 otherwise.
        ImMessage message = ToolsUtils.getTbub(1, 1, 0, messageType == 34 ? 21 : 1, tag + "-" + destid + "-" + fromid + "-" + now,
                Long.parseLong(fromid), tag, destid, c.getContent(), messageType, now, now, 0, "",
                fromid + "_" + destid, 0.0f, ToolsUtils.getUser().getHeadUrl());
        if (messageType == 3) {
            // For images, the same string is stored both as content and as the file URL.
            message.setFileUrl(c.getContent());
        }
        return message;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_collection;
    }

    @Override
    public void onClick(View v) {
        // Other clicks are ignored; list taps go through the item listener instead.
        if (v.getId() == R.id.pre_v_back) {
            finish();
        }
    }
}
