package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.data.safe.MD5;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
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
        return StandIn.id(account(balance));
    }

    /** A user with that balance and the pay password 123456; the register answer (id, mobile, token) */
    Map<String, Object> account(String balance) throws Exception {
        Map<String, Object> u = StandIn.register("1390017" + String.format("%04d", ++seq) + System.nanoTime() % 10,
                "pw123456", "balance", balance, "nickName", "u" + seq);
        post("setPayPwd", "userId", StandIn.id(u) + "", "payPwd", MD5.MD532("123456"));
        return u;
    }

    /**
     * Runs the send screen the chat started (SendRedPacketSelectActivity) on page: fills the fields
     * (id, text...), sends, pays with 123456; returns the result the chat gets (resultCode 10).
     */
    static Intent pay(Intent started, int page, String... idText) throws Exception {
        final SendRedPacketSelectActivity a = Robolectric.buildActivity(SendRedPacketSelectActivity.class, started).setup().get();
        waitFor(() -> a.balance > 0);
        ((ViewPager) a.findViewById(R.id.vp_red_packet)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        View pageView = a.getSupportFragmentManager().getFragments().get(page).getView();
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) pageView.findViewById(Integer.parseInt(idText[i]))).setText(idText[i + 1]);
        }
        assertTrue(pageView.findViewById(R.id.send).isEnabled());
        pageView.findViewById(R.id.send).performClick();
        payWith123456();
        waitFor(a::isFinishing);
        assertEquals(10, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** Types 123456 into the pay password dialog once it shows and confirms */
    static void payWith123456() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.passwordInputView)).setText("123456");
        pay.findViewById(R.id.pay_commit).performClick();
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
