/*
 * Edits one label on this page: its name and member ids are held locally until save sends them,
 * and RESULT_OK is set only after the server accepts. The name is edited in a text dialog and
 * members are chosen in a multi-choice dialog of friends; both write only to local state, and
 * showNum refreshes the count and the member list after each member change. startActivity opens
 * the page with REQUEST_LABEL so the caller can match the result.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.uis.beans.LabelUserBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个标签：名字（点 txt_name 改）、成员（txt_add 从好友里选）和人数。ok 把标签写到服务器
 * （没有 "label" 时新建），成功后以 RESULT_OK 返回，打开它的页面据此重读标签。
 */
public class LabelDetailActivity extends BaseSwipeBackActivity {
    /**
     * Request code used by startActivity, so the calling page can match the returned result.
     */
    public static final int REQUEST_LABEL = 1001;

    RecyclerView list_friend;
    TextView txt_name;
    TextView txt_num;
    TextView ok;

    /**
     * Null when a new label is being created; save then sends an empty mark id.
     */
    private LabelBean label;
    /**
     * Member user ids as strings; MemberAdapter shows them in order and save joins them.
     */
    private List<String> memberIds = new ArrayList<>();
    private MemberAdapter adapter;

    public static void startActivity(Activity activity, LabelBean labelBean) {
        Intent intent = new Intent(activity, LabelDetailActivity.class);
        intent.putExtra("label", labelBean);
        activity.startActivityForResult(intent, REQUEST_LABEL);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_label_detail;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        label = (LabelBean) getIntent().getSerializableExtra("label");
        // An existing label pre-fills the name and members; a label with null users starts with no
        // members.
        if (label != null) {
            txt_name.setText(label.getMarkName());
            if (label.getUsers() != null) {
                for (LabelUserBean user : label.getUsers()) {
                    memberIds.add(user.getUserId());
                }
            }
        }
        // The shared title-bar ok button is relabelled as save and made visible.
        ok.setText(R.string.save);
        ok.setVisibility(View.VISIBLE);
        list_friend.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter();
        list_friend.setAdapter(adapter);
        // Called even for a new label, so the count shows 0 from the start.
        showNum();
    }

    private void showNum() {
        // Both the count and the list read memberIds, so this is called after every change to it.
        txt_num.setText(getString(R.string.label_member_num, memberIds.size()));
        adapter.notifyDataSetChanged();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_name:
                editName();
                break;
            case R.id.txt_add:
                selectFriends();
                break;
            case R.id.ok:
                save();
                break;
        }
    }

    private void editName() {
        final EditText edit = new EditText(this);
        edit.setText(txt_name.getText());
        new AlertDialog.Builder(this).setTitle(R.string.label_name).setView(edit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the text view changes here; save reads the name back from txt_name.
                        txt_name.setText(edit.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * 从我的好友（不含黑名单）里多选，已在标签里的先勾上；确定后成员换成勾选的人。
     */
    private void selectFriends() {
        final List<ImFriendEntivity> friends = ToolsUtils.getWFriendsInfo();
        String[] names = new String[friends.size()];
        // checked starts from the current members and is shared by the item listener and the OK
        // button; Cancel discards it.
        final boolean[] checked = new boolean[friends.size()];
        for (int i = 0; i < friends.size(); i++) {
            names[i] = ToolsUtils.getNick(friends.get(i));
            // Friend ids are turned into strings because memberIds holds strings.
            checked[i] = memberIds.contains(friends.get(i).getId() + "");
        }
        new AlertDialog.Builder(this).setTitle(R.string.select_friend)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilt only from the friends list, so a member who is not among these
                        // friends is dropped: members "5" and "9" with 9 not listed, after
                        // checking 5 and 7, become "5" and "7".
                        memberIds.clear();
                        for (int i = 0; i < friends.size(); i++) {
                            if (checked[i]) {
                                memberIds.add(friends.get(i).getId() + "");
                            }
                        }
                        showNum();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void save() {
        String name = txt_name.getText().toString().trim();
        // A name of only spaces is empty after trim and is refused.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.please_input_label_name));
            return;
        }
        showProgress(getString(R.string.commiting));
        // A new label sends an empty mark id; members are joined with commas, e.g. ["12","34"]
        // gives "12,34", and no members give "".
        PGService.getInstance().updateUserMark(ToolsUtils.getMyUserId(), label == null ? "" : label.getMarkId(),
                name, TextUtils.join(",", memberIds)).subscribe(new AbsAPICallback<LabelBean>() {
            @Override
            public void onNext(LabelBean labelBean) {
                hideProgress();
                // The caller learns of the save only here; the returned label is not used on this
                // page.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                // On error the page stays open with the edits kept, and the server's message is
                // shown.
                showToast(ex.getDisplayMessage());
            }
        });
    }

    class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {

        @Override
        public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_member, parent, false));
        }

        @Override
        public void onBindViewHolder(MemberHolder holder, int position) {
            String id = memberIds.get(position);
            // The friend is looked up on each bind; an id with no friend record shows the raw id
            // instead.
            ImFriendEntivity friend = ToolsUtils.getFriendById(id);
            holder.name.setText(friend != null ? ToolsUtils.getNick(friend) : id);
        }

        @Override
        public int getItemCount() {
            return memberIds.size();
        }

        class MemberHolder extends RecyclerView.ViewHolder {
            TextView name;

            MemberHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
            }
        }
    }
}
