/*
 * Shows the activity_card_my layout under the fixed title "卡" and does no setup of its own in
 * initViews, so the screen contains only what the layout and base class provide.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class MyCardActivity extends BaseSwipeBackActivity {
    public static void start(Activity activity){
        Intent intent = new Intent(activity,MyCardActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public int getContentViewId() {
        return R.layout.activity_card_my;
    }

    @Override
    protected String getTitleText() {
        return "卡";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
