/*
 * Checks two friend screens against the server from StandIn.use: saving a remark and making a
 * label. setUp registers two new users, befriends them on the server, logs in as the first and
 * saves the second locally as "Bob". tearDown clears App.userEntivity, so the next test starts
 * with no logged-in user. Each test fills in its screen, clicks to save and waits until the
 * activity finishes. It then checks the toast, the local friend and the server's answer, or
 * reopens the saved label from the label list.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.befriend;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.saveFriend;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Friend screens against the stand-in, logged in as one user with a second one as friend: set a
 * remark, and make a label with the friend and open it from the label list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {

    /**
     * A static counter shared by every test in this JVM, so each register call takes a new number.
     */
    private static int seq;
    private long me;
    private long friend;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        me = register();
        friend = register();
        befriend(me, friend);
        loginAs(me);
        saveFriend(me, friend, "Bob");
    }

    @After
    public void tearDown() {
        App.userEntivity = null;
    }

    private static long register() throws Exception {
        // Builds the mobile from a fixed prefix, the counter padded to four digits and the last
        // digit of System.nanoTime(). With seq 3 and a nanoTime ending in 7, it gives
        // 138000200037.
        return StandIn.id(StandIn.register("1380002" + String.format("%04d", ++seq) + System.nanoTime() % 10, "pw"));
    }

    @Test
    public void remarkIsSavedAndShownForTheFriend() throws Exception {
        // The friend's id is passed as a string under "destid", with the current remark under
        // "remark".
        Intent intent = new Intent().putExtra("destid", friend + "").putExtra("remark", "Bob");
        final AlterRemarkActivity activity = Robolectric.buildActivity(AlterRemarkActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.alter_edit)).setText("老同学");
        activity.findViewById(R.id.right_commit).performClick();
        // Waits until the screen finishes, which it does after saving.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // The remark is checked three ways: the toast, the local friend record and the server's
        // answer text.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老同学", ToolsUtils.getMyFriendForId(friend).getRemark());
        assertTrue(post("getUserById", "userId", me + "", "destId", friend + "").contains("\"remark\":\"老同学\""));
    }

    @Test
    public void labelWithTheFriendIsMadeAndOpens() throws Exception {
        final LabelDetailActivity detail = Robolectric.buildActivity(LabelDetailActivity.class).setup().get();
        detail.findViewById(R.id.txt_add).performClick();
        // txt_add opens a pick dialog. Idling the looper lets the dialog's list create its rows,
        // so getChildAt(0) exists. The first row is the only friend "me" has.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        pick.getListView().performItemClick(pick.getListView().getChildAt(0), 0, 0);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's pending handlers, so the picked friend reaches the label's list before
        // the count check.
        ShadowLooper.idleMainLooper();
        ((TextView) detail.findViewById(R.id.txt_name)).setText("同学");
        // One picked friend gives one row.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.list_friend)).getAdapter().getItemCount());
        detail.findViewById(R.id.ok).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });

        // The label list reads the saved label back in a new screen.
        final LabelListActivity list = Robolectric.buildActivity(LabelListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // The list loads asynchronously, so the test waits for its single row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 1;
            }
        });
        // Measured and laid out by hand, so the row exists as a child that can be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        // The row's click starts an intent that carries the label as a Serializable extra. Its
        // name and first user must match what was just saved.
        Intent opened = shadowOf(list).getNextStartedActivity();
        LabelBean label = (LabelBean) opened.getSerializableExtra("label");
        assertEquals("同学", label.getMarkName());
        assertEquals(friend + "", label.getUsers().get(0).getUserId());
    }
}
