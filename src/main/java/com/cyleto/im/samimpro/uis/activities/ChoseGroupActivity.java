/*
 * Shows the current user's locally stored groups in a divided list and opens the chat of the
 * tapped group. initViews reads the optional forward extras from the intent and sets this activity
 * as the click listener of GroupAdpter. It then loads the groups from the local table, filtered by
 * the current user id. onGroupListClick indexes the same list the adapter was refreshed with. If
 * either forward extra is present, it starts the chat with both extras, posts a String event and
 * finishes; otherwise it only opens the chat and stays.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.uis.adapters.GroupAdpter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 选择一个群：通讯录的"群聊"入口（type 1）打开所选群的聊天；转发时（"msg"、"msgData"）把要转发的
 * 消息带进所选群的聊天，并关掉选好友页面。
 */
public class ChoseGroupActivity extends BaseSwipeBackActivity implements GroupAdpter.GroupListClickListener {

    RecyclerView group_list;
    private GroupAdpter mGroupAdpter;
    /**
     * The same list handed to the adapter; click positions index into it, so it must not be
     * replaced without refreshing the adapter.
     */
    private List<ImGroupEntivity> mGroupEntivities;
    /**
     * Set only when this screen is used to forward; either this or addMessage being non-null
     * selects the forward branch on click.
     */
    private ImMessage imMessage;
    private List<ImMessage> addMessage;

    @Override
    protected String getTitleText() {
        return getString(R.string.chose_group);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_chose_group;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imMessage = (ImMessage) getIntent().getSerializableExtra("msg");
        // Unchecked cast: the extra is expected to be a serializable List of messages, and an
        // absent extra leaves null.
        addMessage = (List<ImMessage>) getIntent().getSerializableExtra("msgData");
        group_list = (RecyclerView) findViewById(R.id.group_list);
        group_list.setLayoutManager(new LinearLayoutManager(this));
        mGroupAdpter = new GroupAdpter(this);
        mGroupAdpter.setItemClickListener(this);
        group_list.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        group_list.setAdapter(mGroupAdpter);
        // Only local rows whose currentid equals the logged-in user's id are listed.
        mGroupEntivities = ImGroupEntivity.find(ImGroupEntivity.class, "currentid = ?", ToolsUtils.getMyUserId());
        mGroupAdpter.refresh(mGroupEntivities);
    }

    @Override
    public void onGroupListClick(View view, int position) {
        ImGroupEntivity entivity = mGroupEntivities.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupSeri", entivity);
        bundle.putLong("groupid", entivity.getId());
        // Either extra alone is enough, and the missing one is still put as null, so the chat
        // screen gets the same keys in both cases.
        if (imMessage != null || addMessage != null) {
            bundle.putSerializable("msg", imMessage);
            bundle.putSerializable("msgData", (Serializable) addMessage);
            startActivity(ChatGroupActivity.class, bundle);
            // A plain String event on the default bus, posted only in the forward branch and
            // before this screen finishes.
            EventBus.getDefault().post("\u5173\u95ed");
            finish();
        } else {
            startActivity(ChatGroupActivity.class, bundle);
        }
    }
}
