/*
 * Robolectric test of the moments feed against the server reached through StandIn. setUp registers
 * and logs in a fresh user and subscribes the test to the default EventBus, so String events the
 * feed posts collect in posted. The test makes a friend, has the friend post a moment, saves two
 * unread CircleNums records, opens CircleActivity, runs the main looper until the moment loads,
 * then checks the row text, the posted read notice, the records left unread and the bar that opens
 * the detail screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.befriend;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends' feed (CircleActivity, which the discover tab opens) against the stand-in: it shows
 * a friend's moment, marks the friend-news dot read, and counts the unread moments messages into
 * a bar that opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsFeedTest {

    /**
     * Static, so numbers stay distinct across tests in one run: 13600140001, 13600140002 and so
     * on.
     */
    private static int seq;
    private long me;
    private final List<String> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        me = register();
        loginAs(me);
        // Registered so every String posted on the default bus, such as the feed's read notice, is
        // appended to posted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from collecting a later test's events; clearing
        // App.userEntivity drops the logged-in user.
        EventBus.getDefault().unregister(this);
        App.userEntivity = null;
    }

    @Subscribe
    public void onString(String str) {
        posted.add(str);
    }

    private static long register() throws Exception {
        return StandIn.id(StandIn.register("1360014" + String.format("%04d", ++seq), "pw"));
    }

    /**
     * Saves one unread record of the given type for my user id, the kind the feed counts.
     */
    private CircleNums unread(int type) {
        CircleNums nums = new CircleNums();
        nums.setType(type);
        nums.setIsread("0");
        nums.setUnicid(ToolsUtils.getMyUserId());
        nums.save();
        return nums;
    }

    @Test
    public void feedShowsAFriendsMomentAndCountsNewMessages() throws Exception {
        long friend = register();
        befriend(me, friend);
        // The friend posts a text-only moment with lookType 0.
        post("postcircle", "images", "", "userId", friend + "", "content", "周末爬山", "lookType", "0");
        unread(36);
        unread(37);

        CircleActivity feed = Robolectric.buildActivity(CircleActivity.class).setup().get();
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        // Runs the main looper every 10 ms, for at most 10 seconds, until the feed holds the
        // friend's moment.
        while (feed.datas.size() < 1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Laying out at 480x4000 makes the list bind its rows, so the content view can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals("周末爬山", ((TextView) list.findViewById(R.id.txt_content)).getText().toString());

        // the friend-news dot (36) is read on opening; the other unread one shows in the bar
        assertTrue(posted.contains("朋友动态已读"));
        assertEquals(0, CircleNums.find(CircleNums.class, "unicid=? and isread=? and type=?", me + "", "0", "36").size());
        TextView bar = (TextView) feed.findViewById(R.id.txt_new_message);
        // Only the type-37 record stays unread, hence one new message.
        assertEquals("1条新消息", bar.getText().toString());
        bar.performClick();
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), opened.getComponent().getClassName());
    }
}
