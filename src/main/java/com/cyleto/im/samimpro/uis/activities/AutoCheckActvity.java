/*
 * Real-name verification screen: the user enters a phone number, SMS code, name and ID card
 * number, and the form is sent to the server. Tapping get_sign checks the phone against the
 * logged-in user's stored mobile, starts a 60-second countdown run by handleMessage, and requests
 * a code for the prefix plus number. The country picker result replaces that prefix. docheck runs
 * isReady, then updateAuth checks the ID card locally, submits the form, and on success marks the
 * stored user as verified.
 */
package com.cyleto.im.samimpro.uis.activities;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.JudgeIDCard;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.EditTextWithDel;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseActivity;

import java.text.ParseException;

public class AutoCheckActvity extends BaseActivity implements Handler.Callback {
    PGService mPgService;
    ImageView preVBack;
    TextView preTvTitle;
    EditText phoneNumber;
    TextView countryCode;
    EditText authCode;
    EditText usernameEd,idcard;
    EditTextWithDel edittext;
    TextView getSign;
    TextView country;
    Button docheck;
    ImageView right;
    /**
     * Request code for CountrySelectActivity; onActivityResult handles only results tagged with
     * it.
     */
    public static final int REQUEST_COUNTRY = 1000;
    private static final int HEAD_IMG_URL = 1001;
    public static final int TIME_SUB = 1002;
    /**
     * Seconds left on the code countdown; reset to 60 when it reaches zero.
     */
    private int timeNum = 60;
    private Handler handler = new Handler(this);
    /**
     * Dial prefix put in front of the number when a code is requested. The country picker's
     * mobileCode result replaces it.
     */
    private String mobileStr = "+86" ;
    private String countryStr;
    TextView ok;

    @Override
    public int getContentViewId() {
        return R.layout.activity_auto_check_actvity;
    }
    @Override
    public void init(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        preTvTitle.setText(getResources().getString(R.string.real_name_approve));

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.country:
            case R.id.country_code:
                startActivityForResult(CountrySelectActivity.class, REQUEST_COUNTRY);
                break;
            case R.id.get_sign:
                String mobile = phoneNumber.getText().toString().trim();
                boolean isPhone = ToolsUtils.isMobile(mobile);
                UserEntivity user = ToolsUtils.getUser();
                // A logged-in user may request a code only for their own stored mobile. Any
                // mismatch stops here, including an empty field. With no stored user the check is
                // skipped.
                if(user!=null && !user.getMobile().equals(mobile)){
                    showToast(getResources().getString(R.string.phone_error_auto));
                    return;
                }

                // An empty number after trimming does nothing. A non-empty one that fails
                // ToolsUtils.isMobile only gets a toast.
                if (mobile.length()>0x0) {
                    if (isPhone) {
                        // The button is disabled and the first tick scheduled before the request,
                        // so the countdown runs whether or not the request succeeds.
                        getSign.setEnabled(false);
                        getSign.setText(timeNum+"s");
                        getSign.setTextColor(getResources().getColor(R.color.middle_gray_2));
                        handler.sendEmptyMessageDelayed(TIME_SUB,1000);
                        getValidateNum(mobileStr+mobile);
                    } else {
                        Log.i("info",
                                "phone=="
                                        + mobile);
                        showToast(getResources().getString(R.string.error_phone));
                    }
                }
                break;

            case R.id.docheck:
                if(isReady()) {
                    updateAuth();
                }
                break;
        }
    }

    private void getValidateNum(String telPhone) {
        mPgService.getValidateNum(telPhone).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity mobile) {
                // The response's info is written straight into the code field.
                authCode.setText(mobile.getInfo().toString());

            }
            @Override
            protected void onResultError(ApiException ex) {

                // For code -1 the display message holds a JSON body, and its data.info text is
                // shown. Any parse or lookup failure falls back to the generic network toast,
                // which other codes show directly.
                if(ex.getCode()==-1){
                    try{
                        JSONObject root = JSON.parseObject(ex.getDisplayMessage());
                        JSONObject data = root.getJSONObject("data");
                        showToast(data.getString("info"));
                    }catch (Exception e){
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.net_visit_exception));
                    }

                }else {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each TIME_SUB tick lowers timeNum and schedules the next tick one second later. The
        // first tick turns "60s" into "59s", and so on. The tick that reaches 0 restores the label
        // and colour, resets timeNum to 60 and re-enables the button.
        if(msg.what ==TIME_SUB){
            timeNum --;
            if(timeNum >0){
                getSign.setText(timeNum+"s");
                handler.sendEmptyMessageDelayed(TIME_SUB,1000);
            }else {
                getSign.setText(R.string.get_auth_code);
                getSign.setTextColor(getResources().getColor(R.color.colorAccent));
                timeNum = 60;
                getSign.setEnabled(true);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so that none run against this activity's views after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous country and prefix unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_COUNTRY) {
            countryStr = data.getStringExtra("country");
            mobileStr = data.getStringExtra("mobileCode");
            country.setText(countryStr);
            countryCode.setText(mobileStr);

        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast appears.
     * Emptiness is tested on untrimmed text. After that, a code over 8 characters, a name over 15
     * or an ID over 20 is rejected.
     */
    private boolean isReady() {
        Log.i("info","====="+phoneNumber.getText().toString());
        if("".equals(phoneNumber.getText().toString())){
            showToast(getResources().getString(R.string.nonull_phone));
            return false;
        }else if("".equals(authCode.getText().toString())){
            showToast(getResources().getString(R.string.nonull_yzm));
            return false;
        }else if("".equals(usernameEd.getText().toString())){
            showToast(getResources().getString(R.string.nonull_name));
            return false;
        }else if("".equals(idcard.getText().toString())){
            showToast(getResources().getString(R.string.nonull_sfz));
            return false;
        }else if(authCode.length()>8){
            showToast(getResources().getString(R.string.yzm_out_8));
            return false;
        }else if(usernameEd.length()>15){
            showToast("昵称长度不能大于15");
            return false;
        }else if(idcard.length()>20){
            showToast("身份证号长度不能大于20");
            return false;
        }
        return true;
    }


    private void updateAuth() {
        // With no network the method returns silently, before the progress dialog is shown.
        if (!ToolsUtils.currentNetState(this))
            return;
        showProgress(null);
        final String name = usernameEd.getText().toString().trim();
        final String idCardcode = idcard.getText().toString().trim();
        final  String yzm = authCode.getText().toString().trim();
        final  String phone = phoneNumber.getText().toString().trim();
        final  String threecode = countryCode.getText().toString().trim();

        try {
            // An empty string from IDCardValidate means the ID is valid; anything else is the
            // message to show. A ParseException is only logged, and the submission goes ahead.
            String IDCardValidate = JudgeIDCard.IDCardValidate(idCardcode);
            if(!"".equals(IDCardValidate)){
                hideProgress();
                showToast(IDCardValidate);
                return;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String userId = ToolsUtils.getMyUserId();
        // The phone is sent with the text shown in countryCode as its prefix, not with mobileStr.
        mPgService.updateAuth(name, yzm,userId,idCardcode,threecode+phone)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // Only codes 0 and 2 show a message; any other error just closes the
                        // progress dialog.
                        switch (ex.getCode()){
                            case 0 :
                                showToast(getResources().getString(R.string.auth_look_ing));
                                break;
                            case 2 :
                                showToast(getResources().getString(R.string.auth_idcard_have));
                                break;
                        }
                        hideProgress();
                    }

                    @Override
                    public void onNext(ValidateEntivity userEntivity) {
                        hideProgress();
                        showToast(userEntivity.getInfo());
                        // The server change is copied into the stored user, so
                        // BankCardListActivity's getIsAuth check no longer sends this user here.
                        UserEntivity user = ToolsUtils.getUser();
                        user.setIsAuth(1);
                        user.setIdNo(idCardcode);
                        user.setRealName(name);
                        user.save();
                        finish();
                    }
                });
    }

}
