package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.befriend;
import static com.cyleto.im.samimpro.testsupport.StandIn.click;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Posting a moment from the start through the screens, against the stand-in: from the feed's
 * "post" entry, with two pictures from the picker and the upload, seen in the friend's feed; and
 * "who may see" chosen as a label in CircleLookWhoActivity, seen by the friend in the label only.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsPostTest {

    /**
     * Static, so it keeps counting across all tests in the class; register uses it to make each
     * phone number distinct.
     */
    private static int seq;
    /**
     * The poster in both tests, registered anew for each test.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        me = register();
        // Granted up front, so screens that check these permissions go on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // App.userEntivity is static and would otherwise carry the logged-in user into the next
        // test.
        App.userEntivity = null;
        // Resets what PictureSelector.give handed the picker to an empty list, so the first test's
        // two pictures cannot leak into another test.
        PictureSelector.give(java.util.Collections.<LocalMedia>emptyList());
    }

    private static long register() throws Exception {
        // The number is the prefix plus seq padded to four digits, so the first call gives
        // "13500140001". Past 9999 the format simply widens to five digits.
        return StandIn.id(StandIn.register("1350014" + String.format("%04d", ++seq), "pw"));
    }

    /** Hands an activity's started-for-result screen's answer back to it, as the system does. */
    private static void answer(Activity caller, Activity callee) {
        // getNextStartedActivityForResult removes the recorded start. Callers therefore only peek
        // at it beforehand, leaving it here to be taken as the request.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Delivers the callee's result code and intent to the caller's onActivityResult, tied to
        // the request it made.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void sendAndWait(final SendCircleActivity send, String text) throws Exception {
        ((EditText) send.findViewById(R.id.content_et)).setText(text);
        click(send, R.id.ok);
        // The sender finishing marks the post as done; later reads of the feed rely on this wait.
        waitFor(send::isFinishing);
    }

    /** Opens the feed logged in as userId until it holds that many moments, laid out. */
    private static RecyclerView feedOf(long userId, final int rows) throws Exception {
        loginAs(userId);
        final CircleActivity feed = Robolectric.buildActivity(CircleActivity.class).setup().get();
        // Polls until the screen's own data list reaches the count, because loading is not
        // finished when setup returns.
        waitFor(() -> feed.datas.size() == rows);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recycler_view);
        // Exact specs of 480 by 4000 followed by layout make the RecyclerView create its row
        // views. Without them, the findViewById calls on the list would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 by 30 blank PNG in the cache dir gives the picker a real file path to hand back.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void momentWithTwoPicturesPostedFromTheFeedShowsInTheFriendsFeed() throws Exception {
        long friend = register();
        befriend(me, friend);
        loginAs(me);
        CircleActivity feed = Robolectric.buildActivity(CircleActivity.class).setup().get();
        // The post entry shows a dialog of post kinds rather than starting a screen directly.
        feed.findViewById(R.id.ok).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out its list, so getChildAt(0) has a child to click.
        ShadowLooper.idleMainLooper();
        types.getListView().performItemClick(types.getListView().getChildAt(0), 0, 0);
        Intent opened = shadowOf(feed).getNextStartedActivity();
        // Building from the started intent gives SendCircleActivity the same extras the feed chose
        // for item 0.
        SendCircleActivity send = Robolectric.buildActivity(SendCircleActivity.class, opened).setup().get();

        // The pictures are given before the grid tap, so the picker opened by that tap returns
        // them.
        PictureSelector.give(Arrays.asList(new LocalMedia(picture("a.png").getPath(), "image/png"),
                new LocalMedia(picture("b.png").getPath(), "image/png")));
        GridView grid = (GridView) send.findViewById(R.id.gridView1);
        grid.performItemClick(null, 0, 0);
        // Only peeked: answer takes the same start out of the queue.
        Intent pick = shadowOf(send).peekNextStartedActivityForResult().intent;
        answer(send, Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get());
        // Three cells for two pictures. The grid keeps one cell beyond the picked ones, just as it
        // had a cell at position 0 to tap before any were picked.
        assertEquals(3, grid.getAdapter().getCount());
        sendAndWait(send, "周末爬山");

        // Read as the friend, with exactly one row, which is the moment just posted.
        RecyclerView list = feedOf(friend, 1);
        assertEquals("周末爬山", ((TextView) list.findViewById(R.id.txt_content)).getText().toString());
        // One child in the row's image grid per uploaded picture.
        assertEquals(2, ((GridLayout) list.findViewById(R.id.grid_images)).getChildCount());
    }

    @Test
    public void momentForALabelIsShownToItsFriendsOnly() throws Exception {
        long inside = register();
        long outside = register();
        befriend(me, inside);
        befriend(me, outside);
        post("updateUserMark", "userId", me + "", "markId", "", "markName", "同学", "userIds", inside + "");
        // An everyone-may-see moment, so the two feeds at the end differ in size: inside sees two
        // rows and outside sees one.
        post("postcircle", "images", "", "userId", me + "", "content", "大家好", "lookType", "0");
        loginAs(me);
        SendCircleActivity send = Robolectric.buildActivity(SendCircleActivity.class, new Intent().putExtra("type", 1)).setup().get();

        click(send, R.id.relative_all);
        // Peeked so that answer can take this start as the request later on.
        Intent look = shadowOf(send).peekNextStartedActivityForResult().intent;
        CircleLookWhoActivity who = Robolectric.buildActivity(CircleLookWhoActivity.class, look).setup().get();
        click(who, R.id.relative_3); // 部分人可见
        final RecyclerView labels = (RecyclerView) who.findViewById(R.id.recycler_label);
        // Waits for the one label created above to load into the list.
        waitFor(() -> labels.getAdapter().getItemCount() == 1);
        // The labels list needs a measure and layout before getChildAt(0) returns a row to click.
        labels.measure(0, 0);
        labels.layout(0, 0, 480, 800);
        labels.getChildAt(0).performClick();
        click(who, R.id.ok);
        // Passes the choice made in CircleLookWhoActivity back to SendCircleActivity before
        // sending.
        answer(send, who);
        sendAndWait(send, "只给同学看");

        // findViewById returns the top row. The label's moment, posted last, heads inside's feed
        // of two.
        assertEquals("只给同学看", ((TextView) feedOf(inside, 2).findViewById(R.id.txt_content)).getText().toString());
        // Outside sees only the everyone-may-see moment, so the label restricts the friend outside
        // it.
        assertEquals("大家好", ((TextView) feedOf(outside, 1).findViewById(R.id.txt_content)).getText().toString());
    }
}
