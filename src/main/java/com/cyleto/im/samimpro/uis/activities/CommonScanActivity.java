package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 扫一扫。Stand-in for the camera scanner: the camera is a device that no build here has, so the
 * scanned text is handed in (typed into scan_text, or as the extra "scanText") and "确定" returns
 * it the way a scan would. Callers start it for a result; a scan comes back with result code 256
 * (0x100) and the text in "destid", which they hand to ScanResultManager. "ScanMode" is read by
 * the real scanner only.
 */
public class CommonScanActivity extends BaseSwipeBackActivity {

    public static final int SCAN_RESULT = 0x100;

    EditText scanText;

    @Override
    public int getContentViewId() {
        return R.layout.activity_common_scan;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.rich_scan);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        scanText = (EditText) findViewById(R.id.scan_text);
        findViewById(R.id.scan_ok).setOnClickListener(this);
        String text = getIntent().getStringExtra("scanText");
        if (text != null) {
            scanText.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.scan_ok:
                String result = scanText.getText().toString().trim();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("destid", result);
                setResult(SCAN_RESULT, intent);
                finish();
                break;
        }
    }
}
