/*
 * Gives NewPasswordActivity the mobile number and SMS code from the launching intent. Once the pay
 * password is set, it returns to the recharge page and passes the type and money extras along.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;

import com.cyleto.im.samimpro.R;

/**
 * 身份验证（IdentityProvingActivity）之后设置支付密码：手机号（mobile）和输入的短信验证码
 * （nativeAuth）随密码交给服务器核对；设好后回到充值页，带回充值方式（type）和金额（money）
 */
public class SetPayPasswordActivity extends NewPasswordActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.set_pay_psd);
    }

    @Override
    protected String getMobile() {
        return getIntent().getStringExtra("mobile");
    }

    @Override
    protected String getValidateNum() {
        return getIntent().getStringExtra("nativeAuth");
    }

    @Override
    protected void onPayPasswordSet() {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("type", getIntent().getStringExtra("type"));
        intent.putExtra("money", getIntent().getStringExtra("money"));
        // CLEAR_TOP closes the pages stacked above an existing RechargeActivity, this one
        // included, so back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
