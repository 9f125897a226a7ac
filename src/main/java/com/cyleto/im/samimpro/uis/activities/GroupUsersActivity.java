/*
 * Lists a group's members sorted by sort letter, with a side bar that jumps to a letter and a
 * search box that filters by name when Enter is pressed. Members are shown only from the local
 * group-member store. onRefresh fetches the list from the server, saves it locally and then
 * redraws from the store, keeping the current search text. In type 1, a long press opens a manage
 * dialog whose options depend on the caller's role compared with the member's; after a removal or
 * an admin change, the local rows are updated and the list is reloaded. In type 2, tapping any
 * member other than yourself finishes the page with that member's id.
 */
package com.cyleto.im.samimpro.uis.activities;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.SearchUserEntity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.FriendAdpter;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CharacterParserUtil;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountryComparator;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;
import com.cyleto.im.samimpro.uis.widgets.sidebar.GetCountryNameSort;
import com.cyleto.im.samimpro.uis.widgets.sidebar.SideBar;
import com.cyleto.im.samimpro.utils.MyDialog;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群成员列表（"groupId"）。type 1：查看，群主/管理员（"role" 1、2）长按一个成员可移出群，群主还可设、撤管理员；
 * type 2：转让群主时选新群主，点一个成员把它的 id（"id"）以 RESULT_OK 返回。
 */
public class GroupUsersActivity extends BaseSwipeBackActivity implements FriendAdpter.FriendListClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = GroupUsersActivity.class.getSimpleName();

    ImageView preVBack;
    RecyclerView list_friend;
    TextView friend_dialog;
    SideBar friend_sidebar;
    TextView ok;
    SwipeRefreshLayout swipeRefreshWidget;
    EditText search_edit;
    LinearLayout relattive_noresult;
    TextView tvcontent;

    private FriendAdpter mAdapter;
    private List<CountrySortModel> mFriends = new ArrayList<>();
    private CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    private CountryComparator pinyinComparator = new CountryComparator();
    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private String groupId;
    /**
     * 1 shows and manages members, 2 picks a new owner; it is 1 when the extra is absent.
     */
    private int type;
    /**
     * The caller's role from the "role" extra, or 3 when absent; a lower number is a higher rank,
     * which is how showManage compares it.
     */
    private int role;

    @Override
    protected String getTitleText() {
        return getString(R.string.group_users);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_users;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 1);
        role = getIntent().getIntExtra("role", 3);
        groupId = getIntent().getStringExtra("groupId");
        friend_sidebar.setTextView(friend_dialog);
        friend_sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Scrolls to the adapter's position for the first character of the touched letter.
                list_friend.getLayoutManager().scrollToPosition(mAdapter.getPositionForSection(s.charAt(0)));
            }
        });
        list_friend.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendAdpter(this, mFriends);
        mAdapter.setHintHeadview(true);
        mAdapter.setItemClickListener(this);
        // Only type 1 gets the long-press listener, so type 2 never opens the manage dialog.
        if (type == 1) {
            // 长按监听同时让成员行显示群主、管理员标记
            mAdapter.setOnLongClickListener(new FriendAdpter.OnLongClickListener() {
                @Override
                public boolean OnLongClick(int num) {
                    return showManage(mFriends.get(num));
                }
            });
        }
        list_friend.setAdapter(mAdapter);
        swipeRefreshWidget.setOnRefreshListener(this);
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Filters once per Enter press, on key down; other keys return false and keep
                // their default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    loadLocal(search_edit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Stored members appear at once, and onRefresh then replaces them with the server's list.
        loadLocal("");
        onRefresh();
    }

    /**
     * 本地群成员（群备注名优先），按名字过滤
     */
    private void loadLocal(String key) {
        // mFriends gets a fresh list rather than being cleared, and refresh then hands that new
        // list to the adapter.
        mFriends = new ArrayList<>();
        for (GroupFriendEntivity member : ToolsUtils.getAllGroupUeaer(groupId)) {
            // A non-empty group mark name is used instead of the member's own name.
            String name = !TextUtils.isEmpty(member.getMarkName()) ? member.getMarkName() : member.getName();
            // An empty key keeps everyone; otherwise a member whose shown name is null or lacks
            // the key is skipped, e.g. key "pl" keeps "plan" but not "bold".
            if (!TextUtils.isEmpty(key) && (name == null || !name.contains(key))) {
                continue;
            }
            CountrySortModel model = new CountrySortModel();
            model.setId(member.getUid());
            model.setNickName(name);
            model.setHeadUrl(member.getHeadUrl());
            model.setRole(member.getRole());
            // A null name is passed on as "" so the sort-letter lookup still gets a string.
            model.sortLetters = countryChangeUtil.getSortLetterBySortKey(characterParserUtil.getSelling(name == null ? "" : name));
            mFriends.add(model);
        }
        Collections.sort(mFriends, pinyinComparator);
        mAdapter.refresh(mFriends);
        // The no-result view shows whenever nothing is left, whether the group is empty or the
        // search matched no one.
        relattive_noresult.setVisibility(mFriends.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 从服务器取成员表替换本地的
     */
    @Override
    public void onRefresh() {
        PGService.getInstance().getGroupMember(groupId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(SearchUserEntity entity) {
                // The refresh spinner is stopped on success and on error alike.
                swipeRefreshWidget.setRefreshing(false);
                List<ImFriendEntivity> list = ToolsUtils.gUserRemoval(entity.getInfo());
                for (ImFriendEntivity friend : list) {
                    // Members without a name take their nickname before saving, so loadLocal has a
                    // name to show, sort and search.
                    if (TextUtils.isEmpty(friend.getName())) {
                        friend.setName(friend.getNickName());
                    }
                }
                // groupId must parse as a long here, or Long.parseLong throws
                // NumberFormatException before anything is saved.
                ToolsUtils.saveGroupUserS(list, Long.parseLong(groupId));
                // Redraws with the current search text, so a refresh keeps the filter in place.
                loadLocal(search_edit.getText().toString().trim());
            }

            @Override
            protected void onResultError(ApiException ex) {
                swipeRefreshWidget.setRefreshing(false);
                // On error the locally stored members stay on screen.
                Log.i(TAG, "getGroupMember: " + ex.getDisplayMessage());
            }
        });
    }

    @Override
    public void onAgreeNewFriendClick(View v, int position) {
        // The click position is one more than the mFriends index: position 1 maps to mFriends[0].
        CountrySortModel model = mFriends.get(position - 1);
        // In type 1 taps do nothing; only type 2 returns a result.
        if (type == 2) {
            // Picking yourself is ignored, so the page stays open until another member is chosen.
            if ((model.getId() + "").equals(ToolsUtils.getMyUserId())) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("id", model.getId() + "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 群主、管理员可移出角色低于自己的成员；群主可设、撤管理员
     */
    private boolean showManage(final CountrySortModel model) {
        // A role that fails to parse counts as 3, the lowest rank.
        int his = 3;
        try {
            his = Integer.parseInt(model.getRole());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops unless the caller's role is 1 or 2 and the member's number is larger; e.g. role 2
        // with his 2 returns false, while role 2 with his 3 opens the dialog.
        if (role > 2 || his <= role) {
            return false;
        }
        final String remove = getString(R.string.group_remove_member);
        // For a member already at role 2 the option cancels admin; for anyone else it makes them
        // admin.
        final String admin = getString(his == 2 ? R.string.group_cancel_admin : R.string.group_set_admin);
        // Only role 1 gets the admin option, and role 2 can only remove; e.g. role 1 with his 2
        // offers remove and cancel-admin.
        String[] items = role == 1 ? new String[]{remove, admin} : new String[]{remove};
        final int hisRole = his;
        MyDialog.ShowDialog(this, null, items, new MyDialog.DialogItemClickListener() {
            @Override
            public void confirm(String value) {
                if (remove.equals(value)) {
                    removeMember(model);
                } else if (admin.equals(value)) {
                    // "0" cancels admin for a role-2 member, and "1" makes any other member admin.
                    setAdmin(model, hisRole == 2 ? "0" : "1");
                }
            }
        }).show();
        // True tells the long-press listener that a dialog opened; false is returned when no
        // option applies.
        return true;
    }

    private void removeMember(final CountrySortModel model) {
        // The member's id is sent as text, with "1" as the last argument.
        PGService.getInstance().updateGroupMember(ToolsUtils.getMyUserId(), groupId, "", "", model.getId() + "", "1")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        // The member's local row is deleted, since loadLocal reads the store and
                        // would otherwise still show them.
                        GroupFriendEntivity.deleteAll(GroupFriendEntivity.class, "belong_group_id=? and uid=?", groupId, model.getId() + "");
                        // Reloads with an empty key, so any search filter is dropped after a
                        // removal.
                        loadLocal("");
                        EventBus.getDefault().post(9009);
                        showToast(getString(R.string.set_success));
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(getString(R.string.caozuo_fail));
                    }
                });
    }

    private void setAdmin(final CountrySortModel model, final String setType) {
        PGService.getInstance().setGroupAdmin(ToolsUtils.getMyUserId(), groupId, model.getId() + "", setType)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        // The local role follows the server: setType "1" stores "2", and "0"
                        // stores "3".
                        List<GroupFriendEntivity> list = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", groupId, model.getId() + "");
                        for (GroupFriendEntivity member : list) {
                            member.setRole("1".equals(setType) ? "2" : "3");
                            member.save();
                        }
                        // Reloads unfiltered and posts 9009, the same steps removeMember takes
                        // after its change.
                        loadLocal("");
                        EventBus.getDefault().post(9009);
                        showToast(getString(R.string.set_success));
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        // On failure the local roles are left unchanged.
                        showToast(getString(R.string.caozuo_fail));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                // The back button closes the page through scrollToFinishActivity rather than a
                // plain finish.
                scrollToFinishActivity();
                break;
        }
    }
}
