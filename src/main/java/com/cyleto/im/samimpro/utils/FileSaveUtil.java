/*
 * Builds paths under the app's folder on external storage and creates folders on demand.
 * getVoicePath relies on createSDDirectory, and getPath hands Uri lookup to ToolsUtils.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 本地文件目录：应用在存储卡上的目录、语音目录，以及 Uri 到文件路径。
 */
public class FileSaveUtil {

    /** 应用在存储卡上的目录，以 "/" 结尾 */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/samim/";
    }

    /** 录音文件的目录 */
    public static String getVoicePath() {
        String path = getSdCardPath() + "voice/";
        try {
            // A creation failure is only printed, so the path is returned even if the folder does
            // not exist.
            createSDDirectory(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static File createSDDirectory(String dirName) throws IOException {
        File dir = new File(dirName);
        // An existing folder counts as success. mkdirs also creates missing parents, and a false
        // result throws.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirName);
        }
        return dir;
    }

    /** 拍照或选图返回的 Uri 对应的文件路径 */
    public static String getPath(Context context, Uri uri) {
        return ToolsUtils.getRealFilePath(context, uri);
    }
}
