package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 账号与安全：显示账号和绑定的手机号；换绑手机：新号码取验证码，填验证码和登录密码后提交
 * （updateMobile），成功后本地用户改用新号码
 */
public class AccountActivity extends BaseSwipeBackActivity {
    TextView txtAccount;
    TextView txtMobile;
    EditText editMobile;
    EditText editCode;
    EditText editPwd;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.account_safe);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        txtAccount = (TextView) findViewById(R.id.txt_account);
        txtMobile = (TextView) findViewById(R.id.txt_mobile);
        editMobile = (EditText) findViewById(R.id.edit_mobile);
        editCode = (EditText) findViewById(R.id.edit_code);
        editPwd = (EditText) findViewById(R.id.edit_pwd);
        findViewById(R.id.txt_get_code).setOnClickListener(this);
        findViewById(R.id.txt_bind_mobile).setOnClickListener(this);
        UserEntivity user = ToolsUtils.getUser();
        if (user != null) {
            txtAccount.setText(user.getIMNo() == null ? "" + user.getId() : user.getIMNo());
            txtMobile.setText(user.getMobile());
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_account;
    }

    @Override
    public void onClick(View v) {
        final String mobile = editMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.txt_get_code:
                if (!ToolsUtils.isMobile(mobile)) {
                    showToast(getResources().getString(R.string.please_input_right_mobile));
                    return;
                }
                PGService.getInstance().getValidateNum(mobile).subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        showToast(getResources().getString(R.string.code_sent));
                    }
                });
                break;
            case R.id.txt_bind_mobile:
                String code = editCode.getText().toString().trim();
                String pwd = editPwd.getText().toString();
                if (!ToolsUtils.isMobile(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                    showToast(getResources().getString(R.string.please_input_all));
                    return;
                }
                showProgress(null);
                PGService.getInstance().updateMobile(pwd, code, mobile, "").subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        hideProgress();
                        UserEntivity user = ToolsUtils.getUser();
                        if (user != null) {
                            user.setMobile(mobile);
                            user.save();
                        }
                        txtMobile.setText(mobile);
                        showToast(getResources().getString(R.string.commit_success));
                    }
                });
                break;
        }
    }
}
