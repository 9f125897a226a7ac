/*
 * Handles runtime permission requests for one Activity. getPersimmions stores the caller's type
 * and drops permissions already granted. It then either reports success at once or requests the
 * rest with code 128. The Activity must forward its onRequestPermissionsResult here, which reports
 * success or the first denied permission, tagged with the stored type. A second call before the
 * result arrives overwrites type, so the result is reported under the later type.
 */
package com.cyleto.im.samimpro.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：getPersimmions(type, 权限) 全部已授权时直接回调成功，否则以请求码 128 申请；
 * Activity 把 onRequestPermissionsResult 转给这里，全部同意回调成功，否则回调失败。
 */
public class PersimmionsUtils {

    public static final int REQUEST_CODE = 128;

    public interface PersimmionsListener {
        void OnPersimmionsSuccess(int type);

        void OnPersimmionsFail(int requestCode, int type, String msg);
    }

    private Activity activity;
    private PersimmionsListener listener;
    /**
     * The type from the most recent getPersimmions call, handed back in both callbacks so callers
     * can tell their requests apart.
     */
    private int type;

    public PersimmionsUtils(Activity activity, PersimmionsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Only ungranted permissions are requested. For example, with camera already granted, asking
     * for camera and microphone requests microphone alone.
     */
    public void getPersimmions(int type, String[] permissions) {
        this.type = type;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.OnPersimmionsSuccess(type);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result array, which Android gives when the request is interrupted, counts as
        // failure with "" as the permission name.
        if (grantResults.length == 0) {
            listener.OnPersimmionsFail(requestCode, type, "");
            return;
        }
        // Stops at the first denial and names only that permission, even if later ones were denied
        // too.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                listener.OnPersimmionsFail(requestCode, type, permissions[i]);
                return;
            }
        }
        listener.OnPersimmionsSuccess(type);
    }
}
