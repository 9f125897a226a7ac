/*
 * Retrofit converter factory that gives each response type its own GsonResponseBodyConverter, all
 * sharing one Gson instance. Request bodies are left to the base class, which declines them.
 */
package com.yuyh.library.nets.converters;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 GsonResponseBodyConverter 解析每个响应
 */
public class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    /**
     * Private, so create() is the only way in, and it supplies a default Gson.
     */
    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
