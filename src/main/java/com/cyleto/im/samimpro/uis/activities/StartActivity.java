/*
 * Splash screen that shows a fullscreen layout and, two seconds later, either logs the stored user
 * in automatically or opens LoginActivity. While that delay runs, onResume asks for any permission
 * in needPermissions that is not yet granted. If any grant is refused, a dialog offers to quit or
 * to open this app's settings page. The handler, isNeedCheck and the permission callbacks share
 * this instance's state.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.data.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 启动页面
 */

public class StartActivity extends Activity {

    /**
     * The "what" value of the delayed message that starts initViews; onDestroy removes it by this
     * code.
     */
    private static final int DO_SOME_THING = 1000;
    private PGService mPgService;
    private UserEntivity userEntivity;

    /**
     * 读取权限请求代码
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * 需要进行检测的权限数组
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck = true;

    /**
     * Every message this handler receives runs initViews, whatever its code; only DO_SOME_THING is
     * ever sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initViews();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // isNeedCheck starts true, so each resume checks again until one request is refused; after
        // that it stays false for this instance, and returning from the settings page does not ask
        // again.
        if (isNeedCheck) { //检查权限
            checkPermissions(needPermissions);
        }

    }


    /**
     * @param permissions
     */
    private void checkPermissions(String... permissions) {
        /**
         * 判断哪些权限未授予
         */
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // findDeniedPermissions returns a new list every time, so the null test never fires; an
        // empty list means there is nothing to request.
        if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is listed if it is not granted, or if the system says a rationale
            // should be shown for it.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否说有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array leaves the loop untouched and returns true, so no dialog
        // appears.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                // Cleared before the dialog shows, so the onResume that follows the dialog or the
                // settings page does not request again.
                isNeedCheck = false;
                showMissingPermissionDialog();
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.permission_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.permission_setting,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // Back and outside taps cannot dismiss the dialog, so the user must choose between
        // quitting and opening settings.
        builder.setCancelable(false);

        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI with this app's package name points the settings screen at this app's
        // details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending message so initViews cannot run after this activity is destroyed.
        handler.removeMessages(DO_SOME_THING);
        super.onDestroy();
    }

    private void startActivity() {
        //启动页全屏设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        //执行跳转
        handler.sendEmptyMessageDelayed(DO_SOME_THING, 2000);
        int t = 2 * 2;
        Log.e("", "" + t);
    }

    protected void initViews() {
        mPgService = PGService.getInstance();
        userEntivity = ToolsUtils.getUser();

        // Auto-login runs only when a stored user exists and saveLoginstate(this, false, 2)
        // returns true; otherwise the login screen opens.
        if (userEntivity != null
                && ToolsUtils.saveLoginstate(this, false, 2)) {//自动登录
            //自动登录就不用区分第一次登录了
            ToolsUtils.doLogin(mPgService, userEntivity.getMobilePrefix(), this, userEntivity.getMobile(),
                    userEntivity.getPassword());
        } else {//如果没有登录过，就跳到登录页面
            PrefsUtils prefsUtils = new PrefsUtils(this, "is_first");
            String first_adv = prefsUtils.get("is_first", "");
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing removes the splash screen from the back stack, so pressing back from login
            // does not return here.
            this.finish();
        }
    }
}
