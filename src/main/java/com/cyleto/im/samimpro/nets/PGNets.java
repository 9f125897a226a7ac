/*
 * Singleton BaseNet subclass for the PGApi interface: getInstance lazily creates one shared object
 * and newInstance replaces it. Every base URL is built from App.loginUrl at call time, and
 * dealResponse leaves raw responses untouched.
 */
package com.cyleto.im.samimpro.nets;

import com.cyleto.im.samimpro.app.App;
import com.yuyh.library.nets.BaseNet;

import okhttp3.Response;

/**
 * Supplies BaseNet with the PGApi interface and its base addresses. getBaseUrl() returns
 * App.loginUrl; each other getBaseUrl* override returns App.loginUrl plus its own fixed sub-path.
 */
public class PGNets extends BaseNet<PGApi> {
    /**
     * Shared instance; newInstance overwrites it, so getInstance returns whichever object was
     * created last.
     */
    private static PGNets sInstance;

    private PGNets() {
    }

    /**
     * 通过单例模式构造BaseNet的子类实例
     */
    public static PGNets getInstance() {
        // Created on the first call only; later calls reuse it until newInstance replaces it.
        if (sInstance == null) {
            sInstance = new PGNets();
        }
        return sInstance;
    }

    /**
     * 每次都得到一个新的实例
     */
    public static PGNets newInstance() {
        // Replaces the shared object, so callers that still hold the earlier instance keep using
        // it while later getInstance calls get this one.
        sInstance = new PGNets();
        return sInstance;
    }

    /**
     * 获取对应的Api对象类
     */
    @Override
    protected Class<PGApi> getApiClazz() {
        return PGApi.class;
    }


    @Override
    protected String getBaseUrl() {
        return App.loginUrl;
    }

    @Override
    protected String getBaseUrlCS() {
        return App.loginUrl + "cs/";
    }

    @Override
    protected String getBaseUrlSA() {
        return App.loginUrl + "showapi/";
    }

    @Override
    protected String getBaseUrlPP() {
        return App.loginUrl + "wap/";
    }

    @Override
    protected String getBaseUrlP() {
        return App.loginUrl + "wmsMobile/";
    }

    @Override
    protected String getBaseUrlAL() {
        return App.loginUrl + "open/";
    }

    @Override
    protected String getBaseUrlPB() {
        return App.loginUrl + "pb/";
    }

    @Override
    protected String getBaseUrlW() {
        return App.loginUrl + "trans/";
    }

    @Override
    protected String getBaseUrlWP() {
        return App.loginUrl + "wxpay/";
    }


    /**
     * 调接口后会返回Response，如果需要在处理结果前处理相关信息，可重写该方法
     *
     * @param response
     */
    @Override
    protected void dealResponse(Response response) {

    }
}
