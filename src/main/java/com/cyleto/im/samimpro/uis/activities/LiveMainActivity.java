/*
 * Shows three fragment pages in a ViewPager with a SlidingTabLayout for their titles, and a popup
 * menu anchored to the right-hand title button. initViews builds the menu first and then the
 * pages; onViewClicked closes the screen or opens the menu. getPersimmions asks for contacts and
 * SMS permissions in one batch on Android M and later, and onRequestPermissionsResult shows a
 * toast unless all three are granted.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.fragments.MainOneFragment;
import com.cyleto.im.samimpro.uis.fragments.MainThreeFragment;
import com.cyleto.im.samimpro.uis.fragments.MainTwoFragment;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播首页
 */
public class LiveMainActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Pages and mTitles are matched by position, so the two must stay the same length; three of
     * each now.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private final String[] mTitles = {"热门", "发现", "同城"};
    @BindView(R.id.right)
    ImageView right;
    /**
     * Built once in initMenu and only shown later from onViewClicked.
     */
    private PopupMenu popupMenu;
    private Menu menu;

    public static void start(Activity context) {
        Intent starter = new Intent(context, LiveMainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.live_list);
    }

    @Override
    public int getContentViewId() {
        return R.layout.live_activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initMenu();
        initViewAll();
    }

    public void initMenu() {
        popupMenu = new PopupMenu(this, right);
        menu = popupMenu.getMenu();
        getMenuInflater().inflate(R.menu.live_menu_main, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The only case, action_live, does nothing, and every item returns false,
                // reporting the click as not handled.
                switch (item.getItemId()) {
                    case R.id.action_live:
                        break;
                }
                return false;
            }

        });
    }

    /**
     * Below Android M nothing is requested; otherwise every permission not yet granted is gathered
     * and requested at once under SDK_PERMISSION_REQUEST.
     */
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            addPermission(permissions, Manifest.permission.READ_CONTACTS);
            addPermission(permissions, Manifest.permission.READ_SMS);
            addPermission(permissions, Manifest.permission.RECEIVE_SMS);
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Request code that ties the permission callback to this request.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Adds the permission whenever it is not granted (0 is PERMISSION_GRANTED); both rationale
     * branches add it the same way, and true is returned only when it is already granted.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != 0) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                return false;

            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 获取权限回调
     *
     * @param requestCode  状态
     * @param permissions  权限
     * @param grantResults 回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode == SDK_PERMISSION_REQUEST) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            try {
                // Each granted permission counts 1: with contacts and READ_SMS granted but
                // RECEIVE_SMS denied, total is 2, below 3, so the toast appears.
                int a = checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                int b = checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                int c = checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                int total = a + b + c;
                if (3 > total) {
                    Toast.makeText(this, getResources().getString(R.string.phone_error_no), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fragments are created before the adapter that serves them, and the tab layout is attached
     * after setAdapter because it reads page titles from the pager's adapter.
     */
    private void initViewAll() {
        mFragments.add(new MainOneFragment());
        mFragments.add(new MainTwoFragment());
        mFragments.add(new MainThreeFragment());
        ViewPager main_pager = (ViewPager) findViewById(R.id.main_pager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        main_pager.setAdapter(mAdapter);
        SlidingTabLayout top_table = (SlidingTabLayout) findViewById(R.id.top_table);
        top_table.setViewPager(main_pager);
        // The right button starts hidden in the layout or base screen and is shown here with the
        // add icon; it anchors the popup menu.
        right.setBackgroundResource(R.drawable.action_bar_add);
        right.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the back and right buttons; showing the popup is wrapped so an exception is only
     * printed.
     */
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.right:
                try {
                    popupMenu.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves the fragment instances made in initViewAll instead of creating new ones; the page
     * count comes from mFragments and each title from mTitles at the same position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
