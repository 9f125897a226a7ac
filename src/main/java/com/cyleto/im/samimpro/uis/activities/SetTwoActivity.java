/*
 * Settings menu that sends each row click to its settings page and handles logout. initViews
 * registers this activity as the click listener for every id in ROWS, and onClick switches on the
 * clicked id.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 设置：隐私、新消息提醒、免打扰、字体大小、多语言、实验室、关于，以及退出登录
 */
public class SetTwoActivity extends BaseSwipeBackActivity {

    /**
     * Every id here must exist in this layout; otherwise findViewById returns null and registering
     * the listener fails.
     */
    private static final int[] ROWS = {R.id.layout_privacy, R.id.layout_msg_tip,
            R.id.layout_do_not_disturb, R.id.layout_font_size, R.id.layout_language, R.id.layout_laboratory,
            R.id.layout_about, R.id.txt_logout};

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.fragment_set_system);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        for (int id : ROWS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_set_two;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.layout_privacy:
                startActivity(PrivacyActivity.class);
                break;
            case R.id.layout_msg_tip:
                MessageTipSetActivity.start(this);
                break;
            case R.id.layout_do_not_disturb:
                SetDonotDisturbActivity.start(this);
                break;
            case R.id.layout_font_size:
                SetFontSizeActivity.start(this);
                break;
            case R.id.layout_language:
                MoreLanguageSetActivity.start(this);
                break;
            case R.id.layout_laboratory:
                startActivity(LaboratoryActivity.class);
                break;
            case R.id.layout_about:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.txt_logout:
                logout();
                break;
        }
    }

    /**
     * 断开 socket、清除登录状态，回到登录页（清空页面栈）
     */
    private void logout() {
        // Errors while disconnecting are printed and ignored, so logout always goes on.
        try {
            if (App.socket != null) {
                App.socket.disconnect();
                App.socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Login state is cleared here, before the login page opens.
        App.isManualLogout = true;
        App.userEntivity = null;
        ToolsUtils.saveLoginstate(this, false, 1);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the whole task, so back from the login page cannot
        // reach logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
