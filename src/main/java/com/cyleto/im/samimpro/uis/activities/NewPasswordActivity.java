/*
 * Sets the pay password. It checks that two entries are the same six digits, sends their MD5 with
 * the user id to setPayPwd, and on success stores that same MD5 as payInfo on the local user.
 * getTitleText reads the "type" extra, which sets the title. When type equals the real-name text,
 * initViews instead opens AutoCheckActvity and closes. getMobile, getValidateNum and
 * onPayPasswordSet are hooks. Here they send no phone or code and simply finish; a subclass can
 * override them.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.data.safe.MD5;

/**
 * 设置支付密码：6 位数字输入两次，一致后以 MD5（付款时校验的同一形式）交给服务器，
 * 成功后记在当前用户上（payInfo），各付款页据此判断是否已设置。
 * 标题是打开者给的 type；type 为“实名认证”时转到实名认证页
 */
public class NewPasswordActivity extends BaseSwipeBackActivity {

    private EditText payPsd;
    private EditText payPsdAgain;
    private String type;

    @Override
    protected String getTitleText() {
        // type is assigned only here, and initViews compares it, so initViews relies on the title
        // having been fetched first.
        type = getIntent().getStringExtra("type");
        return type == null ? getString(R.string.set_pay_psd) : type;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Compared with the localized resource text, so the forward happens only when the caller
        // passed exactly that string.
        if (getString(R.string.real_name_approve).equals(type)) {
            startActivity(AutoCheckActvity.class);
            finish();
            // Returns before the form views are looked up, so in this case no listener is
            // attached.
            return;
        }
        payPsd = getView(R.id.pay_psd);
        payPsdAgain = getView(R.id.pay_psd_again);
        getView(R.id.set_psd_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.set_psd_ok:
                commit();
                break;
        }
    }

    private void commit() {
        String psd = payPsd.getText().toString().trim();
        // Requires exactly six digits after trimming; "12345" and "12a456" both fail.
        if (!psd.matches("[0-9]{6}")) {
            showToast(getString(R.string.pay_psd_six));
            return;
        }
        // The second entry is trimmed the same way before the two are compared.
        if (!psd.equals(payPsdAgain.getText().toString().trim())) {
            showToast(getString(R.string.pay_psd_not_same));
            return;
        }
        // Kept final so the callback stores the same hash that was sent.
        final String md5 = MD5.MD532(psd);
        showProgress(null);
        PGService.getInstance().setPayPwd(ToolsUtils.getMyUserId(), md5, getMobile(), getValidateNum())
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        // Code -1 is read as a JSON body whose data.info is shown. If parsing or
                        // that lookup throws, the flow falls through to the generic network
                        // message.
                        if (ex.getCode() == -1) {
                            // 业务错误：data.info
                            try {
                                showToast(JSON.parseObject(ex.getDisplayMessage()).getJSONObject("data").getString("info"));
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        showToast(getString(R.string.net_visit_exception));
                    }

                    @Override
                    public void onNext(ValidateEntivity validateEntivity) {
                        hideProgress();
                        // The hash is written to the local user only after the server accepted it,
                        // so a failed request leaves payInfo unchanged.
                        UserEntivity user = ToolsUtils.getUser();
                        user.setPayInfo(md5);
                        user.save();
                        showToast(getString(R.string.set_pay_psd_ok));
                        onPayPasswordSet();
                    }
                });
    }

    /**
     * 验证身份用的手机号，没有时为 null（不发送）
     */
    protected String getMobile() {
        // With null here, setPayPwd receives no phone number.
        return null;
    }

    /**
     * 验证身份用的短信验证码，没有时为 null（不发送）
     */
    protected String getValidateNum() {
        // With null here, setPayPwd receives no verification code.
        return null;
    }

    /**
     * 密码设好之后：回到打开者
     */
    protected void onPayPasswordSet() {
        // The progress dialog is already hidden and the toast shown before this hook runs.
        finish();
    }
}
