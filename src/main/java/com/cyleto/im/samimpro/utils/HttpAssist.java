/*
 * Wraps one shared OkHttpClient for blocking upload, query and download calls, so every method
 * must run off the main thread. Uploads and queries go through post, which turns any failure into
 * "". Each caller then maps that to its own failure value: raw text, null, or a parsed
 * ImageEntity. Downloads are cached by file name: getDownPath maps an address to a local path, and
 * fileDown skips the network when that file already exists.
 */
package com.cyleto.im.samimpro.utils;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件的上传和下载（聊天图片、语音、视频、文件，头像），在工作线程里调用。
 * 上传发到服务器的 upload（App.loginUrl 下），返回服务器的原文，如 {"code":1,"data":{"info":["地址"]}}；
 * 失败时返回 ""。下载的文件放在 FileSaveUtil.getSdCardPath() 的 download 目录，文件名取自地址。
 */
public class HttpAssist {

    /**
     * One client for all calls, so they share its connection pool and timeouts. A single read or
     * write may stall up to 60 s before it fails.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * 上传一个文件。msgId 为所属消息的 id（可为 ""），isFile 为 true 时按普通文件（保留文件名）上传。
     */
    public static String uploadFile(File file, String msgId, boolean isFile) {
        // A missing file returns "" without sending any request, the same value post returns on
        // failure.
        if (file == null || !file.exists()) {
            return "";
        }
        // A null msgId is sent as an empty field.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("msgId", msgId == null ? "" : msgId)
                .addFormDataPart("isFile", isFile ? "1" : "0")
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return post(App.loginUrl + "upload", body);
    }

    /**
     * 一次上传多张图片（朋友圈、投诉证据），第 i 个文件是 file<i> 部分；返回服务器的地址列表，失败时为 null。
     */
    public static ImageEntity upload(List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Parts are numbered by position, e.g. three files go as file0, file1 and file2. An empty
        // list makes builder.build() throw inside the try below, so the method returns null.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.addFormDataPart("file" + i, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        try {
            // post's "" on failure parses to null, which the next line reports as null.
            ImageEntity entity = new Gson().fromJson(post(App.loginUrl + "upload", builder.build()), ImageEntity.class);
            // A response is accepted only when both data and its info list are present.
            return entity == null || entity.getData() == null || entity.getData().getInfo() == null ? null : entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 群音视频通话的状态：是否有通话在进行、人数，服务器的原文，失败时为 null。
     */
    public static String getAudioVideo(String groupId) {
        RequestBody body = new FormBody.Builder().add("groupId", groupId).build();
        String result = post(App.loginUrl + "getAudioVideo", body);
        // Turns post's "" failure marker into null.
        return "".equals(result) ? null : result;
    }

    /** 下载文件到本地，返回本地路径 */
    public static String fileDown(String url) {
        return fileDown(url, 0, "");
    }

    /**
     * 下载文件到本地，返回本地路径；已下载过的不再下载。what 和 msgId 是调用方的标记，不影响下载。
     * 下载失败时抛出 RuntimeException。
     */
    public static String fileDown(String url, int what, String msgId) {
        // The cache check looks only at the file name, so any two addresses ending in the same
        // name share one local file.
        String path = getDownPath(url);
        File file = new File(path);
        if (file.exists()) {
            return path;
        }
        // The result of mkdirs is not checked; if the folder cannot be made, opening the output
        // stream fails with an IOException.
        file.getParentFile().mkdirs();
        // try-with-resources closes the response on every path, including the non-success throw.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // This is not an IOException, so the cleanup below does not run; no file has been
                // opened at this point.
                throw new RuntimeException("download failed: " + response.code());
            }
            InputStream in = response.body().byteStream();
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } catch (java.io.IOException e) {
            // Removes the partial file so a later call does not treat it as cached, then rethrows
            // unchecked.
            file.delete();
            throw new RuntimeException(e);
        }
        return path;
    }

    /** 地址下载后的本地路径 */
    public static String getDownPath(String url) {
        // Keeps the text after the last "/" and drops any query, e.g. "a/b.jpg?x=1" gives "b.jpg".
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf('?'));
        }
        return FileSaveUtil.getSdCardPath() + "download/" + name;
    }

    private static String post(String url, RequestBody body) {
        try {
            // Any exception becomes "" after the stack trace is printed. A response that is not
            // 2xx still returns its body text.
            Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute();
            try {
                if (response.body() == null) {
                    return "";
                }
                return response.body().string();
            } finally {
                // Closing in finally releases the connection even if reading the body throws.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
