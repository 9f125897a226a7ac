/*
 * Blocking download helper. It derives a file name from the URL, fetches the URL with one shared
 * OkHttp client and streams the body into MyDownload on external storage, then returns the saved
 * file's absolute path. A failing status or I/O error surfaces as IOException.
 */
package com.yuyh.library.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载（在调用线程上同步执行，不可在主线程调用）
 */
public class HttpAssist {

    /**
     * Shared by all calls, so connections are pooled between downloads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 下载 url 到外部存储的 MyDownload 目录，文件名取 url 最后一段，返回本地路径
     */
    public static String fileDown(String url) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "MyDownload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // "/a/b.apk?x=1" loses its query to become "/a/b.apk", then keeps the text after the last
        // slash: "b.apk".
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            // A URL ending in a slash leaves an empty name, so the current time in milliseconds is
            // used instead.
            name = String.valueOf(System.currentTimeMillis());
        }
        // An existing file with this name is overwritten.
        File file = new File(dir, name);
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                // Checked before the file is opened, so a failed status leaves no empty file
                // behind.
                throw new IOException("download failed: HTTP " + response.code());
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        return file.getAbsolutePath();
    }
}
