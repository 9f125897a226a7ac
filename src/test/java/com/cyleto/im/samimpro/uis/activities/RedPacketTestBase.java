package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.google.gson.Gson;
import com.yuyh.library.utils.data.safe.MD5;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Users with a balance and the pay password 123456 on the stand-in; the app logged in as one of them. */
public abstract class RedPacketTestBase {

    private static int seq;
    StubServerProcess server;

    @Before
    public void startServer() throws Exception {
        server = StubServerProcess.shared();
        App.loginUrl = server.httpUrl();
        PGNets.newInstance();
    }

    @After
    public void logout() {
        App.userEntivity = null;
    }

    String post(String call, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + call).post(form.build())
                .build()).execute().body().string();
    }

    long register(String balance) throws Exception {
        String body = post("register", "mobile", "1390017" + String.format("%04d", ++seq) + System.nanoTime() % 10,
                "password", "pw", "balance", balance, "nickName", "u" + seq);
        long id = JSON.parseObject(body).getJSONObject("data").getLongValue("id");
        post("setPayPwd", "userId", id + "", "payPwd", MD5.MD532("123456"));
        return id;
    }

    void loginAs(long id) {
        App.userEntivity = new Gson().fromJson("{\"id\":" + id + ",\"payInfo\":\"" + MD5.MD532("123456") + "\"}",
                UserEntivity.class);
    }

    String balance(long id) throws Exception {
        return JSON.parseObject(post("getBalance", "userId", id + "")).getString("data");
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }
}
