/*
 * Shows the installed version as the app name plus " V" and the version, and runs a one-shot
 * version request when the check row is tapped. The reply is compared with the installed version.
 * Only a strictly newer server version opens a dialog, whose OK button opens the download link in
 * whatever app handles that URL.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.VersionEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 关于：显示当前版本；"检查更新"向服务器取最新版本，比本机新时提示下载，否则提示已是最新
 */
public class AboutUsActivity extends BaseSwipeBackActivity {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.about_us);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.txt_version)).setText(getResources().getString(R.string.app_name) + " V" + ToolsUtils.getVersion(this));
        // The activity itself handles clicks, and its onClick also receives the back arrow id.
        findViewById(R.id.layout_check_version).setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.layout_check_version:
                checkVersion();
                break;
        }
    }

    private void checkVersion() {
        PGService.getInstance().getVersion().subscribe(new AbsAPICallback<VersionEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(getResources().getString(R.string.get_data_fail));
            }

            @Override
            public void onNext(final VersionEntivity versionEntivity) {
                // Any compareVersion result other than 1 falls into the up-to-date toast, as does
                // a null reply or an empty version.
                if (versionEntivity == null || TextUtils.isEmpty(versionEntivity.getVersions())
                        || ToolsUtils.compareVersion(versionEntivity.getVersions(), ToolsUtils.getVersion(AboutUsActivity.this)) != 1) {
                    showToast(getResources().getString(R.string.version_is_new));
                    return;
                }
                new AlertDialog.Builder(AboutUsActivity.this)
                        .setMessage(getResources().getString(R.string.find_new_version) + versionEntivity.getVersions())
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With an empty URL, OK does nothing beyond closing the dialog.
                                if (!TextUtils.isEmpty(versionEntivity.getUrl())) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionEntivity.getUrl())));
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }
}
