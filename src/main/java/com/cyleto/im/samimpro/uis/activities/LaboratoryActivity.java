/*
 * Shows and toggles two per-user display switches, look and search, stored through ToolsUtils. A
 * row tap reads the current value and stores its opposite. It then refreshes both state labels via
 * updateUI and posts event 9004 on the default EventBus.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 实验室：发现页的"看一看""搜一搜"是否显示。点一行即切换（"1" 显示，"0" 隐藏），
 * 并发 9004 让发现页重新读取
 */
public class LaboratoryActivity extends BaseSwipeBackActivity {
    RelativeLayout relative_look;
    RelativeLayout relative_search;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.laboratory);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        updateUI();
    }

    private void updateUI() {
        // The ToolsUtils calls whose last argument is 2 are used only for their returned value,
        // which is compared with "1" to choose the opened or closed text.
        String userId = ToolsUtils.getMyUserId();
        ((TextView) findViewById(R.id.txt_look_state)).setText("1".equals(ToolsUtils.saveLook(this, userId, "1", 2))
                ? R.string.lab_opened : R.string.lab_closed);
        ((TextView) findViewById(R.id.txt_search_state)).setText("1".equals(ToolsUtils.saveSearch(this, userId, "1", 2))
                ? R.string.lab_opened : R.string.lab_closed);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_laboratory;
    }

    @Override
    public void onClick(View v) {
        String userId = ToolsUtils.getMyUserId();
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                return;
            case R.id.relative_look:
                // Reads the current value, then saves "0" if it was "1" and "1" otherwise, so any
                // other stored value also turns the switch on.
                ToolsUtils.saveLook(this, userId, "1".equals(ToolsUtils.saveLook(this, userId, "1", 2)) ? "0" : "1", 1);
                break;
            case R.id.relative_search:
                ToolsUtils.saveSearch(this, userId, "1".equals(ToolsUtils.saveSearch(this, userId, "1", 2)) ? "0" : "1", 1);
                break;
            default:
                // Clicks from other views return here, so neither the refresh nor the event
                // happens.
                return;
        }
        updateUI();
        EventBus.getDefault().post(9004);
    }
}
