/*
 * Lets the user tick several friends in an alphabetically sorted, searchable list, then either
 * creates a group from them or returns the ticked ids, avatars and names to the caller. initViews
 * stores the source friends in mBFriends and calls filter. filter rebuilds mAllFriends (every
 * friend) and mFriends (those matching the search key), and carries ticks over by id. The adapter
 * shows mFriends, while the ok button reads ticks from mAllFriends, so friends hidden by a search
 * stay selected. For type 0, createGroup sends the request and, on success, saves the group and
 * its members locally before posting the list-refresh event.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.FriendAdpter;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CharacterParserUtil;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountryComparator;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;
import com.cyleto.im.samimpro.uis.widgets.sidebar.GetCountryNameSort;
import com.cyleto.im.samimpro.uis.widgets.sidebar.SideBar;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择好友（多选）。
 * type 0（主菜单"发起群聊"）：选好后创建群，群保存到本地并刷新群组列表；
 * type 1：只把选中的好友返回给调用方（RESULT_OK，"uids"、"uheads"、"unames" 均以逗号分隔），
 * 邀请进群、朋友圈提醒谁看等用它。"mFriendEntivities" 给出可选的好友，没有时列出全部好友。
 */
public class SelecteGroupFriendActivity extends BaseSwipeBackActivity implements FriendAdpter.FriendListClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = SelecteGroupFriendActivity.class.getSimpleName();
    /**
     * 朋友圈等调用方在 onActivityResult 里按这个请求码取结果
     */
    public static final int REQUEST_CODE = 1000;

    ImageView preVBack;
    RecyclerView list_friend;
    TextView friend_dialog;
    SideBar friend_sidebar;
    TextView ok;
    EditText search_edit;
    SwipeRefreshLayout swipeRefreshLayout;

    private FriendAdpter mAdapter;
    /**
     * Source friends, never filtered; every filter call converts each entry again into fresh
     * CountrySortModel objects.
     */
    private List<ImFriendEntivity> mBFriends;
    /**
     * Visible subset, holding the same model objects as mAllFriends, so toggling a visible row
     * also marks that friend in mAllFriends.
     */
    private List<CountrySortModel> mFriends = new ArrayList<>();
    /**
     * Every friend model; it remembers ticks across searches and is what the ok button collects
     * from.
     */
    private List<CountrySortModel> mAllFriends = new ArrayList<>();
    private CharacterParserUtil characterParserUtil;
    private CountryComparator pinyinComparator;
    private GetCountryNameSort countryChangeUtil;
    /**
     * 0 creates a group on ok; any other value returns the selection as the activity result.
     */
    private int type = 0;

    /**
     * Opens the picker for a result under REQUEST_CODE; no "mFriendEntivities" extra is set here,
     * so this path lists all friends.
     */
    public static void startActivity(Activity activity, int type, int role) {
        Intent intent = new Intent(activity, SelecteGroupFriendActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("role", role);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.selecte_group_friend);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_selecte_groupfriend;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        ok.setText(getString(R.string.finish));
        ok.setVisibility(View.VISIBLE);
        friend_sidebar.setTextView(friend_dialog);
        pinyinComparator = new CountryComparator();
        countryChangeUtil = new GetCountryNameSort();
        characterParserUtil = new CharacterParserUtil();
        friend_sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no entry starts with the touched letter, and the list is then left
                // where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    list_friend.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        list_friend.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the initial empty list; filter later replaces mFriends with a
        // new list, so the adapter only sees it through refresh.
        mAdapter = new FriendAdpter(this, mFriends, 1);
        mAdapter.setItemClickListener(this);
        mAdapter.setHintHeadview(true);
        list_friend.setAdapter(mAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Search runs only on Enter key-down; typing alone does not filter, and other keys
                // are not consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    filter(search_edit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        List<ImFriendEntivity> given = (List<ImFriendEntivity>) getIntent().getSerializableExtra("mFriendEntivities");
        // Falls back to the full friend list when the caller passed none.
        mBFriends = given != null ? given : ToolsUtils.getWFriendsInfo();
        // An empty key shows everyone; mAllFriends is still empty here, so nothing starts ticked.
        filter("");
    }

    /**
     * 按名字、备注、昵称过滤后重排，已勾选的保持勾选
     */
    private void filter(String key) {
        // Ticked ids are gathered before the lists are rebuilt, because the rebuild makes new
        // model objects. For example, if friend 7 is ticked and the key "an" hides it, the new
        // model for 7 is still ticked and still returned on ok.
        List<Long> checked = new ArrayList<>();
        for (CountrySortModel model : mAllFriends) {
            if (model.isSelecte) {
                checked.add(model.getId());
            }
        }
        mAllFriends = new ArrayList<>();
        mFriends = new ArrayList<>();
        for (ImFriendEntivity friend : mBFriends) {
            CountrySortModel model = ToolsUtils.changeFriendEntvity(friend, characterParserUtil, countryChangeUtil);
            model.isSelecte = checked.contains(model.getId());
            mAllFriends.add(model);
            // Case-sensitive substring match on name, remark or nickname; a null field never
            // matches.
            if (TextUtils.isEmpty(key) || contains(friend.getName(), key) || contains(friend.getRemark(), key)
                    || contains(friend.getNickName(), key)) {
                mFriends.add(model);
            }
        }
        // Both lists use the same comparator, so the side-bar letter lookup matches the shown
        // order.
        Collections.sort(mAllFriends, pinyinComparator);
        Collections.sort(mFriends, pinyinComparator);
        mAdapter.refresh(mFriends);
    }

    private static boolean contains(String s, String key) {
        return s != null && s.contains(key);
    }

    /**
     * 点一行切换勾选；position 含首部一行
     */
    @Override
    public void onAgreeNewFriendClick(View v, int position) {
        // Adapter position 0 is the header row, so list index is position minus one; for example,
        // position 3 toggles mFriends[2].
        CountrySortModel model = mFriends.get(position - 1);
        model.isSelecte = !model.isSelecte;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.ok:
                // The three builders grow in step, so entry i of each string describes the same
                // friend.
                StringBuilder uids = new StringBuilder();
                StringBuilder uheads = new StringBuilder();
                StringBuilder unames = new StringBuilder();
                // Walks mAllFriends, not mFriends, so selections hidden by the current search are
                // still included, in sorted order.
                for (CountrySortModel model : mAllFriends) {
                    if (model.isSelecte) {
                        // A comma goes before every entry except the first.
                        if (uids.length() > 0) {
                            uids.append(",");
                            uheads.append(",");
                            unames.append(",");
                        }
                        uids.append(model.getId());
                        // A null avatar still adds an empty entry to keep positions aligned,
                        // giving for example "a.png,,c.png".
                        uheads.append(model.getHeadUrl() == null ? "" : model.getHeadUrl());
                        unames.append(ToolsUtils.getNick(model));
                    }
                }
                // With nothing ticked, a toast is shown and the screen stays open.
                if (uids.length() == 0) {
                    showToast(getString(R.string.please_selecte_friend));
                    return;
                }
                if (type == 0) {
                    createGroup(unames.toString(), uids.toString());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("uids", uids.toString());
                    intent.putExtra("uheads", uheads.toString());
                    intent.putExtra("unames", unames.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 建群：群名取我和所选好友的名字；成功后群及成员存本地（群主是我），"1101" 刷新群组列表
     */
    private void createGroup(String names, final String uids) {
        // The group name is my nick followed by the chosen names, cut to 20 characters; for
        // example, "Tom" plus "Ann,Bob" gives "Tom,Ann,Bob" (11 characters), which is kept whole.
        String name = ToolsUtils.getNick(ToolsUtils.getUser()) + "," + names;
        if (name.length() > 20) {
            name = name.substring(0, 20);
        }
        showProgress(getString(R.string.creating_group));
        final String myId = ToolsUtils.getMyUserId();
        PGService.getInstance().createGroup(name, uids, myId).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            public void onNext(ImGroupEntivity group) {
                hideProgress();
                // Marks the saved group as belonging to the current user, with tips turned on.
                group.setCurrentid(Long.valueOf(myId));
                group.setReceiveTip(1);
                group.save();
                ImFriendEntivity me = new ImFriendEntivity();
                me.setId(Long.valueOf(myId));
                me.setName(ToolsUtils.getNick(ToolsUtils.getUser()));
                me.setHeadUrl(ToolsUtils.getUser().getHeadUrl());
                me.setRole("1");
                ToolsUtils.saveGroupUser(me, group.getId());
                for (String id : uids.split(",")) {
                    // Ids not found among local friends are skipped, so they are not saved as
                    // local members.
                    ImFriendEntivity friend = ToolsUtils.getMyFriendForId(Long.parseLong(id));
                    if (friend != null) {
                        friend.setRole("3");
                        ToolsUtils.saveGroupUser(friend, group.getId());
                    }
                }
                // Posted after all local saves, so the group list reloads with the new group
                // already stored.
                EventBus.getDefault().post("1101");
                showToast(getString(R.string.create_group_success));
                finish();
            }

            @Override
            protected void onResultError(ApiException ex) {
                // On failure the screen stays open with the ticks kept, so the user can try again.
                hideProgress();
                Log.i(TAG, "createGroup: " + ex.getDisplayMessage());
                showToast(getString(R.string.caozuo_fail));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the spinner; the list is not reloaded.
        swipeRefreshLayout.setRefreshing(false);
    }
}
