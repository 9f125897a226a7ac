package com.cyleto.im.samimpro.constant;

/**
 * 应用常量
 */
public class Constant {

    /** 新版本安装包的下载目录：与库里 DownUtils 写入的目录相同 */
    public static final String APK_URL = com.yuyh.library.constant.Constant.APK_URL;
}
