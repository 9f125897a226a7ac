/*
 * Unchecked exception that carries a server error code beside its message. AbsAPICallback copies
 * both into an ApiException.
 */
package com.yuyh.library.nets.exceptions;

/**
 * 服务器返回的错误：code 不是成功码时由 GsonResponseBodyConverter 抛出，
 * message 为原始响应或错误对象的 info
 */
public class ResultException extends RuntimeException {

    private int errCode;

    public ResultException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
