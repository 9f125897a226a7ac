/*
 * Fetches a live sign-in from the server with PGService.getLiveToken and reports through a
 * LiveListener: OnShowProgress first, then OnhideProgress with one of the three codes. Success
 * needs a reply that parses as a JSON object with a non-empty openId. isApplicationAvilible is a
 * separate check of the installed packages.
 */
package com.cyleto.im.samimpro.live;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

import java.util.List;

/**
 * 直播：向服务器取直播授权（token 与 openId），交给直播 APP 登录
 */
public class LiveUtils {
    private static final String TAG = "LiveUtils";

    /** 授权失败 */
    public static final int CODE_AUTH_FAIL = 0;
    /** 查询 openId 失败 */
    public static final int CODE_OPENID_FAIL = 1;
    /** 成功，result 为服务器给的 {"token":..,"openId":..} */
    public static final int CODE_OK = 2;

    public interface LiveListener {
        void OnShowProgress();

        /**
         * @param code   CODE_AUTH_FAIL、CODE_OPENID_FAIL 或 CODE_OK
         * @param result 成功时为授权数据，失败时为错误信息
         */
        void OnhideProgress(int code, String result);
    }

    public void getToken(UserEntivity user, final LiveListener listener) {
        listener.OnShowProgress();
        // getId() is SugarRecord's Long, and concatenating it with "" gives the string field; a
        // null id is sent as the text "null".
        PGService.getInstance().getLiveToken(user.getId() + "").subscribe(new AbsAPICallback<String>() {
            @Override
            public void onNext(String result) {
                Log.i(TAG, "getToken: " + result);
                String openId = null;
                // Parse errors, and the NullPointerException when parseObject yields null, are
                // caught here; openId then stays null, so the reply ends in CODE_OPENID_FAIL
                // instead of an exception inside onNext.
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    openId = jsonObject.getString("openId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(openId)) {
                    listener.OnhideProgress(CODE_OPENID_FAIL, result);
                } else {
                    // The raw reply is passed on, not just openId, so the listener reads token and
                    // openId itself.
                    listener.OnhideProgress(CODE_OK, result);
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
                listener.OnhideProgress(CODE_AUTH_FAIL, ex.getDisplayMessage());
            }
        });
    }

    /**
     * 手机上是否装有包名为 packageName 的应用
     */
    public static boolean isApplicationAvilible(Context context, String packageName) {
        // Scans every installed package for an exact name match; a null list or a null packageName
        // gives false, since equals(null) is false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
