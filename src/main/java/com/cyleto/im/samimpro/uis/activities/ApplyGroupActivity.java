/*
 * A swipe-back screen that shows the activity_apply_group layout under the group_data title;
 * initViews adds nothing, so the layout alone defines what appears.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class ApplyGroupActivity extends BaseSwipeBackActivity {
    @Override
    public int getContentViewId() {
        return R.layout.activity_apply_group;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.group_data);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {


    }
}
