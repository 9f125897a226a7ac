package com.cyleto.im.samimpro.constant;

import android.os.Environment;

/**
 * 应用常量
 */
public class Constant {

    /** 新版本安装包的下载目录 */
    public static final String APK_URL = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
}
