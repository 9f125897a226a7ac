/*
 * Lets the user pick a paid level for a group and pay for it with a pay password. initViews reads
 * the group id and type from the intent, seeds the adapter with the stored group's current level,
 * and fills the shared list from the server. Tapping a level stores it in level, then opens either
 * a prompt to set a pay password (when the user has no pay info) or a password dialog. Committing
 * the dialog hashes the entry and calls payForGroupLevel, which on success writes the new level
 * and expiry into the local group record and closes the screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.GroupLevelAdapter;
import com.cyleto.im.samimpro.uis.beans.GroupLevelBean;
import com.cyleto.im.samimpro.uis.beans.GroupLevelEntity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupLevelSelectActivity extends BaseSwipeBackActivity {
    private PGService mPGservice;

    /**
     * Opens the screen without a type extra, so initViews reads the default type 0.
     */
    public static void start(Activity activity, String groupid) {
        Intent intent = new Intent(activity, GroupLevelSelectActivity.class);
        intent.putExtra("groupid", groupid);
        activity.startActivity(intent);
    }

    /**
     * Same as the two-argument start, but passes type, which initViews forwards to the adapter
     * through setType.
     */
    public static void start(Activity activity, String groupid, int type) {
        Intent intent = new Intent(activity, GroupLevelSelectActivity.class);
        intent.putExtra("groupid", groupid);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    RecyclerView recycler_view;
    private List<GroupLevelBean> groupLevelBeanList = new ArrayList<>();
    private GroupLevelAdapter mAdapter;
    private String groupid;
    /**
     * Id of the level last tapped, kept as a string. It is set in the adapter's click callback
     * before any pay dialog opens, and it is the value payForGroupLevel sends and saves locally;
     * "0" stays only if nothing was tapped.
     */
    private String level = "0";
    private AlertDialog payDialog;
    /**
     * Replaced each time showPayDialog inflates a new dialog view, so it always points at the
     * field of the latest dialog.
     */
    PasswordEditText payPSD;
    private int type = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        groupid = getIntent().getStringExtra("groupid");
        type = getIntent().getIntExtra("type", 0);
        mAdapter = new GroupLevelAdapter(GroupLevelSelectActivity.this, groupLevelBeanList);
        // Long.parseLong throws if the groupid extra is missing or not numeric. When no local
        // record exists, findById gives null and setThisLevel is skipped.
        ImGroupEntivity mGrouo = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupid));
        if (mGrouo != null) {
            mAdapter.setThisLevel(mGrouo.getLevel());
        }
        mAdapter.setType(type);
        mAdapter.setOnclick(new GroupLevelAdapter.OnClickListener() {
            @Override
            public void OnClick(int groupid) {
                // The int the adapter passes back is the chosen level, stored as text for the pay
                // request.
                level = groupid + "";
                UserEntivity mUser = ToolsUtils.getUser();
                // Null or empty pay info means no pay password has been set, so the user is sent
                // to set one rather than asked to type one.
                if (mUser.getPayInfo() == null || mUser.getPayInfo().equals("")) {
                    showSetPSWdialog();
                } else {
                    showPayDialog();
                }

            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(GroupLevelSelectActivity.this));
        recycler_view.setAdapter(mAdapter);
        // Runs after the adapter is attached, so the notifyDataSetChanged in onNext redraws the
        // list that is already on screen.
        queryGroupConfig();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_level_select;
    }

    @Override
    protected String getTitleText() {
        return "升级群";
    }

    /**
     * Appends the server's level list to groupLevelBeanList without clearing it first. It is
     * called once, from initViews. On an error the list stays empty and only the progress
     * indicator is hidden.
     */
    private void queryGroupConfig() {
        showProgress("");
        String userid = ToolsUtils.getMyUserId();
        mPGservice.queryGroupConfig(userid).subscribe(new AbsAPICallback<GroupLevelEntity>() {
            @Override
            public void onNext(GroupLevelEntity entivity) {
                groupLevelBeanList.addAll(entivity.getInfo());
                mAdapter.notifyDataSetChanged();
                hideProgress();
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                hideProgress();
            }
        });

    }

    /**
     * payPwd is the MD5 text of what the user typed, as produced in showPayDialog's commit
     * handler.
     */
    private void payForGroupLevel(String payPwd) {
        showProgress("");
        String userid = ToolsUtils.getMyUserId();
        mPGservice.payForGroupLevel(groupid, level, payPwd, userid).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            public void onNext(ImGroupEntivity entivity) {
                showToast("升级成功！");
                // The local record is updated only after the server accepts the payment. It takes
                // the level that was sent and the expiry returned in the response.
                ImGroupEntivity mGroup = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupid));
                if (mGroup != null) {
                    mGroup.setLevel(level);
                    mGroup.setExpire(entivity.getExpire());
                    mGroup.save();
                }
                hideProgress();
                finish();
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                // Error code 2 is shown as a wrong pay password. A code -1 answer is shown by its
                // data.info, any other error by its display message, before the progress is hidden.
                if (ex.getCode() == 2) {
                    showToast("支付密码不正确！");
                } else {
                    String message = ex.getDisplayMessage();
                    if (ex.getCode() == -1) {
                        try {
                            // For a code -1 error, the display message is expected to be JSON
                            // whose data object holds an info string, and that string is shown. If
                            // the message is not JSON or has no data object, the exception is
                            // caught and the raw display message is shown instead.
                            message = JSON.parseObject(message).getJSONObject("data").getString("info");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    showToast(message);
                }
                hideProgress();
            }
        });
    }

    /**
     * Shown when no pay password exists. "Not now" only closes the dialog. "Go" opens
     * NewPasswordActivity in set-pay-password mode. The chosen level stays in level, but the user
     * has to tap it again to pay.
     */
    private void showSetPSWdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                Intent intentBank = new Intent(GroupLevelSelectActivity.this, NewPasswordActivity.class);
                intentBank.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(intentBank);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showPayDialog() {
        // A fresh view and dialog are built on every call, and payDialog is reassigned each time.
        View v = LayoutInflater.from(GroupLevelSelectActivity.this).inflate(R.layout.transfer_account_dialog, null);

        // If show throws, the error is only printed, and the buttons below are still wired on the
        // inflated view.
        try {
            payDialog = new AlertDialog.Builder(GroupLevelSelectActivity.this).setView(v).create();
            payDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView pay_cancel = (TextView) v.findViewById(R.id.pay_cancel);
        TextView pay_commit = (TextView) v.findViewById(R.id.pay_commit);
        //1. 设置输入框下划线间的距离
        payPSD = (PasswordEditText) v.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
        //弹出键盘
        popupKeyboard(payPSD);
        pay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        pay_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payword = payPSD.getText().toString().trim();
                // The entry is trimmed before this check, so a blank or all-space entry only gets
                // a toast and the dialog stays open.
                if ("".equals(payword)) {
                    new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                } else {
                    // Only the MD5 text of the password is passed on. The dialog is dismissed
                    // right after the request starts, without waiting for the result.
                    payForGroupLevel(MD5.MD532(payword));
                    payDialog.dismiss();
                }
            }
        });

    }

    /**
     * Asks for the soft keyboard 200 ms later, once the dialog window is showing. A new Timer is
     * created on every call and cancelled once it has run.
     */
    private void popupKeyboard(final PasswordEditText editText) {
        final Timer tm = new Timer();
        tm.schedule(new TimerTask() {
            @Override
            public void run() {
                // 延时弹出软键盘
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // Runs on the Timer's own thread, not the main thread. Flag 0 asks for no extra
                // show behaviour.
                imm.showSoftInput(editText, 0);
                tm.cancel();
            }
        }, 200);
    }
}
