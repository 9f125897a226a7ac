/*
 * Checked exception delivered to callers. The cause is the wrapped throwable and the code is fixed
 * at construction. The display message is set separately and stays null until setDisplayMessage is
 * called.
 */
package com.yuyh.library.nets.exceptions;

/**
 * 交给调用方的异常：code 为服务器错误码、HTTP 状态码或下面的本地码，
 * displayMessage 为可显示的文字（服务器错误时是其原始内容）
 */
public class ApiException extends Exception {

    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 解析错误 */
    public static final int PARSE_ERROR = 1001;
    /** 网络错误 */
    public static final int NETWORK_ERROR = 1002;

    private final int code;
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        // Passing only the cause makes getMessage return the cause's toString, not displayMessage.
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
