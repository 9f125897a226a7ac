/*
 * Checks that changes the group owner makes through the server's HTTP API reach a logged-in
 * member's open group screens as pushes. setUp registers an owner and a member, creates the group
 * on the server as the owner, logs in as the member and copies the group and both memberships into
 * the app's local store, which the group screens read. Each test opens a screen through open,
 * which records its controller. It then makes the owner's call with post and polls with waitFor
 * until the screen reflects the push. tearDown lets pending main-thread work run, destroys every
 * opened screen and logs out.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.click;
import static com.cyleto.im.samimpro.testsupport.StandIn.data;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a group owner's changes push to the members' apps, against the stand-in: the app is logged
 * in as a member (with its socket); the owner acts as its own app would, over the stand-in's HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPushesTest {

    /**
     * Server-side ids set in setUp, used both in the HTTP calls and in the local records.
     */
    private long owner;
    private long me;
    private long group;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.freshEventBus();
        StandIn.use();
        StandIn.mainScreenOnTop();
        // The owner never logs in here; it only appears as the userId in the HTTP calls the test
        // makes for it.
        owner = StandIn.id(StandIn.newUser("1386"));
        Map<String, Object> u = StandIn.newUser("1387");
        me = StandIn.id(u);
        // The member is added at creation through destIds, so the server counts it in the group
        // before any push is sent.
        group = data(post("createGroup", "name", "推送群", "destIds", me + "", "userId", owner + "")).getLongValue("id");
        StandIn.login(u);
        shadowOf(App.getInstance()).clearNextStartedActivities(); // the login's main screen
        // the group and its members as the member's app keeps them (MainActivity, the group screens)
        ImGroupEntivity g = new ImGroupEntivity();
        g.setId(group);
        g.setName("推送群");
        g.setCreaterId(owner);
        // The creator is the owner while currentid is the logged-in member, matching the server
        // state just created.
        g.setCurrentid(me);
        g.save();
        for (long uid : new long[]{owner, me}) {
            GroupFriendEntivity m = new GroupFriendEntivity();
            m.setUid(uid);
            m.setBelongGroupId(group);
            // The owner is saved with role "1" and the member with "3"; the transfer test expects
            // the member's controls on the first screen it opens.
            m.setRole(uid == owner ? "1" : "3");
            m.save();
        }
    }

    @After
    public void tearDown() {
        // Advances the main looper by a simulated second so work still queued there runs while the
        // screens are alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ActivityController<?> c : controllers) {
            // Controllers are stored newest first, so screens are torn down in the reverse of the
            // order they were opened.
            c.pause().stop().destroy();
        }
        StandIn.logOut();
    }

    @Test
    public void silenceOnAndOffReachesAMembersChat() throws Exception {
        ChatGroupActivity chat = chat();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tongbao_utils).getVisibility());
        // With opt "1" the push is expected to show txt_nospick and hide the tool strip; it
        // arrives asynchronously over the socket, hence the polling.
        post("updateGroupSilence", "groupId", group + "", "userId", owner + "", "opt", "1");
        waitFor(() -> chat.findViewById(R.id.txt_nospick).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.tongbao_utils).getVisibility());
        // opt "0" undoes it; only the strip's return is awaited.
        post("updateGroupSilence", "groupId", group + "", "userId", owner + "", "opt", "0");
        waitFor(() -> chat.findViewById(R.id.tongbao_utils).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewNoticeShowsItsTitleAndTextInAMembersChat() throws Exception {
        chat();
        post("createGroupNote", "userId", owner + "", "groupId", group + "", "title", "群规", "content", "周五聚餐");
        // The notice arrives as a dialog; checking isShowing skips a dialog that exists but has
        // already been dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // All texts of the dialog's window are joined, so the check holds wherever the title and
        // content sit in its layout; the joined text doubles as the failure message.
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("群规") && shown.contains("周五聚餐"));
    }

    /** The owner gives the group to me: my open group screen turns to the owner's; I give it back from there: a member's again. */
    @Test
    public void afterATransferTheNewOwnerHasTheOwnersControlsAndTheOldOneAMembers() throws Exception {
        ActivityController<ChatGroupMgrActivity> mgr = open(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group));
        // Before the transfer the member sees no transfer control.
        assertEquals(View.GONE, mgr.get().findViewById(R.id.assignment_group).getVisibility());
        post("transGroup", "groupId", group + "", "userId", owner + "", "destId", me + "");
        waitFor(() -> mgr.get().findViewById(R.id.assignment_group).getVisibility() == View.VISIBLE);
        // The exit button now reads delete_group, the owner's wording.
        assertEquals(mgr.get().getString(R.string.delete_group), ((Button) mgr.get().findViewById(R.id.exit_group)).getText().toString());

        click(mgr.get(), R.id.assignment_group);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Answers the picker the confirmation started as if the owner had been chosen: the result
        // carries the owner's id as a string under "id".
        shadowOf(mgr.get()).receiveResult(shadowOf(mgr.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("id", owner + ""));
        waitFor(() -> mgr.get().findViewById(R.id.assignment_group).getVisibility() == View.GONE);
        assertEquals(mgr.get().getString(R.string.exit_group), ((Button) mgr.get().findViewById(R.id.exit_group)).getText().toString());
    }

    /** As the groups tab opens a group */
    private ChatGroupActivity chat() {
        // The group is read back from the local store so the extra holds the saved record.
        return open(ChatGroupActivity.class, new Intent().putExtra("groupSeri", ImGroupEntivity.findById(ImGroupEntivity.class, group))
                .putExtra("groupid", group)).get();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setClass fills in the component; setup runs create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(App.getInstance(), cls)).setup();
        controllers.add(0, c);
        // Drains work posted during startup before the screen is used.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Every text the view shows, one after the other */
    private static String texts(View v) {
        // Buttons are TextViews too, so their labels count; a TextView ends the descent.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup yields an empty string; for a layout
        // holding TextViews "A" and "B" the result is "A\nB\n".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }
}
