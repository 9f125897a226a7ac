/*
 * Asks the user to confirm a desktop login for the uuid passed in through start. Back and cancel
 * just close the screen. ok sends the uuid and the current user id to pcLogin and closes only
 * after a successful answer. On an error, the message is shown and the screen stays open.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 电脑端扫码登录的确认：扫到 "uuid:xxx" 后打开，确认则把 uuid 和自己的 id 交给服务器（pcLogin）
 */
public class PCLoginApplyActivity extends BaseSwipeBackActivity {

    private String uuid;

    public static void start(Activity activity, String uuid) {
        Intent intent = new Intent(activity, PCLoginApplyActivity.class);
        intent.putExtra("uuid", uuid);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.pc_login);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The uuid is read once here and used unchanged by each ok tap.
        uuid = getIntent().getStringExtra("uuid");
        findViewById(R.id.txt_login_ok).setOnClickListener(this);
        findViewById(R.id.txt_login_cancel).setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pc_login_apply;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving by back or cancel sends nothing to the server.
            case R.id.pre_v_back:
            case R.id.txt_login_cancel:
                finish();
                break;
            case R.id.txt_login_ok:
                PGService.getInstance().pcLogin(uuid, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // The screen stays open after an error, so ok can be tapped again.
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        showToast(getResources().getString(R.string.pc_login_success));
                        // Closes only after the server confirms the login.
                        finish();
                    }
                });
                break;
        }
    }
}
