/*
 * Verifies a phone number with an SMS code before handing off to SetPayPasswordActivity. Clicking
 * get_auth_code with a non-empty mobile disables the button, starts a 60-second countdown driven
 * by handler, and asks PGService to send a code. Clicking next forwards the mobile, the typed
 * code, and the money and type extras read in initViews. getValidateNum depends on getTitleText
 * having run first, since that is where mPGservice is assigned. onDestroy drops pending countdown
 * messages.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class IdentityProvingActivity extends BaseSwipeBackActivity {


    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.auth_code)
    EditText authCode;
    @BindView(R.id.get_auth_code)
    TextView getAuthCode;
    @BindView(R.id.next)
    Button next;


    /**
     * Seconds left in the resend countdown; the handler resets it to 60 once it reaches zero.
     */
    private int timeNum = 60;
    /**
     * Message code for a countdown tick, not the delay; each tick is scheduled with a literal 1000
     * ms.
     */
    private static final int TIME_SUB = 1000;
    private String netAuthCode;
    private String moneyStr;
    private PGService mPGservice;
    private String type;

    /**
     * Created during activity construction, so it runs handleMessage on the main thread and may
     * touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIME_SUB) {
                timeNum--;
                // Trace: the click shows "60s", the first tick lowers timeNum to 59 and shows
                // "59s", and so on. The tick that reaches 0 restores the label, accent color and
                // enabled state instead of scheduling another, about 60 seconds after the click.
                if (timeNum > 0) {
                    getAuthCode.setText(timeNum + "s");
                    handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                } else {
                    getAuthCode.setText(R.string.get_auth_code);
                    getAuthCode.setTextColor(getResources().getColor(R.color.colorAccent));
                    timeNum = 60;
                    getAuthCode.setEnabled(true);
                }
            }

        }
    };

    @Override
    protected String getTitleText() {
        mPGservice = PGService.getInstance();
        return getString(R.string.identity_proving);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        moneyStr = getIntent().getStringExtra("money");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_identity_proving;
    }

    @Override
    protected void onDestroy() {
        // Removing queued ticks keeps the countdown from updating views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids below are matched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_auth_code:
                String toString = mobile.getText().toString().trim();
                // Only emptiness is checked, and an empty mobile does nothing; the countdown
                // starts before the request, and a failed request does not stop it.
                if (toString.length() > 0) {
                    getAuthCode.setEnabled(false);
                    getAuthCode.setText(timeNum + "s");
                    getAuthCode.setTextColor(getResources().getColor(R.color.middle_gray_2));
                    handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                    getValidateNum(toString    );
                }
                break;
            case R.id.next:
                doNext();
                break;
        }
    }

    private void doNext() {
        String toString = authCode.getText().toString().trim();
        // Only a non-empty code proceeds. The typed code is sent as nativeAuth and is not compared
        // with netAuthCode in this class.
        if (toString != null && !toString.equals("")) {
            Intent intent1 = new Intent(this, SetPayPasswordActivity.class);
            intent1.putExtra("mobile", mobile.getText().toString().trim());
            intent1.putExtra("money", moneyStr);
            intent1.putExtra("nativeAuth", toString);
            intent1.putExtra("type", type);
            startActivity(intent1);
        } else
            showToast(getString(R.string.auth_code_error));
    }

    private void getValidateNum(String phone) {
        // The callback is an anonymous inner class, so it can call showToast and set netAuthCode
        // on this activity.
        mPGservice.getValidateNum(phone).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                // For code -1 the display message is parsed as JSON and data.info is shown. Parse
                // errors or missing fields show the generic network message.
                if (ex.getCode() == -1) {
                    // 业务错误
                    JSONObject jo = null;
                    try {
                        jo = JSON.parseObject(ex.getDisplayMessage());
                        JSONObject joo = jo.getJSONObject("data");
                        showToast(joo.getString("info"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        showToast(getResources().getString(R.string.net_visit_exception));
                    }
                } else {
                    // 接口异常
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
            }

            @Override
            public void onNext(ValidateEntivity validateNum) {
                // Success only stores the returned info in netAuthCode and shows nothing; failures
                // are reported through onResultError above.
                netAuthCode = "" + validateNum.getInfo();
            }
        });
    }
}
