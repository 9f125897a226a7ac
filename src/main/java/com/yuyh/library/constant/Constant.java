package com.yuyh.library.constant;

import android.os.Environment;

/**
 * 库内常量
 */
public class Constant {
    /** 头像解码尺寸（像素） */
    public static final int HEAD_IMG_SIZE = 50;
    /** 安装包下载目录（DownUtils 写入） */
    public static final String APK_URL = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
}
