/*
 * Seeds a local store with a logged-in user 100, a friend 200 named Bob and a group 300 named
 * Team, each with one conversation row, then drives SearchMessageActivity through its search box
 * and reads the rows it builds. Messages belong to a conversation only through their uniqueness
 * string: "100_200" for the single chat and "100__300", with two underscores, for the group. In
 * every test, messages are stored first, then the activity is built and search() is called. The
 * details test follows the intent the result row starts into SearchMessageDtailsActivity. Message
 * content is JSON with a msgString field, which is the form the search reads.
 */
package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.uis.beans.SearchMessageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching the stored messages of two conversations (a friend and a group) from
 * SearchMessageActivity, opening a result, and the search's match rule.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMessageTest {

    private static final long ME = 100;
    private static final long FRIEND = 200;
    private static final long GROUP = 300;
    /**
     * Counter for message ids and send times. Being static, it keeps rising across tests, so
     * msgIds stay distinct from test to test.
     */
    private static int seq;

    @Before
    public void setUp() {
        // The logged-in user, whose id 100 starts every uniqueness string below.
        UserEntivity me = new UserEntivity();
        me.setId(ME);
        App.userEntivity = me;
        ImFriendEntivity friend = new ImFriendEntivity();
        friend.setId(FRIEND);
        // currentid ties the friend to the logged-in user, and the name Bob is what the result row
        // and the details title are expected to show.
        friend.setCurrentid(ME);
        friend.setName("Bob");
        friend.save();
        ImGroupEntivity group = new ImGroupEntivity();
        group.setId(GROUP);
        group.setCurrentid(ME);
        group.setName("Team");
        group.save();
        // One conversation row for each destination, matching the one result row for each
        // conversation that the tests expect.
        conversation(FRIEND);
        conversation(GROUP);
    }

    @After
    public void tearDown() {
        App.userEntivity = null;
    }

    private static void conversation(long destid) {
        MessageEntivity row = new MessageEntivity();
        row.setFromid(ME);
        row.setDestid(destid);
        row.setNick("n" + destid);
        row.save();
    }

    /**
     * Stores one message under a conversation key. seq gives each message its own msgId and a send
     * time of 1000 plus seq, so later calls get later times (first call: m1 at 1001, second: m2 at
     * 1002).
     */
    private static void message(String uniqueness, int messageType, String content) {
        ImMessage m = new ImMessage();
        m.setMsgId("m" + (++seq));
        m.setUniqueness(uniqueness);
        m.setMessageType(messageType);
        m.setContent(content);
        m.setFromname("Bob");
        m.setSendTime(1000L + seq);
        m.save();
    }

    /**
     * Wraps s as {"msgString":"s"} without escaping it, so s must hold no quote or backslash. For
     * example, text("bye") gives {"msgString":"bye"}.
     */
    private static String text(String s) {
        return "{\"msgString\":\"" + s + "\"}";
    }

    /** Types the word, presses Enter and waits for the scan to finish; returns the rows. */
    static List<SearchMessageBean> search(SearchMessageActivity activity, String word) throws Exception {
        EditText edit = (EditText) activity.findViewById(R.id.search_edit);
        edit.setText(word);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        long end = System.currentTimeMillis() + 10000;
        // Taken after Enter. If no new dialog opens, as with blank input, this is the
        // already-closed dialog from the last search: the loop then idles once and the previous
        // list comes back unchanged.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The do-while idles the main looper at least once so posted results get delivered. It
        // stops when the dialog closes or after 10 seconds, and the assert below fails on the
        // timeout.
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (progress.isShowing() && System.currentTimeMillis() < end);
        assertTrue("timed out", !progress.isShowing());
        return activity.searchMessageBeanList;
    }

    private static View row(RecyclerView list, int i) {
        // Lays the list out in a 480 by 1600 box so the adapter binds its rows as children. Only
        // rows that fit in that height exist, counted from the top by i.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(i);
    }

    @Test
    public void wordFindsTheConversationsThatHoldItWithCounts() throws Exception {
        // Two of the three friend messages hold "hello", so the friend row counts 2. The group
        // message adds a second row counting 1.
        message(ME + "_" + FRIEND, 2, text("hello Bob"));
        message(ME + "_" + FRIEND, 2, text("say hello"));
        message(ME + "_" + FRIEND, 2, text("bye"));
        message(ME + "__" + GROUP, 2, text("hello team"));
        SearchMessageActivity activity = Robolectric.buildActivity(SearchMessageActivity.class).setup().get();

        search(activity, "hello");

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_friend);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) row(list, 0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals(activity.getString(R.string.search_message_num, 2), ((TextView) row(list, 0).findViewById(R.id.txt_num)).getText().toString());
        assertEquals("Team", ((TextView) row(list, 1).findViewById(R.id.txt_name)).getText().toString());
        assertEquals(activity.getString(R.string.search_message_num, 1), ((TextView) row(list, 1).findViewById(R.id.txt_num)).getText().toString());
    }

    @Test
    public void openedResultShowsTheMatchingMessagesAndBackArrowsClose() throws Exception {
        message(ME + "_" + FRIEND, 2, text("hello Bob"));
        message(ME + "_" + FRIEND, 2, text("bye"));
        // Type 34 counts as text, so the details list shows 2 matches in send order, while "bye"
        // is left out.
        message(ME + "_" + FRIEND, 34, text("hello again"));
        SearchMessageActivity activity = Robolectric.buildActivity(SearchMessageActivity.class).setup().get();
        search(activity, "hello");

        // Clicking the first result starts the details screen. That intent is captured and used to
        // build the screen directly.
        row((RecyclerView) activity.findViewById(R.id.list_friend), 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        SearchMessageDtailsActivity details = Robolectric.buildActivity(SearchMessageDtailsActivity.class, opened).setup().get();

        assertEquals("Bob", ((TextView) details.findViewById(R.id.txt_name)).getText().toString());
        RecyclerView list = (RecyclerView) details.findViewById(R.id.list_friend);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("hello Bob", ((TextView) row(list, 0).findViewById(R.id.txt_content)).getText().toString());
        assertEquals("hello again", ((TextView) row(list, 1).findViewById(R.id.txt_content)).getText().toString());

        // neither screen has an onClick of its own: the title bar's arrow closes each
        details.findViewById(R.id.pre_v_back).performClick();
        assertTrue(details.isFinishing());
        activity.findViewById(R.id.pre_v_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void matchRule() throws Exception {
        String single = ME + "_" + FRIEND;
        // as typed, all lower case, all upper case count; other mixes of case do not
        message(single, 2, text("Hi there"));
        message(single, 2, text("hi there"));
        message(single, 2, text("HI there"));
        message(single, 2, text("hI there"));
        // only text types 2 and 34; content that is no message JSON is skipped
        message(single, 3, text("hi picture"));
        message(single, 2, "hi, not json");
        // a hit in the group with the same id as the friend is dropped: the single chat row stays
        message(ME + "__" + FRIEND, 2, text("hi from group"));
        SearchMessageActivity activity = Robolectric.buildActivity(SearchMessageActivity.class).setup().get();

        // Expected: "Hi there", "hi there" and "HI there" match. "hI there", the type 3 message,
        // the non-JSON content and the group hit are all left out, giving one row for user 200
        // with count 3.
        List<SearchMessageBean> rows = search(activity, "Hi");
        assertEquals(1, rows.size());
        assertEquals(FRIEND + "", rows.get(0).getUserId());
        assertEquals(3, rows.get(0).getNum());

        // blank input does not search
        assertEquals(1, search(activity, "   ").size());
        // nothing found: no rows
        assertEquals(0, search(activity, "absent").size());
    }
}
