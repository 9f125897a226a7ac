package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.post;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.data.safe.MD5;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import rx.Observable;

/** Users with a balance and the pay password 123456 on the stand-in; the app logged in as one of them. */
public abstract class RedPacketTestBase {

    private static int seq;

    @Before
    public void startServer() throws Exception {
        StandIn.use();
    }

    @After
    public void logout() {
        App.userEntivity = null;
    }

    long register(String balance) throws Exception {
        long id = StandIn.id(StandIn.register("1390017" + String.format("%04d", ++seq) + System.nanoTime() % 10,
                "pw", "balance", balance, "nickName", "u" + seq));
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
        StandIn.waitFor(15000, done);
    }

    /** Runs a PGService call to its answer: 1 when it succeeds, else the code of its ApiException. */
    static <T> int code(Observable<T> call) throws Exception {
        final int[] code = {0};
        call.subscribe(new AbsAPICallback<T>() {
            @Override
            public void onNext(T t) {
                code[0] = 1;
            }

            @Override
            protected void onResultError(ApiException ex) {
                code[0] = ex.getCode();
            }
        });
        waitFor(() -> code[0] != 0);
        return code[0];
    }
}
