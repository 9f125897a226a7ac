/*
 * Builds and caches Retrofit service proxies for one API interface, one proxy per base URL that a
 * subclass supplies, and all of them share one lazily built OkHttp client. Each getter creates its
 * proxy on the first call, making sure the client exists first, and then reuses it. The client's
 * interceptor stamps each request with a version header and, when a token is set, a token header,
 * then hands the response to dealResponse. setToken drops the client and the main proxy so that
 * the next getApi call rebuilds both.
 */
package com.yuyh.library.nets;

import android.text.TextUtils;
import android.util.Log;

import com.yuyh.library.nets.converters.GsonConverterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public abstract class BaseNet<T> {

    private final static String TAG = "BaseNet";

    /**
     * Service interface that every proxy implements; it is taken from getApiClazz once, in the
     * constructor.
     */
    private Class<T> clazz;
    /**
     * Cached proxies, one per base URL; each stays null until its getter first runs and is then
     * reused for the life of this object.
     */
    private T api;
    private T apiW;
    private T apiP;
    private T apiWP;
    private T apiPP;
    private T apiSA;
    private T apiAL;
    private T apiPB;
    private T apiCS;
    /**
     * Shared by all proxies: Gson parses bodies through the custom converter, and the RxJava
     * adapter lets service methods return observables.
     */
    private Converter.Factory converterFactory = GsonConverterFactory.create();
    private CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    /**
     * Built once by initHttpClient and handed to every proxy built afterwards; clear sets it back
     * to null.
     */
    private OkHttpClient okHttpClient;

    protected abstract String getBaseUrl();

    protected abstract String getBaseUrlW();

    protected abstract String getBaseUrlP();

    protected abstract String getBaseUrlWP();

    protected abstract String getBaseUrlCS();

    protected abstract String getBaseUrlPP();

    protected abstract String getBaseUrlSA();

    protected abstract String getBaseUrlAL();

    protected abstract String getBaseUrlPB();

    protected abstract Class<T> getApiClazz();

    private String token;
    //设备id
    private String deviceId;
    private InputStream mCertificate;

    protected BaseNet() {
        // getApiClazz runs while the base constructor executes, before subclass field
        // initialisers, so an override must not depend on subclass fields.
        clazz = getApiClazz();
    }

    public T getApi() {
        if (api == null) {
            // The client must exist before the builder takes it, which is why initHttpClient runs
            // first.
            initHttpClient();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();

            Log.i(TAG, "getApi: ----" + retrofit.toString());
            api = retrofit.create(clazz);


        }
        return api;
    }


    /**
     * Same lazy pattern as getApi but against getBaseUrlW, and the getters below repeat it with
     * their own URLs; a cached proxy keeps whichever client existed when it was built.
     */
    public T getApiW() {
        if (apiW == null) {
            initHttpClient();
            apiW = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrlW())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(clazz);
        }
        return apiW;
    }

    public T getApiP() {
        if (apiP == null) {
            initHttpClient();
            apiP = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrlP())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(clazz);
        }
        return apiP;
    }

    public T getApiWP() {
        if (apiWP == null) {
            initHttpClient();
            apiWP = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrlWP())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(clazz);
        }
        return apiWP;
    }

    public T getApiPP() {
        if (apiPP == null) {
            initHttpClient();
            apiPP = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrlPP())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(clazz);
        }
        return apiPP;
    }

    public T getApiSA() {
        if (apiSA == null) {
            initHttpClient();
            apiSA = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrlSA())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(clazz);
        }
        return apiSA;
    }

    public T getApiAL() {
        if (apiAL == null) {
            initHttpClient();
            apiAL = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrlAL())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(clazz);
        }
        return apiAL;
    }

    public T getApiPB() {
        if (apiPB == null) {
            initHttpClient();
            apiPB = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrlPB())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(clazz);
        }
        return apiPB;
    }

    private void initHttpClient() {
        // Only the first call builds a client; later calls do nothing until clear resets the field
        // to null.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response response;
                            // The token field is read as each request passes, so the header
                            // carries the current value; a null or empty token sends only the
                            // version header.
                            if (!TextUtils.isEmpty(token)) {
                                Request request = chain.request().newBuilder()
                                        .addHeader("version", "1.0")
                                        .addHeader("token", token).build();
                                response = chain.proceed(request);
                            } else {
                                Request request = chain.request().newBuilder()
                                        .addHeader("version", "1.0")
                                        .build();
                                response = chain.proceed(request);
                            }
                            // Subclass hook that sees each response before Retrofit converts it;
                            // the base version does nothing.
                            dealResponse(response);

                            return response;
                        }
                    });

            // Failed connections are retried, and connect, write and read each get a separate
            // 300-second limit, so one slow call can wait minutes in each phase.
            builder.retryOnConnectionFailure(true);

            builder.connectTimeout(300, TimeUnit.SECONDS);
            builder.writeTimeout(300, TimeUnit.SECONDS);
            builder.readTimeout(300, TimeUnit.SECONDS);

            okHttpClient = builder.build();
        }

    }

    protected void setCertificateInputStream(InputStream inputStream) {
        mCertificate = inputStream;
    }

    public void setToken(String token) {
        this.token = token;
        // Only the client and the main proxy are dropped, so getApi rebuilds both on its next call
        // while the other cached proxies remain as they were built.
        clear();
    }

    public String getToken() {
        return token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private void clear() {
        okHttpClient = null;
        api = null;
    }


    protected Request dealRequest(Request request) {
        return request;
    }

    /**
     * Runs inside the interceptor before the response goes back up the chain; the body can be read
     * only once, so an override that consumes it leaves nothing for the converter.
     */
    protected void dealResponse(Response response) {

    }

    private boolean isNeedHttps() {
        return false;
    }


    /**
     * Same lazy pattern using getBaseUrlCS, and like getApi it logs the Retrofit it built.
     */
    public T getCeShi() {
        if (apiCS == null) {
            initHttpClient();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getBaseUrlCS())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();

            Log.i(TAG, "getApi: ----" + retrofit.toString());
            apiCS = retrofit.create(clazz);
        }
        return apiCS;
    }

}
