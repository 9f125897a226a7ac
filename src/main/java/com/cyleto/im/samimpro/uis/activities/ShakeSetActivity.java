/*
 * Settings menu for the shake feature whose two rows both open ShakeHistoryActivity: the greeter
 * row with type 1 (people greeted) and the history row with type 2 (shake records).
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class ShakeSetActivity extends BaseSwipeBackActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ShakeSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_shake_set;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.shake_set);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_greeter_people:
                // Type 1 opens the greeted-people list, which also deletes local greeting messages
                // when it opens.
                ShakeHistoryActivity.start(ShakeSetActivity.this, 1);
                break;
            case R.id.ll_shake_history:
                // Type 2 opens the shake record list.
                ShakeHistoryActivity.start(ShakeSetActivity.this, 2);
                break;
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
        }
    }

}
