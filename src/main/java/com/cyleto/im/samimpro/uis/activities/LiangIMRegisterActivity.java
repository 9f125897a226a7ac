/*
 * Collects registration details and submits them through PGService, uploading the chosen avatar
 * first if there is one. The code button starts a 60-second countdown driven by TIME_SUB messages
 * on the activity's Handler. The same Handler receives HEAD_IMG_URL from the upload thread, so
 * both the countdown and the register call run through handleMessage. Submission goes
 * judgeDataEntire, then uploadImage or straight to register. Picker results arrive in
 * onActivityResult and update mobileStr and headImgFile, which the later steps read.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.GlideUtils;

import java.io.File;
import java.util.List;

/**
 * 注册页面：头像、昵称、国家区号、手机号、验证码、密码、推荐人
 */
public class LiangIMRegisterActivity extends BaseActivity implements Handler.Callback {

    public static final int REQUEST_COUNTRY = 1000;
    private static final int HEAD_IMG_URL = 1001;
    public static final int TIME_SUB = 1002;
    public static final int CHOSE_IMG = 101;

    EditText nick;
    TextView getSign;
    EditText authCode;
    EditText phoneNumber;
    EditText pwd;
    TextView registrationProtocol;
    Button register;
    LinearLayout activityRegister;
    ImageView preVBack;
    ImageView headImg;
    EditText referrer;
    TextView country;
    TextView countryCode;

    private PGService mPgService;
    /**
     * Created on the UI thread with this activity as callback, so messages posted from the upload
     * thread are handled on the main thread.
     */
    private Handler handler = new Handler(this);
    /**
     * Seconds left on the code countdown; reset to 60 when it reaches zero.
     */
    private int timeNum = 60;
    //区号，选择国家后更新
    private String mobileStr = "+86";
    //选中的头像文件，没选为null
    private File headImgFile;

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        countryCode.setText(mobileStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.head_img:
                PictureSelector.create(LiangIMRegisterActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)// 最大图片选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(2)// 单选 or 多选
                        .isCamera(true)// 是否显示拍照按钮
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .forResult(CHOSE_IMG);
                break;
            case R.id.country:
                startActivityForResult(CountrySelectActivity.class, REQUEST_COUNTRY);
                break;
            case R.id.get_sign:
                String phone = phoneNumber.getText().toString().trim();
                // An empty phone field makes the button do nothing. A non-empty but invalid number
                // only shows a toast and does not start the countdown.
                if (phone.length() > 0) {
                    if (!ToolsUtils.isMobile(phone)) {
                        Log.i("info", "phone==" + phone);
                        showToast(getResources().getString(R.string.error_phone));
                        return;
                    }
                    // Disabling the button before the first tick prevents a second request while
                    // the countdown runs.
                    getSign.setEnabled(false);
                    getSign.setText(timeNum + "s");
                    getSign.setTextColor(getResources().getColor(R.color.middle_gray_2));
                    handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                    // The area code is prefixed directly, so "+86" and "12345" become "+8612345".
                    getValidateNum(mobileStr + phone);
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

    private void getValidateNum(String telPhone) {
        mPgService.getValidateNum(telPhone).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity result) {
                // On success the code field is filled with the info value from the response.
                authCode.setText(result.getInfo().toString());
            }

            @Override
            protected void onResultError(ApiException ex) {
                showErrorInfo(ex);
            }
        });
    }

    /*
     * 判断输入框文本是否为空,判断密码长度是否合法
     * */
    private void judgeDataEntire() {
        // Returns early when currentNetState reports no network.
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        if ("".equals(nick.getText().toString().trim())) {
            showToast(getResources().getString(R.string.nonull_name));
            return;
        }
        if ("".equals(phoneNumber.getText().toString().trim())) {
            showToast(getResources().getString(R.string.please_import_correct_phone));
            return;
        }
        if ("".equals(authCode.getText().toString().trim())) {
            showToast(getResources().getString(R.string.please_import_auth_code));
            return;
        }
        String psd = pwd.getText().toString().trim();
        if ("".equals(psd)) {
            showToast(getResources().getString(R.string.please_import_psd));
            return;
        }
        // Length is checked after trimming, so 6 to 15 characters are accepted: "abc12" fails and
        // "abc123" passes.
        if (psd.length() < 6) {
            showToast(getResources().getString(R.string.password_least_six));
            return;
        }
        if (psd.length() > 15) {
            showToast(getResources().getString(R.string.password_out_15));
            return;
        }
        // The progress dialog stays up until register's callback hides it, so it also covers the
        // avatar upload.
        showProgress(null);
        if (headImgFile != null) {
            uploadImage(headImgFile);
        } else {
            register("");
        }
    }

    //先上传头像，拿到地址后再注册
    private void uploadImage(final File photoFile) {
        new Thread() {
            @Override
            public void run() {
                // Stays empty if the upload fails, the code is not "1" or parsing throws, so
                // registration still goes ahead without an avatar.
                String headUrl = "";
                try {
                    // Runs on a plain thread because uploadFile returns its response
                    // synchronously. The response is read as code plus data.info, an array whose
                    // first element is taken as the URL.
                    JSONObject json = JSON.parseObject(HttpAssist.uploadFile(photoFile, "", false));
                    if ("1".equals(json.getString("code"))) {
                        headUrl = json.getJSONObject("data").getJSONArray("info").getString(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The URL goes back to the main thread as the message object, and handleMessage
                // then calls register with it.
                Message msg = handler.obtainMessage(HEAD_IMG_URL, headUrl);
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void register(String headUrl) {
        //区号与手机号分开传，和登录（ToolsUtils.doLogin）一致
        mPgService.register(nick.getText().toString().trim(), pwd.getText().toString().trim(),
                authCode.getText().toString().trim(), mobileStr, phoneNumber.getText().toString().trim(),
                headUrl, referrer.getText().toString().trim())
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity result) {
                        hideProgress();
                        showToast(getResources().getString(R.string.register_success));
                        finish();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showErrorInfo(ex);
                    }
                });
    }

    private void showErrorInfo(ApiException ex) {
        // For code -1 the display message is parsed as JSON and its data.info is shown. Code 3
        // shows the phone-already-registered text. Any other code, or a body that fails to parse,
        // shows the generic network error.
        if (ex.getCode() == -1) {
            try {
                JSONObject root = JSON.parseObject(ex.getDisplayMessage());
                showToast(root.getJSONObject("data").getString("info"));
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.net_visit_exception));
            }
        } else if (ex.getCode() == 3) {
            showToast(getResources().getString(R.string.phone_registered));
        } else {
            showToast(getResources().getString(R.string.net_visit_exception));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == TIME_SUB) {
            timeNum--;
            // Each tick lowers the counter and reschedules itself one second later. At zero the
            // button text, colour and enabled state are restored and the counter reset, so
            // starting from 60 it takes 60 ticks to re-enable.
            if (timeNum > 0) {
                getSign.setText(timeNum + "s");
                handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
            } else {
                getSign.setText(R.string.get_auth_code);
                getSign.setTextColor(getResources().getColor(R.color.colorAccent));
                timeNum = 60;
                getSign.setEnabled(true);
            }
        } else if (msg.what == HEAD_IMG_URL) {
            register((String) msg.obj);
        }
        // Returning false lets the Handler go on to its own handleMessage.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops the pending countdown tick so it does not fire after the activity is gone.
        handler.removeMessages(TIME_SUB);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous area code and avatar unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COUNTRY) {
            mobileStr = data.getStringExtra("mobileCode");
            country.setText(data.getStringExtra("country"));
            countryCode.setText(mobileStr);
        } else if (requestCode == CHOSE_IMG) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                // The cropped file is preferred when the picker produced one, since cropping is
                // enabled with a 1:1 ratio.
                String path = media.isCut() ? media.getCutPath() : media.getPath();
                headImgFile = new File(path);
                GlideUtils.loadHeadCircularImage(this, path, headImg);
            }
        }
    }
}
