/*
 * On each connectivity broadcast, checks the active network and posts to the default EventBus.
 * When offline it posts the string "1106"; when connected it posts "1107" followed by
 * EventBusType.NETWORK_CONNECT_FINISH. Subscribers decide what those events do.
 */
package com.cyleto.im.samimpro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yuyh.library.utils.EventBusType;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态变化：断网时发 "1106"（主页显示无网络提示）；
 * 有网时发 "1107"（收起提示）和 9031（socket 不在或未连接时重连）。
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, so "1106" is posted.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            EventBus.getDefault().post("1107");
            EventBus.getDefault().post(EventBusType.NETWORK_CONNECT_FINISH);
        } else {
            EventBus.getDefault().post("1106");
        }
    }
}
