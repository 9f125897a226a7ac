package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.befriend;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.utils.IMMessageToJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Moments screens against the stand-in, logged in as one user with a friend: like and comment on
 * a moment in the friend's album, open my own moments, and the moments messages (likes and
 * comments that came over the socket) shown unread first, then with the history.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsScreensTest {

    /**
     * Static counter behind the phone numbers. The prefix differs from the other moments test
     * classes, so numbers never repeat across them.
     */
    private static int seq;
    private StubServerProcess server;
    private long me;
    private long friend;

    @Before
    public void setUp() throws Exception {
        server = StandIn.use();
        me = register();
        friend = register();
        // Befriending comes before loginAs, so the logged-in session already has the friend.
        befriend(me, friend);
        loginAs(me);
    }

    @After
    public void tearDown() {
        // App.userEntivity is static and would otherwise outlive the test.
        App.userEntivity = null;
    }

    private static long register() throws Exception {
        return StandIn.id(StandIn.register("1370014" + String.format("%04d", ++seq), "pw"));
    }

    private void postMoment(long userId, String content, String images) throws Exception {
        // Posted with lookType 0 so every friend sees it; images is a comma-joined URL list or
        // empty.
        post("postcircle", "images", images, "userId", userId + "", "content", content, "lookType", "0");
    }

    /** Waits until the screen's list holds that many rows (datas: the list the adapter shows), then lays them out. */
    private static void waitForRows(RecyclerView list, final List<?> datas, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // datas is the screen's own list, so this tracks loaded data rather than drawn
                // rows.
                return datas.size() == rows;
            }
        });
        // An exact 480 by 4000 measure plus layout makes the RecyclerView bind rows for
        // findViewById.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void likeAndCommentOnAFriendsMomentChangeTheCounts() throws Exception {
        postMoment(friend, "周末爬山", server.httpUrl() + "a.jpg," + server.httpUrl() + "b.jpg");
        Intent intent = new Intent().putExtra("frienid", friend + "").putExtra("name", "Bob").putExtra("head", "");
        // The "frienid" extra opens the friend's album instead of my own.
        MycircleActivty album = Robolectric.buildActivity(MycircleActivty.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) album.findViewById(R.id.recycler_view);
        waitForRows(list, album.datas, 1);
        assertEquals(2, ((GridLayout) list.findViewById(R.id.grid_images)).getChildCount());

        // The like is sent in the background, so the test waits until the button's text shows the
        // liked state with a count of 1.
        list.findViewById(R.id.txt_praise).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) list.findViewById(R.id.txt_praise)).getText().toString().equals("取消赞 1");
            }
        });
        // Opens the comment input that txt_send then submits.
        list.findViewById(R.id.txt_comment).performClick();
        ((EditText) album.findViewById(R.id.edit_comment)).setText("好看");
        album.findViewById(R.id.txt_send).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) list.findViewById(R.id.txt_comment)).getText().toString().equals("评论 1");
            }
        });
        assertEquals(1, ((LinearLayout) list.findViewById(R.id.linear_comments)).getChildCount());
        // After sending, the comment input is hidden again.
        assertEquals(View.GONE, album.findViewById(R.id.linear_comment).getVisibility());
        // the friend's own album shows the like and the comment too
        String seen = post("getmycircle", "userId", friend + "", "destId", friend + "", "page", "1");
        assertTrue(seen.contains("\"content\":\"好看\"") && seen.contains("\"userId\":" + me));
    }

    @Test
    public void myMomentsShowOnlyMineAndOpenAllMessages() throws Exception {
        postMoment(me, "一", "");
        postMoment(me, "二", "");
        // The friend's moment must not appear in my list, which is why the wait expects 2 rows and
        // not 3.
        postMoment(friend, "别人的", "");
        // No extras opens my own moments.
        MycircleActivty mine = Robolectric.buildActivity(MycircleActivty.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_view);
        waitForRows(list, mine.datas, 2);
        // The top row is the later post, so the list is newest first.
        assertEquals("二", ((TextView) list.findViewById(R.id.txt_content)).getText().toString());

        mine.findViewById(R.id.ok).performClick();
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("all", opened.getStringExtra("key"));
    }

    /** A moments notice as the stand-in pushes it, read the way ServiceDataAnalyse reads it. */
    private CircleNums notice(int type, String msg) {
        // Mirrors the fields of a pushed message. The content is itself a JSON string carrying a
        // feedId and the msg text.
        JSONObject m = new JSONObject();
        m.put("version", "1");
        m.put("devType", "3");
        m.put("geoId", "0");
        // nanoTime makes each msgId distinct, so successive notices do not share an id.
        m.put("msgId", "n-" + type + "-" + System.nanoTime());
        m.put("fromId", friend + "");
        m.put("fromType", "3");
        m.put("destId", me + "");
        m.put("content", "{\"feedId\":\"9\",\"msg\":\"" + msg + "\",\"imgs\":\"\"}");
        m.put("messageType", type + "");
        m.put("sendTime", System.currentTimeMillis() + "");
        m.put("receiveTime", System.currentTimeMillis() + "");
        m.put("status", "0");
        m.put("fromName", "Bob");
        m.put("imageIconUrl", "");
        // Parsed in two steps, first into an IM message and then into a CircleNums.
        return IMMessageToJson.ImMessageToCircleNum(IMMessageToJson.jsonToImMessage(m.toJSONString()));
    }

    @Test
    public void circleMessagesShowUnreadThenHistoryAndAreReadOnClose() throws Exception {
        CircleNums old = notice(37, "早前的评论");
        // Marked read and saved, so this notice belongs to the history rather than the unread
        // part.
        old.setIsread("1");
        old.save();
        // Return values are unused; the screen finds these notices with no save call here.
        notice(36, "好友发了新动态");
        notice(37, "好看");
        notice(38, "");

        ActivityController<CircleDetailActivity> controller = Robolectric.buildActivity(CircleDetailActivity.class).setup();
        CircleDetailActivity detail = controller.get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview);
        // Only two of the new notices are listed at first, and the read one is not among them.
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The top row is the 好看 notice.
        assertEquals("好看", ((TextView) list.findViewById(R.id.txt_msg)).getText().toString());

        detail.findViewById(R.id.ok).performClick();
        // the binding's debouncing listener enables clicks again from a posted task: let it run
        ShadowLooper.idleMainLooper();
        // Two unread plus the one from history.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, detail.findViewById(R.id.ok).getVisibility());

        // Running the full teardown is what marks the shown notices as read.
        controller.pause().stop().destroy();
        // After destroy, none of my notices other than type 36 may still be unread.
        assertEquals(0, CircleNums.find(CircleNums.class, "unicid=? and isread=? and type!=?", me + "", "0", "36").size());
    }
}
