package com.yuyh.library.utils;

/**
 * 错误码时 data 里的错误对象，info 为错误说明
 */
public class ErrorDataBean {

    private String info;

    public String getInfo() {
        return info;
    }
}
