/*
 * Shows a two-row sex picker and ticks the row whose string resource equals the incoming "sex"
 * extra. Tapping a row sends that resource string back under "sex" with RESULT_OK and closes the
 * screen. Both rows, and the back button, are handled by the activity's own onClick.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 选择性别：当前值由 "sex" 给出并打勾，选中后以 "sex" 带回（RESULT_OK）
 */
public class SexSelectActivity extends BaseSwipeBackActivity {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.sex_select);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A missing extra gives null; equals() on the resource string is then false, so neither
        // row is ticked.
        String sex = getIntent().getStringExtra("sex");
        ImageView manCheck = (ImageView) findViewById(R.id.img_man);
        ImageView womenCheck = (ImageView) findViewById(R.id.img_women);
        // INVISIBLE rather than GONE keeps the tick's space, so the row layout does not change
        // whichever row is ticked.
        manCheck.setVisibility(getResources().getString(R.string.man).equals(sex) ? View.VISIBLE : View.INVISIBLE);
        womenCheck.setVisibility(getResources().getString(R.string.women).equals(sex) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.linear_man).setOnClickListener(this);
        findViewById(R.id.linear_women).setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_sex_select;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back only finishes without setResult, so the caller gets Android's default
            // RESULT_CANCELED and no "sex" extra.
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.linear_man:
                back(getResources().getString(R.string.man));
                break;
            case R.id.linear_women:
                back(getResources().getString(R.string.women));
                break;
        }
    }

    /**
     * The value returned is the displayed resource text itself, not a code, so it follows the
     * strings of the current locale.
     */
    private void back(String sex) {
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        setResult(RESULT_OK, intent);
        finish();
    }
}
