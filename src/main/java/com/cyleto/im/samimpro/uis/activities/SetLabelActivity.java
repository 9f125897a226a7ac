/*
 * Opens the label list for one friend, passing that friend's id as the "destid" extra; beyond this
 * start helper, everything comes from LabelListActivity.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;

/**
 * 给一个好友设标签（修改备注页的“标签”）：LabelListActivity 带着好友的 "destid" 打开，
 * 标签可勾选，保存写回服务器。
 */
public class SetLabelActivity extends LabelListActivity {

    public static void start(Activity activity, String destid) {
        Intent intent = new Intent(activity, SetLabelActivity.class);
        intent.putExtra("destid", destid);
        activity.startActivity(intent);
    }
}
