/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager), which is not served.
 * Only the members the app calls; there is no push service here, so registering answers success
 * with an empty token and the other calls do nothing.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess("", 0);
        }
    }

    public static void setTag(Context context, String tagName) {
    }

    public static void unregisterPush(Context context) {
    }
}
