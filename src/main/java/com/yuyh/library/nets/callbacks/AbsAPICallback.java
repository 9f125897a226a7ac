/*
 * Base Rx subscriber for API requests. Successful values go to onNext, which subclasses supply,
 * and completion does nothing. onError turns any failure into an ApiException with a numeric code
 * and a display text, logs it and hands it to onResultError. Subclasses therefore deal with one
 * error type whatever failed underneath: a server error code, an HTTP status, a connection problem
 * or bad JSON.
 */
package com.yuyh.library.nets.callbacks;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.nets.exceptions.ResultException;

import org.json.JSONException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 每个接口请求的回调：成功走 onNext，所有错误都包装成 ApiException 交给 onResultError
 */
public abstract class AbsAPICallback<T> extends Subscriber<T> {

    private static final String TAG = "AbsAPICallback";

    private static final String NETWORK_MSG = "网络连接失败，请稍后重试";
    private static final String PARSE_MSG = "数据解析错误";
    private static final String UNKNOWN_MSG = "未知错误";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ApiException ex;
        // The first matching branch wins. Anything that is not a server result, HTTP, I/O or JSON
        // error falls through to UNKNOWN.
        if (e instanceof ResultException) {
            // 服务器返回的错误码，内容原样交给调用方
            ResultException resultException = (ResultException) e;
            ex = new ApiException(e, resultException.getErrCode());
            ex.setDisplayMessage(resultException.getMessage());
        } else if (e instanceof HttpException) {
            // HTTP 错误，code 为状态码
            ex = new ApiException(e, ((HttpException) e).code());
            ex.setDisplayMessage(NETWORK_MSG);
        } else if (e instanceof IOException) {
            // 连接失败、超时、找不到主机
            ex = new ApiException(e, ApiException.NETWORK_ERROR);
            ex.setDisplayMessage(NETWORK_MSG);
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ApiException(e, ApiException.PARSE_ERROR);
            ex.setDisplayMessage(PARSE_MSG);
        } else {
            ex = new ApiException(e, ApiException.UNKNOWN);
            ex.setDisplayMessage(UNKNOWN_MSG);
        }
        // Logged at info level with the original throwable attached, before the subclass sees it,
        // so the stack trace survives even if onResultError swallows the error.
        Log.i(TAG, "onError: " + ex.getCode() + " " + ex.getDisplayMessage(), e);
        onResultError(ex);
    }

    /**
     * 服务器错误、网络错误和解析错误都会回到这里
     */
    protected abstract void onResultError(ApiException ex);
}
