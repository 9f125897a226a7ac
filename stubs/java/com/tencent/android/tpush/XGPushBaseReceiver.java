/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushBaseReceiver), which is not
 * served. Only what the app's receiver uses: the push service's broadcast (action
 * com.tencent.android.tpush.action.PUSH_MESSAGE, extras "title" and "content") becomes an
 * XGPushTextMessage for onTextMessage. There is no push service here; a run or test sends that
 * broadcast as it would.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
