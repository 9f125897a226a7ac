/*
 * Checks three notice screens under Robolectric: the system notice list filled from server
 * replies, the service notification list read from ImMessage rows saved locally, and
 * MyWebViewManageActivity's page and title. Two tests save MessageEntivity rows with a pending
 * message count and check that leaving or opening a screen sets that count to 0. Rows are read
 * through row(), which lays the RecyclerView out by hand. tearDown resets the static logged-in
 * user after each test.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.data;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The notice screens: system notices from the stand-in (getSystemNotice), the stored service
 * notifications, and the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIn.use();
    }

    @After
    public void tearDown() {
        // App.userEntivity is static and outlives the test; resetting it keeps the next test from
        // starting with this test's user.
        App.userEntivity = null;
    }

    private static View row(RecyclerView list, int i) {
        // Robolectric doesn't lay the list out on its own; measuring and laying it out at 480x1600
        // creates the row views, and without that getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void systemNoticesComeFromTheServerNewestFirst() throws Exception {
        // The mobile is 1390 followed by up to 7 digits of nanoTime, so repeated runs register
        // distinct users; the reply's data holds the new id.
        String me = data(post("register", "mobile", "1390" + System.nanoTime() % 10000000, "password", "pw")).getString("id");
        // The two notices are made in this order, so the second is the newer.
        post("setMsgAlert", "userId", me, "content", "第一条");
        post("setMsgAlert", "userId", me, "content", "第二条");
        loginAs(Long.parseLong(me));

        SystemNoticeListActivity activity = Robolectric.buildActivity(SystemNoticeListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });

        assertEquals(activity.getString(R.string.official_notice), ((TextView) activity.findViewById(R.id.pre_tv_title)).getText().toString());
        // Newest first: the later notice is row 0.
        assertEquals("第二条", text(row(list, 0), R.id.txt_content));
        assertEquals("第一条", text(row(list, 1), R.id.txt_content));
    }

    @Test
    public void leavingTheNoticeListClearsTheNoticeRowCount() throws Exception {
        loginAs(100);
        final MessageEntivity row = new MessageEntivity();
        row.setFromid(100);
        row.setUniqueness("______");
        // Owner 100 matches the user logged in above, and the pending count of 3 is what leaving
        // the list must clear.
        row.setType(169);
        row.setFromType(6);
        row.setMessageNum(3);
        row.save();
        ActivityController<SystemNoticeListActivity> controller = Robolectric.buildActivity(SystemNoticeListActivity.class).setup();

        // Pause, stop and destroy are the leaving; the count is then polled until it reads 0.
        controller.pause().stop().destroy();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageEntivity.findById(MessageEntivity.class, row.getId()).getMessageNum() == 0;
            }
        });
    }

    @Test
    public void serviceNotificationsShowMyStoredServiceMessagesNewestFirst() throws Exception {
        loginAs(100);
        // Two rows belong to user 100 and one to user 101; the 101 row is the newest, so it would
        // head the list if rows weren't limited to the logged-in user.
        service("100___", "旧的通知", 1000L);
        service("100___", "新的通知", 2000L);
        service("101___", "别人的通知", 3000L);

        Activity activity = Robolectric.buildActivity(ServiceNotificationActivity.class).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Read right after setup with no wait, since these rows come from the local database.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("新的通知", text(row(list, 0), R.id.txt_content));
        assertEquals("旧的通知", text(row(list, 1), R.id.txt_content));
    }

    @Test
    public void openingTheServiceNotificationsClearsTheirRowCount() throws Exception {
        loginAs(100);
        MessageEntivity row = new MessageEntivity();
        row.setFromid(100);
        row.setUniqueness("100___");
        row.setType(68);
        row.setMessageNum(2);
        row.save();

        // Setup alone clears the count, checked at once.
        Robolectric.buildActivity(ServiceNotificationActivity.class).setup();

        assertEquals(0, MessageEntivity.findById(MessageEntivity.class, row.getId()).getMessageNum());
    }

    /** A type 68 message as ServiceDataAnalyse keeps it */
    private static void service(String uniqueness, String content, long time) {
        // msgId is "s" plus the time, e.g. "s1000", so each call saves a row with its own id;
        // fromType 3 and messageType 68 mark it as a service message.
        ImMessage m = new ImMessage();
        m.setMsgId("s" + time);
        m.setFromType(3);
        m.setMessageType(68);
        m.setUniqueness(uniqueness);
        m.setContent(content);
        m.setSendTime(time);
        m.save();
    }

    @Test
    public void webPageLoadsTheAddressItWasGiven() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // type 4 gives the search title checked below.
        MyWebViewManageActivity.start(from, 4, "http://127.0.0.1:9/wap/search");
        Intent intent = shadowOf(from).getNextStartedActivity();
        MyWebViewManageActivity page = Robolectric.buildActivity(MyWebViewManageActivity.class, intent).setup().get();
        // Robolectric's WebView shadow records the last URL passed to loadUrl without fetching it.
        assertEquals("http://127.0.0.1:9/wap/search", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.web_search), ((TextView) page.findViewById(R.id.pre_tv_title)).getText().toString());

        // a report page is told whom it reports: the id and its kind (2: a group)
        MyWebViewManageActivity.start(from, 3, "http://127.0.0.1:9/wap/Report/reportFriend", "55", 2);
        intent = shadowOf(from).getNextStartedActivity();
        page = Robolectric.buildActivity(MyWebViewManageActivity.class, intent).setup().get();
        // The id and kind passed to start come back appended as the id=55&type=2 query.
        assertEquals("http://127.0.0.1:9/wap/Report/reportFriend?id=55&type=2", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
