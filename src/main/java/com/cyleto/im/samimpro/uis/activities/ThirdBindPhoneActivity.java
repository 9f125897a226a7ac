/*
 * Screen for binding a phone number to a third-party login. start puts the name, avatar and token
 * into intent extras, and initViews reads them back and shows the name and a circular avatar. The
 * get-code button checks the number, starts a 60-second countdown and requests an SMS code for
 * "+86" plus the number. The register button validates the fields, then calls updateMobile with
 * the third-party token and logs in on success. onClick and handleMessage share the handler and
 * timeNum.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

//第三方登录绑定手机号界面
public class ThirdBindPhoneActivity extends BaseSwipeBackActivity implements Handler.Callback {
    /**
     * Message code for one countdown tick of the get-code button.
     */
    public static final int TIME_SUB = 1002;

    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.head_img)
    ImageView head_img;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.auth_code)
    EditText authCode;
    @BindView(R.id.get_sign)
    TextView getSign;

    @BindView(R.id.pwd)
    EditText pwd;

    @BindView(R.id.register)
    Button register;
    @BindView(R.id.registration_protocol)
    TextView registrationProtocol;
    private String name;
    private String head;
    private String thirdtoken;

    private Handler handler = new Handler(this);
    /**
     * Seconds left on the get-code countdown; it is reset to 60 when the countdown ends, so the
     * next press starts again from 60.
     */
    private int timeNum = 60;

    /**
     * The extra keys "name", "head" and "thirdtoken" must match the ones initViews reads.
     */
    public static void start(Activity context, String name, String head, String thirdtoken) {
        Intent starter = new Intent(context, ThirdBindPhoneActivity.class);
        starter.putExtra("name", name);
        starter.putExtra("head", head);
        starter.putExtra("thirdtoken", thirdtoken);
        context.startActivity(starter);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_third_bind_phone;

    }


    @Override
    protected String getTitleText() {
        return "绑定账户";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("name");
        head = getIntent().getStringExtra("head");
        thirdtoken = getIntent().getStringExtra("thirdtoken");
        nick.setText(name);
        GlideUtils.loadCircleImage(this, head, head_img);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending tick, so handleMessage does not touch the views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == TIME_SUB) {
            // Worked example: the press shows "60s"; one second later timeNum becomes 59 and the
            // button shows "59s". When the value reaches 0, the label, color and enabled state are
            // restored.
            timeNum--;
            if (timeNum > 0) {
                getSign.setText(timeNum + "s");
                handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
            } else {
                getSign.setText(R.string.get_auth_code);
                getSign.setTextColor(getResources().getColor(R.color.colorAccent));
                timeNum = 60;
                getSign.setEnabled(true);
            }
        }
        return false;
    }

    @OnClick({R.id.pre_v_back, R.id.register, R.id.get_sign, R.id.registration_protocol})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.get_sign:
                String phone = phoneNumber.getText().toString().trim();
                boolean matched = ToolsUtils.isMobile(phone);
                // An empty number does nothing: no toast, no countdown, no request.
                if (phone.length() > 0) {
                    if (!matched) {
                        Log.i("info", "phone==" + phone);
                        showToast(getResources().getString(R.string.error_phone));
                        return;
                    } else {
                        // The button is disabled before the request so repeated taps cannot start
                        // parallel countdowns; the countdown runs whether or not the request
                        // succeeds.
                        getSign.setEnabled(false);
                        getSign.setText(timeNum + "s");
                        getSign.setTextColor(getResources().getColor(R.color.middle_gray_2));
                        handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                        // The field holds the number without a country code, and "+86" is added
                        // here.
                        getValidateNum("+86" + phone);
                    }
                }
                break;
            case R.id.registration_protocol:
                startActivity(RegisterAgreementActivity.class);
                break;
            case R.id.register:
                judgeDataEntire();
                break;
            default:
                break;
        }

    }

    private void getValidateNum(String phone) {
        Log.i("info", "===" + phone);
        PGService.getInstance().getValidateNum(phone)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // For code -1 the display message is parsed as JSON and data.info is
                        // shown; any parse failure or missing field falls back to the generic
                        // network message.
                        if (ex.getCode() == -1) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(ex.getDisplayMessage());
                                JSONObject data = jsonObject.getJSONObject("data");
                                showToast(data.getString("info"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getResources().getString(R.string.net_visit_exception));
                            }
                        } else {
                            showToast(getResources().getString(R.string.net_visit_exception));
                        }
                    }

                    @Override
                    public void onNext(ValidateEntivity result) {
                        // Puts the server's info value into the code field.
                        authCode.setText(result.getInfo().toString());
                    }
                });
    }

    /*
        * 判断输入框文本是否为空,判断密码长度是否合法
        * */
    private void judgeDataEntire() {
        // If currentNetState reports no network, the method returns here without running the other
        // checks.
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        String pho = phoneNumber.getText().toString().trim();//电话号码
        String auth = authCode.getText().toString().trim();//验证码
        String psd = pwd.getText().toString().trim();//设置密码

        // The phone number is only checked for emptiness here; its format is not checked again.
        if ("".equals(pho)) {
            showToast(getResources().getString(R.string.please_import_correct_phone));
            return;
        }
        if (auth.equals("")) {
            showToast(getResources().getString(R.string.please_import_auth_code));
            return;
        }
        if ("".equals(psd)) {
            showToast(getResources().getString(R.string.please_import_psd));
            return;
        }
        // Password length must be 6 to 15 after trimming; for example, 5 characters shows the
        // six-minimum toast and 16 characters shows the fifteen-maximum toast.
        if(psd.length()<6){
            showToast(getResources().getString(R.string.password_least_six));
            return ;
        }
        if(psd.length()>15){
            showToast(getResources().getString(R.string.password_out_15));
            return ;
        }
        updateMobile(psd, auth, pho);
    }


    private void updateMobile(String pwd, String validateNum, String mobile) {
        showProgress("");
        Log.i("bind0409", "updateMobile: =================mobile======"+mobile);
        // The number is sent with "+86" added, together with the token taken from the intent.
        PGService.getInstance().updateMobile(pwd, validateNum, "+86" + mobile, thirdtoken)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        if (ex.getCode() == -1) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(ex.getDisplayMessage());
                                JSONObject data = jsonObject.getJSONObject("data");
                                showToast(data.getString("info"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getResources().getString(R.string.net_visit_exception));
                            }
                        } else if (ex.getCode() == 3) {
                            // Code 3 means the number is already registered, so the user is asked
                            // to choose another.
                            showToast("手机号已注册，请换一个手机号！");
                        } else if (ex.getCode() == 1) {
                            // Code 1 is handled like success: log in with the "+86" prefix, the
                            // unprefixed number and the password.
                            ToolsUtils.doLogin(PGService.getInstance(), "+86", ThirdBindPhoneActivity.this,
                                    mobile, pwd);
                        } else {
                            showToast(getResources().getString(R.string.net_visit_exception));
                        }
                    }

                    @Override
                    public void onNext(ValidateEntivity result) {
                        // The prefix and the number are passed separately here, so the number is
                        // not given a second "+86".
                        ToolsUtils.doLogin(PGService.getInstance(), "+86", ThirdBindPhoneActivity.this,
                                mobile, pwd);
                    }
                });
    }
}
