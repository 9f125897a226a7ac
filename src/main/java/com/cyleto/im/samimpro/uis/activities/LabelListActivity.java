/*
 * Shows the current user's labels from the server and, when started with a "destid" extra, lets
 * each row be toggled and writes the changed labels back. Every onResume reloads the list through
 * getLabels, which replaces the shared labels list and recomputes each row's flag from actual
 * membership, so toggles not yet saved are lost on reload. The adapter reads labels directly and,
 * in pick mode, flips the flags. saveFriendLabels then compares those flags with hasUser, rebuilds
 * each changed label's member list with userIds and sends one update per label.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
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
 * 通讯录标签：我的标签（服务器 userMarks），每行标签名和其中的人。点一行打开 LabelDetailActivity，
 * txt_add_label 新建标签。给某个好友设标签时（SetLabelActivity，带 "destid"）行可勾选，
 * ok 把勾选写回服务器。
 */
public class LabelListActivity extends BaseSwipeBackActivity {
    RecyclerView recycler_view;
    TextView txt_add_label;
    TextView ok;

    /** 给这个好友设标签；为 null 时只是列出标签 */
    protected String destid;
    /**
     * Backing list for the adapter, cleared and refilled on each load; its items' selection flags
     * are the only record of the user's toggles until ok is pressed.
     */
    protected List<LabelBean> labels = new ArrayList<>();
    private LabelAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_label_list;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A non-null destid switches the screen into pick mode: the ok button and row check marks
        // appear, and row taps toggle instead of opening details.
        destid = getIntent().getStringExtra("destid");
        if (destid != null) {
            ok.setText(R.string.save);
            ok.setVisibility(View.VISIBLE);
        } else {
            ok.setVisibility(View.GONE);
        }
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LabelAdapter();
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from
        // LabelDetailActivity, where a label may have been created or edited.
        getLabels();
    }

    private void getLabels() {
        showProgress("");
        PGService.getInstance().userMarks(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<List<LabelBean>>() {
            @Override
            public void onNext(List<LabelBean> labelBeans) {
                hideProgress();
                // The list is cleared even when the server returns null, so the screen ends up
                // empty rather than keeping stale rows.
                labels.clear();
                if (labelBeans != null) {
                    labels.addAll(labelBeans);
                }
                // 设标签时，好友已在其中的标签先勾上
                for (LabelBean bean : labels) {
                    // Outside pick mode every flag is forced to false.
                    bean.setSelect(destid != null && hasUser(bean, destid));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
            }
        });
    }

    /**
     * Linear scan comparing ids with TextUtils.equals; a label whose users list is null never
     * matches.
     */
    static boolean hasUser(LabelBean bean, String uid) {
        if (bean.getUsers() != null) {
            for (LabelUserBean user : bean.getUsers()) {
                if (TextUtils.equals(uid, user.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 标签的成员 id，逗号分隔；add 不为 null 时加上它，remove 不为 null 时去掉它
     */
    static String userIds(LabelBean bean, String add, String remove) {
        // For members a and b, userIds(bean, "c", null) gives "a,b,c" and userIds(bean, null, "a")
        // gives "b". A comma is written only once the builder is non-empty, so an empty label plus
        // add gives just the added id. Every member equal to remove is dropped.
        StringBuilder sb = new StringBuilder();
        if (bean != null && bean.getUsers() != null) {
            for (LabelUserBean user : bean.getUsers()) {
                if (!TextUtils.equals(remove, user.getUserId())) {
                    sb.append(sb.length() > 0 ? "," : "").append(user.getUserId());
                }
            }
        }
        if (add != null) {
            sb.append(sb.length() > 0 ? "," : "").append(add);
        }
        return sb.toString();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_add_label:
                LabelDetailActivity.startActivity(this, null);
                break;
            case R.id.ok:
                saveFriendLabels();
                break;
        }
    }

    /**
     * 勾选有变的标签逐个写回：勾上的加入好友，取消的去掉好友。都写完后关闭。
     */
    private void saveFriendLabels() {
        final List<LabelBean> changed = new ArrayList<>();
        for (LabelBean bean : labels) {
            // A label counts as changed only when its flag differs from the loaded membership.
            // destid is non-null here because the ok button is shown only in pick mode.
            if (bean.isSelect() != hasUser(bean, destid)) {
                changed.add(bean);
            }
        }
        // With nothing to send, the screen closes at once without a progress dialog.
        if (changed.size() == 0) {
            finish();
            return;
        }
        showProgress(getString(R.string.commiting));
        // One-element array so the anonymous callbacks can decrement a shared counter; with three
        // changed labels the screen closes only after the third success.
        final int[] left = {changed.size()};
        for (LabelBean bean : changed) {
            // Checked labels get destid appended to their members; unchecked ones get the member
            // list without destid.
            String ids = bean.isSelect() ? userIds(bean, destid, null) : userIds(bean, null, destid);
            PGService.getInstance().updateUserMark(ToolsUtils.getMyUserId(), bean.getMarkId(), bean.getMarkName(), ids)
                    .subscribe(new AbsAPICallback<LabelBean>() {
                        @Override
                        public void onNext(LabelBean labelBean) {
                            if (--left[0] == 0) {
                                hideProgress();
                                finish();
                            }
                        }

                        @Override
                        protected void onResultError(ApiException ex) {
                            // A failed update does not decrement the counter, so the screen stays
                            // open with the user's flags as they were.
                            hideProgress();
                            showToast(ex.getDisplayMessage());
                        }
                    });
        }
    }

    class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelHolder> {

        @Override
        public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LabelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label, parent, false));
        }

        @Override
        public void onBindViewHolder(LabelHolder holder, int position) {
            LabelBean bean = labels.get(position);
            int num = bean.getUsers() == null ? 0 : bean.getUsers().size();
            // Shows the name with the member count; a label with three members reads "Family(3)",
            // and a null users list counts as 0.
            holder.name.setText(bean.getMarkName() + "(" + num + ")");
            StringBuilder names = new StringBuilder();
            if (bean.getUsers() != null) {
                for (LabelUserBean user : bean.getUsers()) {
                    names.append(names.length() > 0 ? "," : "").append(ToolsUtils.getUserName(user));
                }
            }
            holder.users.setText(names);
            // The check mark is hidden outside pick mode, and its selected state mirrors the row's
            // flag.
            holder.check.setVisibility(destid != null ? View.VISIBLE : View.GONE);
            holder.check.setSelected(bean.isSelect());
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }

        class LabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView name;
            TextView users;
            ImageView check;

            LabelHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.txt_label_name);
                users = (TextView) itemView.findViewById(R.id.txt_label_users);
                check = (ImageView) itemView.findViewById(R.id.img_check);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A click during a pending layout or removal has no adapter position and is
                // ignored, so labels is never indexed with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                LabelBean bean = labels.get(position);
                if (destid != null) {
                    // In pick mode a tap only flips the local flag and redraws this row; nothing
                    // reaches the server until ok.
                    bean.setSelect(!bean.isSelect());
                    notifyItemChanged(position);
                } else {
                    LabelDetailActivity.startActivity(LabelListActivity.this, bean);
                }
            }
        }
    }
}
