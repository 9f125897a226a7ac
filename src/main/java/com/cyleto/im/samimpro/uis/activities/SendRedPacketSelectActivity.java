/*
 * Shows the red packet kinds as tabbed ViewPager pages and fetches the user's balance once.
 * Fragments and titles are added to two parallel lists, so tab i is titled for fragment i, and the
 * password page is always last. The balance reply, or the value found in error code 1, goes
 * through setBalance. setBalance stores it in the public field and broadcasts it as event 9002.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.fragments.SendRedGroupPSQFragment;
import com.cyleto.im.samimpro.uis.fragments.SendRedGroupPTFragment;
import com.cyleto.im.samimpro.uis.fragments.SendRedKLFragment;
import com.cyleto.im.samimpro.uis.fragments.SendRedPTFragment;
import com.cyleto.im.samimpro.utils.EventBusTypeObject;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发红包：单聊（type 0）为普通、口令两页，群聊（type 1）为拼手气、普通、口令三页。
 * 各页读 destid、type 与这里的余额；发出后页面以 resultCode 10 带回红包信息。
 */
public class SendRedPacketSelectActivity extends BaseSwipeBackActivity {

    /** 当前余额，打开时取一次，取到后以 9002 事件通知各页 */
    public double balance;

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * destid and type travel as extras for the pages; type 0 gives the single-chat pages and any
     * other value the group pages.
     */
    public static void start(Activity activity, int requestCode, long destid, int type) {
        Intent intent = new Intent(activity, SendRedPacketSelectActivity.class);
        intent.putExtra("destid", destid);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_send_red_packet_select;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.send_red_package);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setWindowStatusBarColor(this, R.color.red9);
        tabLayout = (TabLayout) findViewById(R.id.tab_red_packet);
        viewPager = (ViewPager) findViewById(R.id.vp_red_packet);
        final List<Fragment> fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        // For example, type 1 yields pages [luck, ordinary, password] and type 0 yields [ordinary,
        // password].
        if (getIntent().getIntExtra("type", 0) == 0) {
            fragments.add(new SendRedPTFragment());
            titles.add(getString(R.string.title_ordinary_red_packet));
        } else {
            fragments.add(new SendRedGroupPSQFragment());
            titles.add(getString(R.string.title_luck_red_packet));
            fragments.add(new SendRedGroupPTFragment());
            titles.add(getString(R.string.title_ordinary_red_packet));
        }
        fragments.add(new SendRedKLFragment());
        titles.add(getString(R.string.title_kl_red_packet));
        // The pager hands out the prebuilt instances from the list rather than creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        PGService.getInstance().getBalance(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            public void onNext(String result) {
                setBalance(result);
            }

            @Override
            protected void onResultError(ApiException ex) {
                // 错误码 1 时余额在错误信息中，可能带引号
                if (1 == ex.getCode()) {
                    // Quotes are stripped before parsing; for example, a message of "\"12.50\""
                    // becomes "12.50", which parses to 12.5.
                    setBalance(ex.getDisplayMessage().replace("\"", ""));
                } else {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
            }
        });
    }

    /**
     * Text that is not a number leaves balance unchanged and posts no event.
     */
    private void setBalance(String result) {
        try {
            balance = Double.parseDouble(result);
        } catch (NumberFormatException e) {
            return;
        }
        // The event carries the original string, not the parsed double.
        EventBus.getDefault().post(new EventBusTypeObject(9002, result, ""));
    }

    @Override
    public void onClick(View v) {
        // Back closes without setting a result.
        if (v.getId() == R.id.pre_v_back) {
            finish();
        }
    }
}
