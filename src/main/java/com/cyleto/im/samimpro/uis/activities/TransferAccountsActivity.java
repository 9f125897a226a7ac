/*
 * Sends money from the current user to destid. doTransfer checks the amount, the payee and that a
 * pay password is set, then opens a password dialog. A confirmed password is hashed and checked by
 * the server; only on success does sendTransfer create the transfer. The resulting entity is
 * returned to the caller with result code 10. getDestType is the hook that selects single or group
 * transfer, and returns "1" here.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.TransfreCreateEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.CashierInputFilter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

/**
 * 单聊转账：输入金额和说明，验证支付密码后转给好友（destid）。
 * 转出后以 resultCode 10 带回 transfreCreate（TransfreCreateEntivity），聊天页据此发出转账消息（102）。
 */
public class TransferAccountsActivity extends BaseSwipeBackActivity {

    ImageView imgHead;
    TextView tvName;
    EditText edMoney;
    EditText edMsg;
    Button btnTransfer;
    /** 收款人 */
    protected long destid;
    /**
     * Created by doTransfer; the pay_cancel and pay_commit clicks only arrive after that, so they
     * never see it null.
     */
    private AlertDialog payDialog;
    private PasswordEditText payPSD;

    @Override
    public int getContentViewId() {
        return R.layout.activity_transfer_accounts;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.transfer_accounts);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imgHead = (ImageView) findViewById(R.id.img_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        edMoney = (EditText) findViewById(R.id.ed_money);
        edMsg = (EditText) findViewById(R.id.ed_msg);
        btnTransfer = (Button) findViewById(R.id.btn_transfer);
        btnTransfer.setOnClickListener(this);
        // Money text passes through CashierInputFilter before doTransfer parses it with
        // Double.parseDouble.
        edMoney.setFilters(new InputFilter[]{new CashierInputFilter()});
        // A missing extra gives 0, which doTransfer rejects as "no payee".
        destid = getIntent().getLongExtra("destid", 0);
        // With no friendInfo the head and name stay as the layout defines them.
        ImFriendEntivity friend = (ImFriendEntivity) getIntent().getSerializableExtra("friendInfo");
        if (friend != null) {
            GlideUtils.loadHeadCircularImage(this, friend.getHeadUrl(), imgHead);
            tvName.setText(ToolsUtils.getNick(friend));
        }
    }

    /** 单聊 "1"，群聊 "2" */
    protected String getDestType() {
        return "1";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pre_v_back) {
            finish();
        } else if (id == R.id.btn_transfer) {
            doTransfer();
        } else if (id == R.id.pay_cancel) {
            payDialog.dismiss();
        } else if (id == R.id.pay_commit) {
            // The password is trimmed, so input made only of spaces counts as empty.
            String pwd = payPSD.getText().toString().trim();
            if ("".equals(pwd)) {
                new ToastUtils().showLongToast(getString(R.string.please_import_pay_psd));
            } else {
                validatePayPwd(pwd);
            }
        }
    }

    private void doTransfer() {
        String money = edMoney.getText().toString().trim();
        // The empty check comes first so parseDouble is not given "". An amount of "0.00" is 0,
        // which is rejected; "12.5" passes.
        if ("".equals(money) || Double.parseDouble(money) <= 0) {
            showToast(getString(R.string.please_import_transfer_money));
            return;
        }
        if (destid == 0) {
            showToast(getString(R.string.please_select_payee));
            return;
        }
        // The order of checks decides which toast appears: amount first, then payee, then whether
        // a pay password is set.
        UserEntivity user = ToolsUtils.getUser();
        if (user.getPayInfo() == null || "".equals(user.getPayInfo())) {
            showToast(getString(R.string.please_set_pay_psd));
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog, null);
        // Each tap on transfer builds a new dialog and replaces payDialog and payPSD.
        payDialog = new AlertDialog.Builder(this).setView(view).create();
        payDialog.show();
        payPSD = (PasswordEditText) view.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
        view.findViewById(R.id.pay_cancel).setOnClickListener(this);
        view.findViewById(R.id.pay_commit).setOnClickListener(this);
    }

    private void validatePayPwd(String pwd) {
        // Only the MD5.MD532 hash of the password is sent. On success the dialog closes before the
        // transfer request starts.
        PGService.getInstance().validatePayPwd(MD5.MD532(pwd), ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            public void onNext(String s) {
                payDialog.dismiss();
                sendTransfer();
            }

            @Override
            protected void onResultError(ApiException ex) {
                // On failure the dialog stays open, so the user can enter the password again.
                new ToastUtils().showLongToast(getString(R.string.pay_psd_verify_defeat));
            }
        });
    }

    private void sendTransfer() {
        String msg = edMsg.getText().toString().trim();
        // An empty note is replaced by the "transfer accounts" title text.
        if ("".equals(msg)) {
            msg = getString(R.string.transfer_accounts);
        }
        // destid + "" turns the long into its decimal text. The amount is read from the field
        // again here, at send time.
        PGService.getInstance().sendTransfer(ToolsUtils.getMyUserId(), destid + "", getDestType(),
                edMoney.getText().toString().trim(), msg).subscribe(new AbsAPICallback<TransfreCreateEntivity>() {
            @Override
            public void onNext(TransfreCreateEntivity transfreCreate) {
                Intent intent = new Intent();
                intent.putExtra("transfreCreate", transfreCreate);
                // The caller must check for result code 10, not RESULT_OK, to pick up
                // transfreCreate.
                setResult(10, intent);
                finish();
            }

            @Override
            protected void onResultError(ApiException ex) {
                // On failure the screen stays open and shows the server's message.
                showToast(ex.getDisplayMessage());
            }
        });
    }
}
