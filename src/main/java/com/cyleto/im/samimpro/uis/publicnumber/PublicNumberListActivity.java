/*
 * A separately named screen that reuses all of the parent list activity's behaviour unchanged.
 */
package com.cyleto.im.samimpro.uis.publicnumber;

import android.app.Activity;
import android.content.Intent;

import com.cyleto.im.samimpro.publicCode.PublicCodeLocalListActivity;

/**
 * 通讯录“公众号”入口：已关注的公众号列表，即 PublicCodeLocalListActivity
 */
public class PublicNumberListActivity extends PublicCodeLocalListActivity {

    /**
     * Opens it from any Activity with an explicit intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PublicNumberListActivity.class));
    }
}
