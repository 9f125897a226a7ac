/*
 * Live home tab that inflates the shared live_fragment_main layout and leaves init empty.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.os.Bundle;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.fragments.BaseFragment;

/**
 * 直播首页：发现
 */
public class MainTwoFragment extends BaseFragment {

    @Override
    public int getContentViewId() {
        return R.layout.live_fragment_main;
    }

    @Override
    public void init(Bundle savedInstanceState) {
    }
}
