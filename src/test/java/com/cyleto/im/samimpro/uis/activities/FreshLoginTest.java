/*
 * Drives a full login through the launcher against a server that already holds two users who are
 * friends, a group they share and one offline text, and then checks what the main screen and the
 * chat load. The test builds A's data through StandIn, connects A's socket and has A send a text
 * before B logs in. Each intent the launcher or a screen starts is fed to a Robolectric builder in
 * turn (LoginActivity, then MainActivity, then ChatActivity), so every screen runs with the extras
 * the screen before it set. tearDown releases the debouncer, drains the main looper, takes
 * MainActivity through its lifecycle to destroy, disconnects A and logs out.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.id;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyleto.im.samimpro.Launcher;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.fragments.FriendFragment;
import com.cyleto.im.samimpro.uis.fragments.GroudFragment;
import com.cyleto.im.samimpro.uis.fragments.MessageFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.socket.client.Ack;
import io.socket.client.Socket;

/**
 * A login from the launcher on a phone with no saved data, as the second of two accounts that are
 * friends and share a group on the server stand-in; the first one's app is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshLoginTest {

    private StubServerProcess server;
    /**
     * A's connected socket, kept in a field so tearDown can disconnect it even when the test fails
     * partway through.
     */
    private Socket friendApp;
    /**
     * The two users' records as StandIn.newUser returns them: id() reads the id, and the "token"
     * and "mobile" keys are read below.
     */
    private Map<String, Object> a, b;
    /**
     * Null when the test fails before the main screen is built, which is why tearDown checks it
     * first.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // A new event bus comes first, so screens that earlier tests left registered on the old
        // bus do not receive this test's events.
        StandIn.freshEventBus();
        server = StandIn.use();
        StandIn.mainScreenOnTop();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.freeDebouncer();
        // Runs the main-looper tasks still queued, so they finish before the activity is destroyed
        // and the user is logged out.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (friendApp != null) {
            friendApp.disconnect();
        }
        StandIn.logOut();
    }

    /** A's app sends B a text, as the chats send it; returns when the stand-in has it */
    private void aSays(String text) throws Exception {
        // Each msgId is unique because it includes System.nanoTime. The content is a JSON object
        // turned into a string, so it travels as text and not as a nested object.
        JSONObject msg = new JSONObject().put("msgId", "a-" + System.nanoTime()).put("fromId", id(a)).put("destId", id(b))
                .put("fromType", 1).put("messageType", 34).put("sendTime", System.currentTimeMillis())
                .put("content", new JSONObject().put("msgString", text).put("msgType", "texttype").toString());
        // The ack callback sets the flag when the server acknowledges the emit, so aSays returns
        // only once the server holds the message.
        AtomicBoolean kept = new AtomicBoolean();
        friendApp.emit("chat", msg, (Ack) args -> kept.set(true));
        waitFor(kept::get);
    }

    @Test
    public void friendsGroupsAndWhatAFriendSentMeanwhileComeWithTheLogin() throws Exception {
        a = StandIn.newUser("1393");
        b = StandIn.newUser("1394");
        StandIn.befriend(id(a), id(b));
        StandIn.post("createGroup", "userId", id(a) + "", "destIds", id(b) + "", "name", "老同学");
        // A's socket is connected before anything is sent. Passing null as the last argument means
        // nothing A receives is queued here.
        friendApp = StandIn.connect(server, a.get("token"), "1", null);
        // This text is sent while B is logged out, so B can get it only when the login catches up.
        // It is the one text that the count of "1" checks.
        aSays("周末见");

        // Launcher.awaitStarted waits up to 15 s for the next intent the app starts. With no saved
        // data, that intent opens LoginActivity.
        Launcher.start(new Intent(App.getInstance(), StartActivity.class));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Launcher.awaitStarted(15000)).setup().get();
        ((TextView) login.findViewById(R.id.phone_number)).setText((String) b.get("mobile"));
        ((TextView) login.findViewById(R.id.pwd)).setText("pw123456");
        // The click starts the login. The next started intent, for MainActivity, is awaited in the
        // same way.
        login.findViewById(R.id.login).performClick();
        controller = Robolectric.buildActivity(MainActivity.class, Launcher.awaitStarted(15000)).setup();
        MainActivity main = controller.get();

        // the contacts and groups tabs list what the server holds
        StandIn.click(main, R.id.friend_layout);
        RecyclerView friends = StandIn.tab(main, FriendFragment.class).getView().findViewById(R.id.list_friend);
        // The list must hold only A, shown as "u" plus A's mobile, the same nickname the other
        // tests derive.
        waitFor(() -> MainScreenJobsTest.polled(friends, R.id.name).equals(Arrays.asList("u" + a.get("mobile"))));
        StandIn.click(main, R.id.group);
        RecyclerView groups = StandIn.tab(main, GroudFragment.class).getView().findViewById(R.id.group_list);
        waitFor(() -> MainScreenJobsTest.polled(groups, R.id.name).equals(Arrays.asList("老同学")));

        // what A sent while B was away: its conversation with the count, and the chat shows it
        RecyclerView conversations = StandIn.tab(main, MessageFragment.class).getView().findViewById(R.id.message_list);
        // The 30 s wait allows for the catch-up after login. The list must show exactly one badge,
        // reading "1", for the single text A sent.
        waitFor(30000, () -> MainScreenJobsTest.polled(conversations, R.id.message_num).equals(Arrays.asList("1")));
        // Rows are matched by name and not by position, so only A's conversation is clicked,
        // whatever the order of the rows.
        for (int i = 0; i < conversations.getChildCount(); i++) {
            TextView name = conversations.getChildAt(i).findViewById(R.id.message_name);
            if (name != null && name.getText().toString().equals("u" + a.get("mobile"))) conversations.getChildAt(i).performClick();
        }
        // The click starts ChatActivity with A's id as "destid". If the extra were missing, the
        // default of 0 would fail the check.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(id(a), opened.getLongExtra("destid", 0));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        // The chat must hold exactly the one stored message, and its text must match what A sent.
        waitFor(() -> chat.tblist.size() == 1 && "周末见".equals(ChatActivity.textOf(chat.tblist.get(0))));
        assertEquals(22, (int) chat.tblist.get(0).getType());

        // and what A sends now reaches it
        aSays("到了吗");
        // This second text is sent while B is online, so it must be appended after the stored
        // message as the second entry.
        waitFor(() -> chat.tblist.size() == 2 && "到了吗".equals(ChatActivity.textOf(chat.tblist.get(1))));
    }
}
