/*
 * Forwards each pass-through text message from the push SDK to the default EventBus as the same
 * XGPushTextMessage object.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 信鸽推送：透传消息（系统通知）发给 EventBus，消息页（MessageFragment.newsMessage）记成系统通知一行。
 */
public class XGPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Subscribers registered for XGPushTextMessage receive it according to their own thread
        // mode.
        EventBus.getDefault().post(message);
    }
}
