/*
 * Turns a Retrofit response body into the requested type: it reads the whole text, recognises a
 * few raw formats by substring, and otherwise unwraps a code/data envelope. Codes 0 and 1 yield
 * the data field parsed into the target type; other codes raise ResultException carrying the code
 * with either the raw text or an error message. The body is closed on every path.
 */
package com.yuyh.library.nets.converters;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yuyh.library.nets.entities.ResultEntity;
import com.yuyh.library.nets.exceptions.ResultException;
import com.yuyh.library.utils.ErrorDataBean;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 功能：Json结果解析器
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;

    /**
     * Target type handed to Gson for the final payload.
     */
    private final Type adapter;

    public GsonResponseBodyConverter(Gson gson, Type adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body into memory so it can be logged and substring-tested
        // before any parsing.
        String response = value.string();
        Log.i("info", "convert: =======response==========" + response);
        try {
            // Answers with either marker are not wrapped in the envelope and are parsed whole into
            // the target type.
            if (response.contains("trans_result") || response.contains("showapi_res_code")) {
                return gson.fromJson(response, adapter);
            }
            // A data array of objects that mentions app_id is rejected as ResultException code 0,
            // with the raw text as its message.
            if (response.contains("\"data\":[{") && response.contains("app_id")) {
                throw new ResultException(0, response);
            }
            // Anything else is read as the envelope first; its code picks the branch below.
            ResultEntity httpResult = gson.fromJson(response, ResultEntity.class);
            if (httpResult.getCode() == 0) {
                    if (httpResult.getData() != null) {
                        try {
                            // When the data mentions both imFeedPraises and imFeedComments, a
                            // fresh Gson that skips fields without @Expose parses it; in this
                            // branch any parse failure is swallowed and null is returned.
                            if (httpResult.getData().toString().contains("imFeedPraises") && httpResult.getData().toString().contains("imFeedComments")) {
                                Log.i("-----", "convert: ============注解@Expose会生效===============");
                                return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(httpResult.getData(), adapter);
                            } else {
                                Log.i("-----", "convert: ============注解@Expose不会生效===============");
                                return gson.fromJson(httpResult.getData(), adapter);
                            }
                        } catch (Exception e) {
                        }
                    }
                    return null;
            } else if (httpResult.getCode() == 1) {
                    // Unlike code 0, a failure to parse the data is rethrown; with no data, the
                    // whole response is parsed into the target type instead, and a failure there
                    // yields null.
                    if (httpResult.getData() != null)
                        if (httpResult.getData().toString().contains("imFeedPraises") && httpResult.getData().toString().contains("imFeedComments")) {
                            Log.i("-----", "convert: =======002=====注解@Expose会生效===============");
                            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(httpResult.getData(), adapter);
                        } else {
                            Log.i("-----", "convert: =======002=====注解@Expose不会生效===============");
                            try {
                                return gson.fromJson(httpResult.getData(), adapter);
                            } catch (Exception e) {
                                throw e;
                            }
                        }
                    else {
                        try {
                            return gson.fromJson(response, adapter);
                        } catch (Exception e) {
                        }
                    }
                    return null;
            } else if (httpResult.getCode() == 2) {
                // Codes 2, -1, 3, 1004 and 1008 each raise ResultException with the raw response
                // text as message.
                throw new ResultException(httpResult.getCode(), response);
            } else if (httpResult.getCode() == -1) {
                throw new ResultException(httpResult.getCode(), response);
            } else if (httpResult.getCode() == 3) {
                throw new ResultException(httpResult.getCode(), response);
            } else if (httpResult.getCode() == 1004 || httpResult.getCode() == 1008) {
                throw new ResultException(httpResult.getCode(), response);
            } else {
                // Any other code: the error object in data gives the exception message (its info);
                // without data, the raw answer is the message.
                if (httpResult.getData() == null) {
                    throw new ResultException(httpResult.getCode(), response);
                }
                ErrorDataBean errorDataBean = gson.fromJson(httpResult.getData().toString(), ErrorDataBean.class);
                throw new ResultException(httpResult.getCode(), errorDataBean.getInfo());
            }
        } finally {
            // Closing in finally releases the body whether conversion returns a value, returns
            // null or throws.
            value.close();
        }
    }
}
