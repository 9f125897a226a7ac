package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Friend screens against the stand-in, logged in as one user with a second one as friend: set a
 * remark, and make a label with the friend and open it from the label list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {

    private static int seq;
    private StubServerProcess server;
    private long me;
    private long friend;

    @Before
    public void setUp() throws Exception {
        server = StubServerProcess.shared();
        App.loginUrl = server.httpUrl();
        PGNets.newInstance();
        me = register();
        friend = register();
        post("requestFriend", "destType", "1", "destId", friend + "", "userId", me + "");
        post("acceptRequest", "destId", me + "", "destType", "1", "userId", friend + "");
        UserEntivity user = new UserEntivity();
        user.setId(me);
        App.userEntivity = user;
        ImFriendEntivity f = new ImFriendEntivity();
        f.setId(friend);
        f.setCurrentid(me);
        f.setName("Bob");
        f.setIsBlack("0");
        f.save();
    }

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

    private long register() throws Exception {
        String body = post("register", "mobile", "1380002" + String.format("%04d", ++seq) + System.nanoTime() % 10, "password", "pw");
        return JSON.parseObject(body).getJSONObject("data").getLongValue("id");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void remarkIsSavedAndShownForTheFriend() throws Exception {
        Intent intent = new Intent().putExtra("destid", friend + "").putExtra("remark", "Bob");
        final AlterRemarkActivity activity = Robolectric.buildActivity(AlterRemarkActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.alter_edit)).setText("老同学");
        activity.findViewById(R.id.right_commit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals("老同学", ToolsUtils.getMyFriendForId(friend).getRemark());
        assertTrue(post("getUserById", "userId", me + "", "destId", friend + "").contains("\"remark\":\"老同学\""));
    }

    @Test
    public void labelWithTheFriendIsMadeAndOpens() throws Exception {
        final LabelDetailActivity detail = Robolectric.buildActivity(LabelDetailActivity.class).setup().get();
        detail.findViewById(R.id.txt_add).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        pick.getListView().performItemClick(pick.getListView().getChildAt(0), 0, 0);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) detail.findViewById(R.id.txt_name)).setText("同学");
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.list_friend)).getAdapter().getItemCount());
        detail.findViewById(R.id.ok).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });

        final LabelListActivity list = Robolectric.buildActivity(LabelListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 1;
            }
        });
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        LabelBean label = (LabelBean) opened.getSerializableExtra("label");
        assertEquals("同学", label.getMarkName());
        assertEquals(friend + "", label.getUsers().get(0).getUserId());
    }
}
