/*
 * Collects a phone number, a password and a dialing prefix, checks them locally, then hands them
 * to ToolsUtils.doLogin, which makes the network call and decides what happens next. init connects
 * four clickable views to onClick. onClick either opens the country picker for a result, opens
 * registration, or runs doLogin. The chosen prefix is held in mobilePrefix and shown in
 * countryCode. It starts at its default and is replaced only when CountrySelectActivity returns
 * RESULT_OK. A "toast" extra from the caller is shown once at start.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseActivity;

/**
 * @Description 登录页面：国家区号 + 手机号 + 密码，经 ToolsUtils.doLogin 登录后进入主页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for CountrySelectActivity; onActivityResult matches on it so that other results
     * cannot change the prefix.
     */
    public static final int REQUEST_COUNTRY = 1000;

    private PGService mPgService;
    TextView country;
    TextView countryCode;
    EditText phoneNumber;
    EditText pwd;
    Button login;
    TextView register;

    //区号，选择国家后更新
    private String mobilePrefix = "+86";

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        country = (TextView) findViewById(R.id.country);
        countryCode = (TextView) findViewById(R.id.country_code);
        phoneNumber = (EditText) findViewById(R.id.phone_number);
        pwd = (EditText) findViewById(R.id.pwd);
        login = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        country.setOnClickListener(this);
        countryCode.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        // Shows the default prefix before any country is picked, so the label and mobilePrefix
        // match from the start.
        countryCode.setText(mobilePrefix);

        //被挤下线等情况由调用方带来的提示
        String toast = getIntent().getStringExtra("toast");
        if (!TextUtils.isEmpty(toast)) {
            showToast(toast);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The country label and the code label open the same picker.
            case R.id.country:
            case R.id.country_code:
                startActivityForResult(CountrySelectActivity.class, REQUEST_COUNTRY);
                break;
            case R.id.register:
                startActivity(LiangIMRegisterActivity.class);
                break;
            case R.id.login:
                doLogin();
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty and is stopped by
        // the checks below.
        String mobile = phoneNumber.getText().toString().trim();
        String password = pwd.getText().toString().trim();
        if ("".equals(mobile)) {
            showToast(getResources().getString(R.string.please_import_correct_phone));
            return;
        }
        if ("".equals(password)) {
            showToast(getResources().getString(R.string.please_import_psd));
            return;
        }
        // Stops without a message of its own when currentNetState returns false; any feedback
        // comes from that method.
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        // The current mobilePrefix goes in with the number, so the country picked last is the one
        // used.
        ToolsUtils.doLogin(mPgService, mobilePrefix, this, mobile, password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the country picker changes state; a cancelled pick keeps
        // the previous prefix and label.
        if (resultCode == RESULT_OK && requestCode == REQUEST_COUNTRY) {
            // From here on, doLogin sends this prefix instead of the default.
            mobilePrefix = data.getStringExtra("mobileCode");
            country.setText(data.getStringExtra("country"));
            countryCode.setText(mobilePrefix);
        }
    }
}
