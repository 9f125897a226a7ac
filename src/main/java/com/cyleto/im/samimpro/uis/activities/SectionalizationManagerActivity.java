/*
 * Shows the grouping management screen. initViews fills a vertical RecyclerView, separated by
 * divider decorations, with a SectionalizationManagerAdpter and hands it a list of four newly
 * constructed GroupEntivity objects. onClick closes the screen when the back view is tapped.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupEntivity;
import com.cyleto.im.samimpro.uis.adapters.SectionalizationManagerAdpter;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.ArrayList;
import java.util.List;

public class SectionalizationManagerActivity extends BaseSwipeBackActivity {
    RecyclerView groupList;
    LinearLayout addSectionalization;
    ImageView preVBack;
    TextView preTvTitle;
    ImageView right;
    private SectionalizationManagerAdpter mSectionalizationManagerAdpter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sectionalization_manager;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.grouping_manage);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mSectionalizationManagerAdpter = new SectionalizationManagerAdpter(this);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        groupList.setAdapter(mSectionalizationManagerAdpter);
        // The adapter gets exactly four rows, each a GroupEntivity built with its no-argument
        // constructor; nothing is read from storage or the network here.
        List<GroupEntivity> groupEntivityList = new ArrayList<>();
        groupEntivityList.add(new GroupEntivity());
        groupEntivityList.add(new GroupEntivity());
        groupEntivityList.add(new GroupEntivity());
        groupEntivityList.add(new GroupEntivity());
        mSectionalizationManagerAdpter.refresh(groupEntivityList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
        }
    }

}
