/*
 * Wraps the group's locally stored members in SelectGroupUserBean objects and shows them in two
 * RecyclerViews: the full member list and a horizontal strip of the chosen members. Each bean
 * carries its own selected flag, and select keeps that flag and the selects list in step, then
 * refreshes both adapters together. The confirm click puts selects into the result Intent.
 */
package com.cyleto.im.samimpro.audiovideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起群音视频：从群成员中选择邀请的人。点成员选中或取消（自己不可选），上方一排为已选的头像，
 * 点头像取消；确定后以 "selectData"（已选的 SelectGroupUserBean 列表）返回群聊页（请求码 2001）。
 */
public class StartSelectUserActivity extends BaseSwipeBackActivity {

    /**
     * This is the request code the caller must match in onActivityResult; start always uses it.
     */
    public static final int REQUEST_CODE = 2001;

    private RecyclerView recycler_view;
    private RecyclerView recycler_head;
    private SelectGroupUserAdapter userAdapter;
    private SelectGroupUserHeadAdapter headAdapter;
    private final List<SelectGroupUserBean> users = new ArrayList<>();
    /**
     * This is typed as ArrayList so it can go into the result Intent as a Serializable extra. It
     * holds the same bean objects as users, so a flag change shows in both lists.
     */
    private final ArrayList<SelectGroupUserBean> selects = new ArrayList<>();

    public static void start(Activity activity, String groupId) {
        Intent intent = new Intent(activity, StartSelectUserActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.call_select_members);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_start_select_user;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String groupId = getIntent().getStringExtra("groupId");
        // Members are queried from the Sugar table by belong_group_id and passed through
        // ToolsUtils.groupUserRemoval before they are wrapped.
        List<GroupFriendEntivity> members = ToolsUtils.groupUserRemoval(
                GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? ", groupId));
        for (GroupFriendEntivity member : members) {
            users.add(new SelectGroupUserBean(member));
        }
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_head = (RecyclerView) findViewById(R.id.recycler_head);
        userAdapter = new SelectGroupUserAdapter(this, users);
        userAdapter.setListener(new SelectGroupUserAdapter.OnViewClickListener() {
            @Override
            public void OnClick(int position, SelectGroupUserBean bean) {
                // Ignores taps on the current user's own row by comparing uid as text with
                // getMyUserId.
                if (TextUtils.equals(bean.getGroupFriendEntivity().getUid() + "", ToolsUtils.getMyUserId())) {
                    return;
                }
                select(bean, !bean.isSelect());
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(userAdapter);
        headAdapter = new SelectGroupUserHeadAdapter(this, selects);
        headAdapter.setListener(new SelectGroupUserHeadAdapter.OnViewHeadClickListener() {
            @Override
            public void OnClick(int position, SelectGroupUserBean bean) {
                // A tap in the header always deselects, which also clears the bean's flag in the
                // member list.
                select(bean, false);
            }
        });
        LinearLayoutManager headManager = new LinearLayoutManager(this);
        headManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_head.setLayoutManager(headManager);
        recycler_head.setAdapter(headAdapter);
    }

    /**
     * Selecting a bean that is already selected would add it twice. Callers avoid this: the member
     * list passes the negated flag, and the header only deselects.
     */
    private void select(SelectGroupUserBean bean, boolean select) {
        bean.setSelect(select);
        if (select) {
            selects.add(bean);
        } else {
            selects.remove(bean);
        }
        // Both adapters are refreshed because the member list shows the flag and the header shows
        // the contents of selects.
        userAdapter.notifyDataSetChanged();
        headAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.ok:
                Intent data = new Intent();
                // If nothing was chosen, the result still carries an empty list.
                data.putExtra("selectData", selects);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
