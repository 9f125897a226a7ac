/*
 * Shows an invitation to join a group chat, taken from a serialized bean in the launching intent,
 * and lets the user join under the group's join rule. initViews fills the header. For the sender
 * it shows whether the invitation was accepted; for the invitee it checks the local group table
 * and, if the group is absent, fetches it with type 1 to label the join button. Tapping join goes
 * through addLogic, which by joinStatus sends a request, opens a question screen whose answer
 * returns in onActivityResult, or opens the payment dialogs. mImGroupEntivity, filled only by the
 * server fetch, is shared state that these steps read.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.GroupQRcodeBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 群聊邀请
 */
public class GroupQRcodeYQDetailActivity extends BaseSwipeBackActivity {

    /**
     * Assigned by the generated binding class, which writes them directly, so they cannot be
     * private; they are null before binding and after unbind.
     */
    ImageView iv_group_head;
    TextView tv_name;
    TextView tv_num;
    TextView tv_content;
    TextView tv_state;
    TextView tv_add;

    /**
     * Carries the group id, name, icon, member count and inviter; nearly every method reads it, so
     * it must be set in initViews before anything else runs.
     */
    private GroupQRcodeBean groupQRcodeBean;

    /**
     * Only used in sender mode, together with the group id, to look for a GroupFriendEntivity row;
     * it is 0 when the extra is missing.
     */
    private long uid;
    private boolean isMySend = false; // 是不是我发送的邀请。
    /**
     * Server copy of the group, null until a getGroupById call succeeds; addLogic, the answer
     * handlers and the pay dialog read its joinStatus, question and id.
     */
    private ImGroupEntivity mImGroupEntivity;

    /**
     * Request codes passed to AddGroupSetQuestActivity and matched again in onActivityResult to
     * pick the reply's extra key.
     */
    private static final int RESULT_CODE = 1001; // 验证信息
    private static final int RESULT_CODE_ANSWER1 = 1002; // 回答问题（需要管理员审核）
    private static final int RESULT_CODE_ANSWER2 = 1003; // 回答问题（只有正确答案）

    /**
     * Inviter id from the bean, sent with both the join request and the payment request.
     */
    private String scanUid; // 邀请人

    /**
     * The three extra keys here must match the ones initViews reads; the bean travels as a
     * Serializable extra.
     */
    public static void start(Activity context, GroupQRcodeBean groupQRcodeBean, long uid, boolean isMySend) {
        Intent starter = new Intent(context, GroupQRcodeYQDetailActivity.class);
        starter.putExtra("groupQRcodeBean", groupQRcodeBean);
        starter.putExtra("uid", uid);
        starter.putExtra("isMySend", isMySend);
        context.startActivity(starter);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        try {
            // Everything below sits in one try, so a missing bean or a non-numeric group id is
            // only printed and the screen stays partly filled.
            groupQRcodeBean = (GroupQRcodeBean) getIntent().getSerializableExtra("groupQRcodeBean");
            uid = getIntent().getLongExtra("uid", 0);
            isMySend = getIntent().getBooleanExtra("isMySend", false);

            GlideUtils.loadHeadCircularImage(this, groupQRcodeBean.getGroupIcon(), iv_group_head);

            scanUid = groupQRcodeBean.getGroupInviterId();
            tv_name.setText(groupQRcodeBean.getGroupName());
            // For example, a member count of 12 shows as "12人".
            tv_num.setText(groupQRcodeBean.getGroupMemberCount() + "人");


            if (isMySend) {
                tv_content.setText("待确认加入该群聊");
                // A local member row for this group and uid means the invitee has joined, so the
                // sender sees "accepted" rather than "sent".
                List<GroupFriendEntivity> list = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", groupQRcodeBean.getGroupId(), uid + "");
                if (list != null && list.size() > 0) {
                    tv_state.setText("已接受邀请");
                } else {
                    tv_state.setText("已发送邀请");
                }

            } else {
                tv_content.setText(groupQRcodeBean.getGroupInviterName() + "邀请你加入群聊");
                // The group id string is parsed as a long to look up the local group table; a
                // non-numeric id throws and is caught below.
                ImGroupEntivity tt = ImGroupEntivity.findById(ImGroupEntivity.class, Long.valueOf(Long.parseLong(groupQRcodeBean.getGroupId())));
                // No local copy means the user has not joined yet: the status is hidden, the join
                // button shown, and the group is fetched with type 1 so the button can show the
                // join condition.
                if (tt == null) {
                    tv_state.setVisibility(View.GONE);
                    tv_add.setVisibility(View.VISIBLE);
                    doAddGroupToNative(1);
                } else {
                    tv_state.setText("已接受邀请");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Called by the binding's click listeners for both the back view and the join button.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.tv_add:
                // If the group has not been fetched yet, or the fetch failed, a tap only fetches
                // it again; a later tap then runs the join logic.
                if (mImGroupEntivity != null) {
                    addLogic();
                } else {
                    doAddGroupToNative(1);
                }
                break;
        }
    }

    /**
     * Dispatches on the group's joinStatus. A value that does not parse falls back to 0, so it is
     * treated as open joining; values outside 0 to 6 do nothing.
     */
    private void addLogic() {
        int num = 0;
        String og = mImGroupEntivity.getJoinStatus();
        try {
            num = Integer.parseInt(og);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (num) {
            case 0:// 允许任何人不需审核加入
                // Open groups need no verification text, so an empty string is sent.
                requestFriend("", groupQRcodeBean.getGroupId() + "");
                break;
            case 1: // 需要验证
                // Verification text comes back through onActivityResult under RESULT_CODE, which
                // then calls requestFriend.
                AddGroupSetQuestActivity.start(this, 3, RESULT_CODE);
                break;
            case 2: // 回答问题并由管理员审批
                AddGroupSetQuestActivity.start(this, 4, RESULT_CODE_ANSWER1, mImGroupEntivity.getQuestion(), "");
                break;
            case 3: // 回答问题并自动审批
                AddGroupSetQuestActivity.start(this, 4, RESULT_CODE_ANSWER2, mImGroupEntivity.getQuestion(), "");
                break;
            case 4: // 只能被邀请加入
                showToast("该群只能通过群成员邀请进群！");
                break;
            case 5: // 不允许加入
                showToast("该群不允许任何人加入！");
                break;
            case 6: // 需要付费
                // Paid groups ask the user to set a payment password first when the user's pay
                // info is null or empty; otherwise they go straight to the password dialog.
                UserEntivity mUserEntivity = ToolsUtils.getUser();
                if (mUserEntivity.getPayInfo() == null || mUserEntivity.getPayInfo().equals("")) {
                    showSetPSWdialog();
                } else {
                    showPayDialog();
                }
                break;
        }
    }


    /**
     * 获取群信息并保存到本地
     */
    private void doAddGroupToNative() {
        // Type 0 saves the group locally; it is called only after a join or payment succeeds.
        doAddGroupToNative(0);
    }

    /**
     * 获取群信息
     *
     * @param type = 0 时保存群到本地
     *             = 1 时显示加群条件
     */
    private void doAddGroupToNative(int type) {
        // userId is captured for the callback, which stores it as the group's current id.
        final String userId = ToolsUtils.getMyUserId();
        PGService.getInstance().getGroupById(groupQRcodeBean.getGroupId(), userId)
                .subscribe(new AbsAPICallback<ImGroupEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // On failure only a toast is shown, and mImGroupEntivity keeps its
                        // previous value.
                        showToast(getString(R.string.net_visit_exception));
                    }

                    @Override
                    public void onNext(ImGroupEntivity entivity) {
                        // Stored in both modes, so a later tap on the join button can use it.
                        mImGroupEntivity = entivity;
                        // Type 0 marks the invitation accepted, hides the join button, saves the
                        // group with the current user's id and notifications on, and posts "1101"
                        // on EventBus to other subscribers; Long.valueOf throws if the user id is
                        // not numeric.
                        if (type == 0) {
                            tv_state.setText("已接受邀请");
                            tv_state.setVisibility(View.VISIBLE);
                            tv_add.setVisibility(View.GONE);
                            showToast("成功加入群组");
                            mImGroupEntivity.setCurrentid(Long.valueOf(userId));
                            mImGroupEntivity.setReceiveTip(1); // 默认开启群通知
                            mImGroupEntivity.save();
                            EventBus.getDefault().post("1101");
                        } else {
                            // Type 1 only labels the button with the join condition; an unparsable
                            // status is shown as open joining, and a fee of 5 reads "加入该群需要付费5元！".
                            Log.i("info", "onNext: ==============================" + new Gson().toJson(entivity));
                            if (entivity != null) {
                                try {
                                    String og = entivity.getJoinStatus();
                                    int num = 0;
                                    try {
                                        num = Integer.parseInt(og);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    switch (num) {
                                        case 0:// 允许任何人不需审核加入
                                            tv_add.setText(getString(R.string.group_details_apply_add));
                                            break;
                                        case 1: // 需要验证
                                            tv_add.setText("加入该群需要身份验证！");
                                            break;
                                        case 2: // 回答问题并由管理员审批
                                            tv_add.setText("加入该群需要回答问题并由管理员审核！");
                                            break;
                                        case 3: // 回答问题并自动审批
                                            tv_add.setText("加入该群需要正确回答问题！");
                                            break;
                                        case 4: // 只能被邀请加入
                                            tv_add.setText("该群只能通过群成员邀请进群！");
                                            break;
                                        case 5: // 不允许加入
                                            tv_add.setText("该群不允许任何人加入！");
                                            break;
                                        case 6: // 需要付费
                                            tv_add.setText("加入该群需要付费" + entivity.getFee() + "元！");
                                            break;
                                    }
                                    tv_add.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

    }


    /**
     * 请求入群 验证
     *
     * @param vaflag 验证信息或问题答案
     *               <p>
     *               ​    Integer code -1不明确信息，-2回答不正确，-3拒绝，-4需要付费，-5人满
     */
    private void requestFriend(String vaflag, String groupId) {
        // Progress is shown here and hidden at the end of both callbacks, so each path must reach
        // hideProgress.
        showProgress(null);
        // The inviter id goes with the request so the server can tell it was an invited join.
        PGService.getInstance().requestGroupJoin(vaflag, groupId, ToolsUtils.getMyUserId(), scanUid)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity entivity) {

                        // The result is read through the cached joinStatus. Statuses 0, 3 and 6
                        // join at once, so the group is fetched and saved. Statuses 1 and 2 are
                        // only pending review, so they get just a toast. If mImGroupEntivity is
                        // null, only the progress is hidden.
                        if (mImGroupEntivity != null) {
                            String og = mImGroupEntivity.getJoinStatus();
                            int num = 0;
                            try {
                                num = Integer.parseInt(og);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Every status except 4 and 5 also calls updateGroupMember after the
                            // toast.
                            switch (num) {
                                case 0:// 允许任何人不需审核加入
                                    doAddGroupToNative();
                                    showToast(getString(R.string.injoin_success));
                                    updateGroupMember();
                                    break;
                                case 1: // 需要验证
                                    showToast("申请成功！");
                                    updateGroupMember();
                                    break;
                                case 2: // 回答问题并由管理员审批
                                    showToast("申请成功！");
                                    updateGroupMember();
                                    break;
                                case 3: // 回答问题并自动审批
                                    doAddGroupToNative();
                                    showToast(getString(R.string.injoin_success));
                                    updateGroupMember();
                                    break;
                                case 4: // 只能被邀请加入
                                    showToast("该群只能通过群成员邀请进群！");
                                    break;
                                case 5: // 不允许加入
                                    showToast("该群不允许任何人加入！");
                                    break;
                                case 6: // 需要付费
                                    doAddGroupToNative();
                                    showToast(getString(R.string.injoin_success));
                                    updateGroupMember();

                                    break;
                            }
                        }

                        hideProgress();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.e("info", "--001ex.getDisplayMessage()-- 不知道是不是这里错了？" + ex.getDisplayMessage());
                        // Maps the server's negative codes to messages; any other code shows no
                        // toast, but the progress is still hidden.
                        switch (ex.getCode()) {
                            case -1:
                                showToast("服务器异常！");
                                break;
                            case -2:
                                showToast("加群问题答案不正确！");
                                break;
                            case -3:
                                showToast("不允许加入！");
                                break;
                            case -4:
                                showToast("请先支付！");
                                break;
                            case -5:
                                showToast("群人数已经达到上限！");
                                break;
                        }
                        hideProgress();
                    }
                });

    }

    // 未设置支付密码的弹框
    private void showSetPSWdialog() {
        // 设置支付密码
        AlertDialog.Builder
                builder = new AlertDialog.Builder(this);
        // Both buttons close the dialog. The positive one opens NewPasswordActivity, and nothing
        // resumes the join afterwards, so the user must tap join again.
        builder.setTitle(getResources().getString(R.string.tip_psw));
        builder.setMessage(getResources().getString(R.string.no_pay_psw));

        builder.setNegativeButton(getResources().getString(R.string.now_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getResources().getString(R.string.now_go), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(GroupQRcodeYQDetailActivity.this, NewPasswordActivity.class);
                it.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(it);
            }
        });
        builder.create().show();


    }

    /**
     * Kept as fields so the dialog's button listeners can reach the dialog and the password input.
     */
    private AlertDialog payDialog;
    PasswordEditText payPSD;

    private void showPayDialog() {


        // Inflated with no parent, because the dialog sets it as its own content view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog, null);

        // A failure to show is only printed; the buttons below are still wired through dialogView.
        try {
            payDialog = new AlertDialog
                    .Builder(this)
                    .setView(dialogView).create();
            payDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.pay_cancel);
        TextView tv_commit = (TextView) dialogView.findViewById(R.id.pay_commit);
        payPSD = (PasswordEditText) dialogView.findViewById(R.id.passwordInputView);
        // Zero spacing between the password cells; the keyboard is then raised on a delay.
        payPSD.setSpacingWidth(0);
        popupKeyboard(payPSD);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank password after trimming shows a long toast and keeps the dialog open;
                // otherwise payment is sent for mImGroupEntivity's id and the dialog closes.
                String content = payPSD.getText().toString().trim();
                if ("".equals(content)) {
                    ToastUtils toastUtils = new ToastUtils();
                    toastUtils.showLongToast(getResources().getString(R.string.please_import_pay_psd));

                } else {
                    payForGroupJoin(content, mImGroupEntivity.getId() + "");
                    payDialog.dismiss();
                }
            }
        });
    }

    // 支付加群费用
    private void payForGroupJoin(String accountCode, String groupId) {
        // The password goes through MD5.MD532 before sending. On success the group is fetched and
        // saved with type 0; updateGroupMember is not called on this path.
        showProgress(null);
        PGService.getInstance().payForGroupJoin(MD5.MD532(accountCode), groupId, ToolsUtils.getMyUserId(), scanUid)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        doAddGroupToNative();
                        showToast(getString(R.string.injoin_success));
                        hideProgress();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.e("info", "--001ex.getDisplayMessage()-- 不知道是不是这里错了？" + ex.getDisplayMessage());
                        // Same codes as the join request, plus 2 for a wrong payment password; -1
                        // is worded differently here.
                        switch (ex.getCode()) {
                            case -1:
                                showToast("验证消息不能为空！");
                                break;
                            case -2:
                                showToast("加群问题答案不正确！");
                                break;
                            case -3:
                                showToast("不允许加入！");
                                break;
                            case -4:
                                showToast("请先支付！");
                                break;
                            case -5:
                                showToast("群人数已经达到上限！");
                                break;
                            case 2:
                                showToast("支付密码不正确！");
                                break;
                        }
                        hideProgress();
                    }
                });


    }

    // 主动弹出键盘
    private void popupKeyboard(final PasswordEditText passwordEditText) {
        // Shows the soft keyboard 200 ms after the dialog appears. The task runs on the Timer's
        // own thread, and the timer is cancelled after its single run so that thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                //获得InputMethodManager
                InputMethodManager imm = (InputMethodManager) passwordEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordEditText, 0);
                timer.cancel();
            }
        }, 200);
    }


    /**
     * 更新群成员信息
     */
    private void updateGroupMember() {

        // Called after a successful join request; both callbacks are empty, so its result and any
        // error are ignored.
        PGService.getInstance().updateGroupMember(ToolsUtils.getMyUserId(), groupQRcodeBean.getGroupId(), "", "4", ToolsUtils.getMyUserId(), "2")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity response) {

                    }

                    @Override
                    protected void onResultError(ApiException ex) {

                    }


                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("yzinfo");
                    if (result == null || TextUtils.isEmpty(result)) {
                        showToast("请输入验证信息！");
                    } else {
                        requestFriend(result, mImGroupEntivity.getId() + "");

                    }
                }
                break;
            case RESULT_CODE_ANSWER1:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (result == null || TextUtils.isEmpty(result)) {
                        showToast("请输入答案！");
                    } else {
                        requestFriend(result, mImGroupEntivity.getId() + "");
                    }
                }
                break;
            case RESULT_CODE_ANSWER2:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (result == null || TextUtils.isEmpty(result)) {
                        showToast("请输入答案！");
                    } else {
                        requestFriend(result, mImGroupEntivity.getId() + "");
                    }
                }
                break;
        }
    }


    @Override
    protected String getTitleText() {
        return "群聊邀请";
    }

    @Override
    public int getContentViewId() {
        // This layout must contain every view id the binding class looks up, or binding throws.
        return R.layout.activity_group_qrcode_yaoqing_detail;
    }
}
