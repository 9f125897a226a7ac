/*
 * Payment management screen: besides going back, its only action opens NewPasswordActivity with
 * the localized set-pay-password string as the "type" extra.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class PayManagerActivity extends BaseSwipeBackActivity {

    /**
     * Static launcher; callers pass only the starting Activity, and no extras are sent.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PayManagerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return "支付管理";
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pay_manage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                // Back uses the swipe-back base's scrollToFinishActivity instead of a plain
                // finish().
                scrollToFinishActivity();
                break;
            case R.id.relative_set_paypass:
                Intent intent = new Intent(PayManagerActivity.this, NewPasswordActivity.class);
                intent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(intent);
                break;

        }
    }
}
