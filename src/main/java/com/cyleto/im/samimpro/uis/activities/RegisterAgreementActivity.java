/*
 * Shows the registration agreement layout under a fixed title. initViews adds nothing, so all
 * content comes from the layout. The back arrow calls finish directly, not scrollToFinishActivity
 * as the other screens here do.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 注册协议
 */
public class RegisterAgreementActivity extends BaseSwipeBackActivity {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.register_agreement);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_register_agreement;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_v_back) {
            finish();
        }
    }
}
