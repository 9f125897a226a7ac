/*
 * Downloads a file asynchronously with OkHttp into the directory named by Constant.APK_URL.
 * Progress and the outcome are reported through the given Handler. The callbacks run on OkHttp's
 * threads, and the Handler delivers messages on its own looper, which is where UI updates belong.
 */
package com.yuyh.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yuyh.library.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 安装包下载，进度通过 handler 通知：
 * what 4，arg1 为整数百分比，obj 为百分比字符串（如 "42.5"）；完成时 what 4、obj "1"；失败时 what -1
 */
public class DownUtils {

    private static final String TAG = "DownUtils";

    /**
     * Any existing file named fileName in that directory is overwritten, because FileOutputStream
     * truncates it.
     */
    public static void downApk(OkHttpClient client, String url, final String fileName, final Handler handler, Context context) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: " + e);
                // Failures before any response, such as no connection or a timeout, report -1.
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is thrown into the catch below, so it reports -1 just
                        // like an I/O error.
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(Constant.APK_URL);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // contentLength is -1 when the size is unknown. In that case no progress
                    // messages are sent, only the final "1".
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(new File(dir, fileName));
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int len, lastPercent = -1;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            if (total > 0) {
                                // Long division first keeps one decimal: with total 2000 and done
                                // 850, 850000/2000 = 425, and 425/10f = 42.5.
                                float percent = done * 1000 / total / 10f;
                                // One message per change of whole percent, so at most about 101
                                // progress messages.
                                if ((int) percent != lastPercent) {
                                    lastPercent = (int) percent;
                                    // obj 为带小数点的百分比，不会与完成标记 "1" 混淆
                                    handler.sendMessage(Message.obtain(handler, 4, lastPercent, 0, String.valueOf(percent)));
                                }
                            }
                        }
                    } finally {
                        out.close();
                    }
                    // Sent only after the output stream has been closed.
                    handler.sendMessage(Message.obtain(handler, 4, "1"));
                } catch (IOException e) {
                    Log.i(TAG, "onResponse: " + e);
                    handler.sendEmptyMessage(-1);
                } finally {
                    // Closing the response releases the connection and body stream on every path,
                    // including errors.
                    response.close();
                }
            }
        });
    }
}
