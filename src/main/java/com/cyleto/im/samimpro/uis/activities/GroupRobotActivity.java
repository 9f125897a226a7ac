/*
 * Shows the group-robot page: start puts the group id in the intent as "groupId", and the page
 * itself only sets its title and layout.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 群机器人（群主在群资料里打开，"groupId"）。它的设置没有接口，这一页只有标题。
 */
public class GroupRobotActivity extends BaseSwipeBackActivity {

    public static void start(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupRobotActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.group_robot);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_robot;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }
}
