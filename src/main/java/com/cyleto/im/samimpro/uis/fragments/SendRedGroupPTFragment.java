/*
 * Same form as its parent, set to normal mode by writing sendType = 1 after super.onCreate and
 * before init calls showType.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.os.Bundle;

/**
 * 群普通红包：每人金额相同（类型 2），其余同拼手气红包页，可切换回拼手气。
 */
public class SendRedGroupPTFragment extends SendRedGroupPSQFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendType = 1;
    }
}
