/*
 * A card bag screen with one entry: tapping bank_card opens the bank card list through
 * BankCardListActivity.startActivity, and the back button leaves through the swipe-back base's
 * scrollToFinishActivity.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 卡包：进入银行卡列表
 */
public class CardBagActivity extends BaseSwipeBackActivity {

    /**
     * Starts the screen from any activity; it needs no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CardBagActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.card_bag);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_card_bag;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The activity is the listener, so the tap arrives in onClick below with the bank_card id.
        getView(R.id.bank_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.bank_card://银行卡
                BankCardListActivity.startActivity(this);
                break;
        }
    }
}
