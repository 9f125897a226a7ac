/*
 * Offers two recharge choices, each opening RechargeActivity with a type extra: "1" for the Alipay
 * row and "2" for the WeChat row. The screen stays open underneath and finishes itself when the
 * event bus delivers code 9006 on the main thread.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择充值方式：支付宝或微信，打开充值页（RechargeActivity 的 type："1" 支付宝，其他为微信）。
 * 充值成功（9006）后一并关闭
 */
public class SelectRechargeTypeActivity extends BaseSwipeBackActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.select_recharge_type);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_select_recharge_type;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getView(R.id.recharge_alipay).setOnClickListener(this);
        getView(R.id.recharge_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.recharge_alipay://支付宝
                recharge("1");
                break;
            case R.id.recharge_wx://微信
                recharge("2");
                break;
        }
    }

    /**
     * type is the only extra passed, so RechargeActivity has nothing else to tell the two choices
     * apart.
     */
    private void recharge(String type) {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onBaseEvent(Integer code) {
        // Any other code leaves the screen open.
        if (code == 9006) {
            finish();
        }
    }
}
