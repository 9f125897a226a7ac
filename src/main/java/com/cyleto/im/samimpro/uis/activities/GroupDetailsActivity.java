/*
 * Shows a group's head image, name, id and description from the groupSeri extra and lets the user
 * ask to join. showState checks the local group table by groupid to show either the already-in
 * label or the join button. On a join tap, status 1 opens AddGroupSetQuestActivity for a
 * verification note and statuses 2 and 3 open it for an answer to the group's question. Statuses 4
 * and 5 only show a toast, and any other value joins with an empty answer. Text returned by those
 * screens goes through onActivityResult into requestGroupJoin; a successful join without approval
 * fetches the group in saveGroup, stores it locally and refreshes showState.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 群资料（找群 "intype" 1、扫码 2）："groupSeri" 是服务器给的群，"scanUid" 是邀请人。
 * 不在群里时可按群的加群方式（joinStatus，见 AddGroupSetActivity）申请加入；直接加入的群保存到本地。
 */
public class GroupDetailsActivity extends BaseSwipeBackActivity {

    /**
     * The request code also picks the result extra: REQUEST_YZ reads "yzinfo", and any other code
     * reads "result".
     */
    private static final int REQUEST_YZ = 1001;
    private static final int REQUEST_ANSWER = 1002;

    private ImGroupEntivity mGroup;
    /**
     * Defaults to 0 if the extra is missing; it keys the local lookup, the join request and the
     * saved row.
     */
    private long groupid;
    /**
     * Passed unchanged to the join request; null when the intent has no scanUid.
     */
    private String scanUid;
    private TextView tv_add;
    private TextView tv_state;

    @Override
    protected String getTitleText() {
        return getString(R.string.group_data);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The extra must be present, because its fields are read right away below.
        mGroup = (ImGroupEntivity) getIntent().getSerializableExtra("groupSeri");
        groupid = getIntent().getLongExtra("groupid", 0);
        scanUid = getIntent().getStringExtra("scanUid");
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_state = (TextView) findViewById(R.id.tv_state);
        GlideUtils.loadHeadGroupCircularImage(this, mGroup.getHeadUrl(), (ImageView) findViewById(R.id.iv_group_head));
        ((TextView) findViewById(R.id.tv_name)).setText(mGroup.getName());
        ((TextView) findViewById(R.id.tv_num)).setText(getString(R.string.group_id_is, groupid + ""));
        ((TextView) findViewById(R.id.tv_content)).setText(mGroup.getDescriptions());
        tv_add.setOnClickListener(this);
        showState();
    }

    private void showState() {
        // A local row with this id counts as membership; once saveGroup stores the row, calling
        // this again swaps the button for the label.
        if (ImGroupEntivity.findById(ImGroupEntivity.class, groupid) != null) {
            tv_state.setText(getString(R.string.group_in_already));
            tv_state.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.GONE);
        } else {
            tv_state.setVisibility(View.GONE);
            tv_add.setVisibility(View.VISIBLE);
        }
    }

    private int joinStatus() {
        try {
            // A missing or non-numeric value falls back to 0, which the click switch sends
            // straight to requestGroupJoin and the join callback treats as joined.
            return Integer.parseInt(mGroup.getJoinStatus());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                switch (joinStatus()) {
                    case 1:
                        // Mode 3 with REQUEST_YZ, so the returned text is read from "yzinfo".
                        AddGroupSetQuestActivity.start(this, 3, REQUEST_YZ);
                        break;
                    case 2:
                    case 3:
                        // Mode 4 with REQUEST_ANSWER, passing the group's question and an empty
                        // string.
                        AddGroupSetQuestActivity.start(this, 4, REQUEST_ANSWER, mGroup.getQuestion(), "");
                        break;
                    case 4:
                        showToast("该群只能通过群成员邀请进群！");
                        break;
                    case 5:
                        showToast("该群不允许任何人加入！");
                        break;
                    // Status 0, or any value not listed above, sends the request with an empty
                    // answer.
                    default:
                        requestGroupJoin("");
                        break;
                }
                break;
            case R.id.pre_v_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or missing data does nothing, and an empty returned text sends
        // nothing either.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String text = data.getStringExtra(requestCode == REQUEST_YZ ? "yzinfo" : "result");
        if (!TextUtils.isEmpty(text)) {
            requestGroupJoin(text);
        }
    }

    /**
     * 加群方式 0、3 成功即已入群，取群资料存本地；1、2 等群主或管理员同意
     */
    private void requestGroupJoin(String answer) {
        // The progress indicator is hidden in both callbacks.
        showProgress(null);
        // groupid is sent as a decimal string, and scanUid may be null when the screen was not
        // opened by a scan.
        PGService.getInstance().requestGroupJoin(answer, groupid + "", ToolsUtils.getMyUserId(), scanUid)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        hideProgress();
                        // The status is re-read from mGroup, not from the response: 1 and 2 mean
                        // the request awaits approval, and any other status is treated as joined.
                        int js = joinStatus();
                        if (js == 1 || js == 2) {
                            showToast("申请成功！");
                        } else {
                            saveGroup();
                        }
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        // Server codes map to toasts: 2 means the user is already in the group,
                        // and any unlisted code shows a generic failure.
                        switch (ex.getCode()) {
                            case -2:
                                showToast("加群问题答案不正确！");
                                break;
                            case -3:
                                showToast("不允许加入！");
                                break;
                            case -4:
                                showToast("请先支付！");
                                break;
                            case 2:
                                showToast(getString(R.string.group_in_already));
                                break;
                            default:
                                showToast(getString(R.string.caozuo_fail));
                                break;
                        }
                    }
                });
    }

    private void saveGroup() {
        final String userId = ToolsUtils.getMyUserId();
        // Fetches the full group from the server, so the stored row carries server data rather
        // than the intent's copy.
        PGService.getInstance().getGroupById(groupid + "", userId).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            public void onNext(ImGroupEntivity group) {
                // The row is keyed by groupid and tied to the current user, matching the currentid
                // filter used when groups are listed; receiveTip is stored as 1.
                group.setId(groupid);
                group.setCurrentid(Long.valueOf(userId));
                group.setReceiveTip(1);
                group.save();
                // A String event on the default bus, posted only after the row is saved.
                EventBus.getDefault().post("1101");
                showToast(getString(R.string.injoin_success));
                showState();
            }

            @Override
            protected void onResultError(ApiException ex) {
                // The join already succeeded on the server; only the local copy failed, so no row
                // exists and the join button stays visible.
                showToast(getString(R.string.net_visit_exception));
            }
        });
    }
}
