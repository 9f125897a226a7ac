package com.cyleto.im.samimpro.app;

import android.app.Application;

import com.cyleto.im.samimpro.R;

public class App extends Application {

    /**
     * 服务器地址：PGNets 的各个基地址都由它开始。来自资源 server_url (res/values/server.xml)。
     */
    public static String loginUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        loginUrl = getString(R.string.server_url);
    }
}
