/*
 * Shows a group's notices newest first and opens GroupNoticeEditActivity either to write a new
 * notice or to open a tapped one. The notices are fetched from the server each time the page
 * resumes. The user's group role, read once in initViews, decides both whether the send button
 * shows and which mode the edit page opens in. mList is the one list the adapter was built with,
 * so each fetch clears and refills it in place rather than replacing it.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.NoticeGroupAdapter;
import com.cyleto.im.samimpro.uis.beans.NoticeBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群公告列表（getGroupById 带回的公告）。群主、管理员可发布新公告、点一条修改；成员点一条只读查看。
 */
public class GroupNoticeListActivity extends BaseSwipeBackActivity {
    private static final String TAG = "GroupNoticeListActivity";

    private String groupId;
    /**
     * Overwritten in initViews; roles 1 and 2 are the ones allowed to publish and edit.
     */
    private int role = 3;
    private TextView ok;
    private RecyclerView recycler_view;
    private List<NoticeBean> mList = new ArrayList<>();
    private NoticeGroupAdapter mAdapter;

    public static void startActivity(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupNoticeListActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.group_notice);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_notice_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupId");
        role = ToolsUtils.getGroupRole(groupId);
        ok = (TextView) findViewById(R.id.ok);
        ok.setText(getString(R.string.send_notice));
        // Only roles 1 and 2 see the send button; role 3 or any other value hides it.
        ok.setVisibility(role == 1 || role == 2 ? View.VISIBLE : View.GONE);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NoticeGroupAdapter(this, mList);
        mAdapter.setOnClickListener(new NoticeGroupAdapter.OnClickListener() {
            @Override
            public void OnClick(NoticeBean noticeBean) {
                // Mode 1 is passed for roles 1 and 2 and mode 2 for everyone else, so the same tap
                // edits for managers and only views for members.
                GroupNoticeEditActivity.startActivity(GroupNoticeListActivity.this, groupId,
                        role == 1 || role == 2 ? 1 : 2, noticeBean);
            }
        });
        recycler_view.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // Reloading here rather than in initViews also picks up changes made on the edit page once
        // the user comes back.
        super.onResume();
        getNotice();
    }

    private void getNotice() {
        PGService.getInstance().getGroupById(groupId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            public void onNext(ImGroupEntivity group) {
                // Cleared first so a repeated fetch does not duplicate rows; a group whose notices
                // are null ends as an empty list.
                mList.clear();
                if (group.getNotices() != null) {
                    // 新的在前
                    for (NoticeBean bean : group.getNotices()) {
                        // Inserting each notice at index 0 reverses the server order: a, b, c
                        // arrive and show as c, b, a.
                        mList.add(0, bean);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onResultError(ApiException ex) {
                // Errors are only logged, so the list keeps whatever the last successful fetch put
                // in it.
                Log.i(TAG, "getNotice: " + ex.getDisplayMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Opened with no notice argument, for publishing a new notice.
                GroupNoticeEditActivity.startActivity(this, groupId);
                break;
            case R.id.pre_v_back:
                finish();
                break;
        }
    }
}
