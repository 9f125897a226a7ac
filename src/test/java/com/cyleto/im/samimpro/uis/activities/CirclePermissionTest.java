package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.CircleEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 设置朋友圈权限 (SetCircleComplaintActivity, from a friend's detail menu): each switch, turned on
 * and off on the screen, takes the moments out of and back into the friend's or my own feed
 * (getcircle through PGService), and the screen shows the state it saved when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePermissionTest {

    private static int seq;
    private StubServerProcess server;

    @After
    public void tearDown() {
        App.userEntivity = null;
    }

    private String post(String call, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + call).post(form.build())
                .build()).execute().body().string();
    }

    private String register() throws Exception {
        String body = post("register", "mobile", "1360027" + String.format("%04d", ++seq), "password", "pw");
        return JSON.parseObject(body).getJSONObject("data").getString("id");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The contents of the moments userId's feed shows. */
    private static List<String> feed(String userId) throws Exception {
        final List<String> out = new ArrayList<>();
        final boolean[] done = {false};
        PGService.getInstance().getcircle(userId, "1").subscribe(new AbsAPICallback<List<CircleEntivity>>() {
            @Override
            public void onNext(List<CircleEntivity> list) {
                for (CircleEntivity c : list) {
                    out.add(c.getContent());
                }
                done[0] = true;
            }

            @Override
            protected void onResultError(ApiException ex) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return out;
    }

    private static void waitForFeed(final String userId, final String content, final boolean shown) throws Exception {
        waitFor(() -> feed(userId).contains(content) == shown);
    }

    private SetCircleComplaintActivity open(String friend) {
        Intent intent = new Intent().putExtra("destId", friend);
        return Robolectric.buildActivity(SetCircleComplaintActivity.class, intent).setup().get();
    }

    @Test
    public void eachSwitchTakesTheMomentsOutOfTheFeedAndBack() throws Exception {
        server = StubServerProcess.shared();
        App.loginUrl = server.httpUrl();
        PGNets.newInstance();
        String me = register();
        String friend = register();
        post("requestFriend", "destType", "1", "destId", friend, "userId", me);
        post("acceptRequest", "destId", me, "destType", "1", "userId", friend);
        post("postcircle", "userId", me, "content", "mine" + me, "lookType", "0");
        post("postcircle", "userId", friend, "content", "his" + friend, "lookType", "0");
        UserEntivity user = new UserEntivity();
        user.setId(Long.valueOf(me));
        App.userEntivity = user;
        assertTrue(feed(friend).contains("mine" + me));
        assertTrue(feed(me).contains("his" + friend));

        SetCircleComplaintActivity screen = open(friend);
        Switch hideMine = (Switch) screen.findViewById(R.id.switch_hide_mine);
        Switch notSeeHis = (Switch) screen.findViewById(R.id.switch_not_see_his);
        hideMine.performClick();
        waitForFeed(friend, "mine" + me, false);
        assertTrue(feed(me).contains("his" + friend));
        notSeeHis.performClick();
        waitForFeed(me, "his" + friend, false);
        assertTrue(feed(me).contains("mine" + me));

        // opened again, the screen shows both switches on
        final SetCircleComplaintActivity again = open(friend);
        waitFor(() -> ((Switch) again.findViewById(R.id.switch_hide_mine)).isChecked()
                && ((Switch) again.findViewById(R.id.switch_not_see_his)).isChecked());

        hideMine.performClick();
        waitForFeed(friend, "mine" + me, true);
        notSeeHis.performClick();
        waitForFeed(me, "his" + friend, true);
        assertFalse(hideMine.isChecked() || notSeeHis.isChecked());
    }
}
