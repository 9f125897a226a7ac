package com.yuyh.library.audiovideo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录制短视频：交给系统相机录制（限时），把结果复制到调用方给的目录，
 * 以 "videoUrl"（file:// 开头的路径）返回
 */
public class VideoRecorderActivity extends Activity {

    private static final String EXTRA_DIR = "dir";
    private static final String EXTRA_SECONDS = "seconds";
    private static final int REQUEST_CAPTURE = 1;

    /**
     * The requestCode is the caller's own; the result comes back to the passed activity's
     * onActivityResult.
     */
    public static void start(Activity activity, File dir, int maxSeconds, int requestCode) {
        Intent intent = new Intent(activity, VideoRecorderActivity.class);
        intent.putExtra(EXTRA_DIR, dir.getAbsolutePath());
        intent.putExtra(EXTRA_SECONDS, maxSeconds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera was already launched, so it is not started again.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Without a "seconds" extra the limit is 10 seconds.
        capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(EXTRA_SECONDS, 10));
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled is the default, so a declined capture, missing data or a failed copy all
        // return RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File dir = new File(getIntent().getStringExtra(EXTRA_DIR));
            dir.mkdirs();
            // The file is named from the current milliseconds plus ".mp4".
            File file = new File(dir, System.currentTimeMillis() + ".mp4");
            try {
                // Both streams close after the copy, even when it throws.
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
                // The result is set only after the whole copy succeeded.
                setResult(RESULT_OK, new Intent().putExtra("videoUrl", "file://" + file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
