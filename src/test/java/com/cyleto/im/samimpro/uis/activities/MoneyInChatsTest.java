package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Socket;

/**
 * Red packets, transfers and AA from the chats' bottom bars, as two users' apps see them: the app
 * logged in as the sender sends through the screens while the other user's socket takes the message;
 * then the app logs in as the other user, the sender's socket sends that message again as it was
 * sent, and the other user taps its row in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyInChatsTest extends RedPacketTestBase {

    /**
     * Returned by StandIn.use and passed to every StandIn.connect.
     */
    private StubServerProcess server;
    /**
     * Each as call appends one socket and never removes any. Index 0 is the other user's socket
     * from the first call, and index 1 is a's socket from the second.
     */
    private final List<Socket> sockets = new ArrayList<>();
    /**
     * Every controller open builds, destroyed in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Messages b's socket receives while the app is logged in as a.
     */
    private final BlockingQueue<JSONObject> toB = new LinkedBlockingQueue<>();
    /**
     * a's queue during the second phase; only the transfer test uses it, to catch the payee's
     * confirmation.
     */
    private final BlockingQueue<JSONObject> toA = new LinkedBlockingQueue<>();
    private Map<String, Object> a, b;
    /**
     * Stays 0 unless a group test sets it. When it is non-zero, as stores the group locally for
     * whoever logs in.
     */
    private long groupId;

    @Before
    public void setUp() throws Exception {
        StandIn.freshEventBus();
        MyAlertDialogManages.dlg = null; // a dialog an earlier test left (the chats dismiss it when they close)
        server = StandIn.use();
        StandIn.mainScreenOnTop();
        // a's balance goes from here to 91.50 after an 8.5 packet and b's from here to 8.50, which
        // fixes the starting amounts at 100 and 0.
        a = account("100");
        b = account("0");
        StandIn.befriend(id(a), id(b));
    }

    @After
    public void tearDown() {
        // One second of looper time lets posted and delayed tasks finish before the screens are
        // destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        for (Socket s : sockets) {
            s.disconnect();
        }
        logoutApp();
    }

    private void logoutApp() {
        // Listeners come off before disconnect, and the null makes a second call do nothing.
        if (App.socket != null) {
            App.socket.off();
            App.socket.disconnect();
            App.socket = null;
        }
    }

    /** The app logged in as user (the other one a friend); the other's socket connected with its queue */
    private void as(Map<String, Object> user, Map<String, Object> other, BlockingQueue<JSONObject> queue) throws Exception {
        // The app's socket and all earlier test sockets are dropped before the next login. Only
        // the socket connected below then feeds a queue.
        logoutApp();
        for (Socket s : sockets) {
            s.disconnect();
        }
        StandIn.login(user);
        // The friend record is stored for the user now logged in, since the chat screens read it
        // locally.
        StandIn.saveFriend(id(user), id(other), "f" + id(other));
        if (groupId != 0) {
            ImGroupEntivity g = new ImGroupEntivity();
            g.setId(groupId);
            // The group record is tied to the current user, with a as its creator in both phases.
            g.setCurrentid(id(user));
            g.setName("红包群");
            g.setCreaterId(id(a));
            g.save();
        }
        sockets.add(StandIn.connect(server, other.get("token"), "1", queue));
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        // Idling runs the work that setup posted, before the test touches any views.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private ChatActivity chat(Map<String, Object> with) {
        return open(ChatActivity.class, new Intent(App.getInstance(), ChatActivity.class).putExtra("destid", id(with)));
    }

    private ChatGroupActivity group() {
        // Reads the group from local storage, so it needs a prior as call made with groupId set.
        return open(ChatGroupActivity.class, new Intent(App.getInstance(), ChatGroupActivity.class)
                .putExtra("groupSeri", ImGroupEntivity.findById(ImGroupEntivity.class, groupId)).putExtra("groupid", groupId));
    }

    /** Taps a cell of the chat's bottom bar; the screen it starts */
    private static Intent bar(Activity chat, int cell) {
        View bar = chat.findViewById(R.id.other_lv);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); // its pager adds the pages
        // The tapped cell starts its form for a result; getNext removes that start, so the intent
        // can later serve as the request.
        bar.findViewById(cell).performClick();
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    private static JSONObject next(BlockingQueue<JSONObject> queue, int messageType) throws Exception {
        // At most 200 rounds, each advancing the looper 100 ms and then waiting up to 100 ms in
        // real time. Messages of other types are read and dropped.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            JSONObject m = queue.poll(100, TimeUnit.MILLISECONDS);
            if (m != null && m.getInt("messageType") == messageType) {
                return m;
            }
        }
        throw new AssertionError("no message " + messageType);
    }

    /** The last money row (red packet, transfer, AA) shown in the chat's list, after it appears */
    private static View lastMoneyRow(final Activity chat, int rows) throws Exception {
        final RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        // An array cell, so the lambda can hand back the row it found.
        final View[] row = {null};
        waitFor(() -> {
            // The wait loop advances the looper on each poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the group chat adds rows on a delayed message
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            int n = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i).findViewById(R.id.relative_transfer);
                // Counts only visible money rows. row keeps the last one in child order, and the
                // wait ends when the count equals rows exactly.
                if (r != null && r.getVisibility() == View.VISIBLE) {
                    row[0] = r;
                    n++;
                }
            }
            return n == rows;
        });
        return row[0];
    }

    /** Taps the packet's row; when the open dialog shows, taps 開 and true, else false */
    private static boolean tapAndOpen(Activity chat, int rows) throws Exception {
        // Remembered so a dialog shown earlier is not taken for the open dialog.
        final Dialog before = ShadowDialog.getLatestDialog();
        final ArrayList<View> open = new ArrayList<>();
        View row = lastMoneyRow(chat, rows);
        // Draining the queue here means peekNextStartedActivity below can only see a start caused
        // by the tap.
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // only what the tap starts counts
        }
        row.performClick();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != before && d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(open, "開", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            }
            // An opened or used-up packet starts its details screen instead of a dialog. That
            // start is left in the queue for started() to take.
            return !open.isEmpty() || shadowOf(chat).peekNextStartedActivity() != null;
        });
        if (open.isEmpty()) {
            return false;
        }
        open.get(0).performClick();
        return true;
    }

    /** The next screen the activity starts that is of that class (others are passed over) */
    private static Intent started(final Activity from, Class<?> cls) throws Exception {
        final Intent[] got = {null};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each poll consumes one start, so intents of other classes are dropped on the way.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void normalPacketSentInAChatIsOpenedByTheFriendOnce() throws Exception {
        as(a, b, toB);
        ChatActivity chatA = chat(b);
        Intent send = bar(chatA, R.id.red_packet);
        // The chat gets result code 10 and the intent pay returns for this packet form. pay takes
        // the packet type and pairs of field id and text: 8.5 as the amount and a greeting.
        shadowOf(chatA).receiveResult(send, 10, pay(send, 0, R.id.edit_sendMoney + "", "8.5", R.id.edit_message + "", "新年好"));
        // The packet message exactly as b's socket got it, to be replayed later.
        JSONObject packet = next(toB, 17);
        lastMoneyRow(chatA, 1);
        // 100 minus 8.5 leaves 91.50 as soon as the packet is sent.
        assertEquals("91.50", balance(id(a)));

        // No queue is needed here because b's app now receives the packet through the replay on
        // a's socket, sockets.get(1).
        as(b, a, null);
        ChatActivity chatB = chat(a);
        sockets.get(1).emit("chat", packet);
        assertTrue(tapAndOpen(chatB, 1));
        RedPackageDetailsActivity details = open(RedPackageDetailsActivity.class, started(chatB, RedPackageDetailsActivity.class));
        assertEquals("8.50", text(details, R.id.money));
        assertEquals("新年好", text(details, R.id.text_view));
        assertEquals("91.50", balance(id(a)));
        assertEquals("8.50", balance(id(b)));
        // an opened packet shows its details again, no open dialog
        assertFalse(tapAndOpen(chatB, 1));
        assertNotNull(started(chatB, RedPackageDetailsActivity.class));
        assertEquals("8.50", balance(id(b)));
    }

    @Test
    public void passwordPacketOpensBySendingItsWord() throws Exception {
        as(a, b, toB);
        ChatActivity chatA = chat(b);
        Intent send = bar(chatA, R.id.red_packet);
        // Packet type 1 with a word field instead of a message.
        shadowOf(chatA).receiveResult(send, 10, pay(send, 1, R.id.edit_sendMoney + "", "2", R.id.edit_KL + "", "芝麻开门"));
        JSONObject packet = next(toB, 17);

        as(b, a, null);
        ChatActivity chatB = chat(a);
        sockets.get(1).emit("chat", packet);
        // Tapping this packet's row puts its word into b's input box instead of showing a dialog.
        lastMoneyRow(chatB, 1).performClick();
        waitFor(() -> "芝麻开门".equals(chatB.mEditTextContent.getText().toString()));
        chatB.sendBtn.performClick();
        // Sending the word is what pays out, so the wait is on b's balance.
        waitFor(() -> "2.00".equals(balance(id(b))));
        assertEquals("98.00", balance(id(a)));
    }

    @Test
    public void luckyGroupPacketIsSharedByItsMembers() throws Exception {
        groupId = ((Number) ((Map<?, ?>) StandIn.answer("createGroup", "userId", id(a) + "", "destIds", id(b) + "",
                "name", "红包群").get("data")).get("id")).longValue();
        as(a, b, toB);
        ChatGroupActivity groupA = group();
        Intent send = bar(groupA, R.id.red_packet);
        // The group bar marks its packet form with type 1.
        assertEquals(1, send.getIntExtra("type", 0));
        // Two shares out of a total of 10.
        shadowOf(groupA).receiveResult(send, 10, pay(send, 0, R.id.red_packet_count + "", "2", R.id.edit_sendMoney + "", "10"));
        JSONObject packet = next(toB, 17);
        // the sender takes a share too
        assertTrue(tapAndOpen(groupA, 1));
        assertNotNull(started(groupA, RedPackageDetailsActivity.class));

        as(b, a, null);
        ChatGroupActivity groupB = group();
        sockets.get(1).emit("chat", packet);
        assertTrue(tapAndOpen(groupB, 1));
        assertNotNull(started(groupB, RedPackageDetailsActivity.class));
        // a paid 10 out of 100 and got its own share back, so a minus 90 plus b must equal 10.00.
        // For example, shares of 3.20 and 6.80 give 93.20 minus 90 plus 6.80.
        assertEquals(new BigDecimal("10.00"), new BigDecimal(balance(id(a))).subtract(new BigDecimal("90")).add(new BigDecimal(balance(id(b)))));
        // taken up: the row shows the details
        assertFalse(tapAndOpen(groupB, 1));
        RedPackageDetailsActivity details = open(RedPackageDetailsActivity.class, started(groupB, RedPackageDetailsActivity.class));
        // One entry per share taken, by a and by b.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.mListView)).getAdapter().getItemCount());
    }

    @Test
    public void transferInAChatIsConfirmedByThePayee() throws Exception {
        as(a, b, toB);
        ChatActivity chatA = chat(b);
        Intent form = bar(chatA, R.id.transfer_group);
        // The transfer form is opened from the intent the bar started.
        TransferAccountsActivity transfer = open(TransferAccountsActivity.class, form);
        ((EditText) transfer.findViewById(R.id.ed_money)).setText("20");
        ((EditText) transfer.findViewById(R.id.ed_msg)).setText("饭钱");
        transfer.findViewById(R.id.btn_transfer).performClick();
        payWith123456();
        waitFor(transfer::isFinishing);
        // The form's result intent is handed to the chat with code 10, which makes the chat send
        // the transfer message.
        shadowOf(chatA).receiveResult(form, 10, shadowOf(transfer).getResultIntent());
        JSONObject sent = next(toB, 18);
        // 100 minus the 20 transferred.
        assertEquals("80.00", balance(id(a)));

        // toA is passed this time so the confirmation sent back to a can be checked.
        as(b, a, toA);
        ChatActivity chatB = chat(a);
        sockets.get(1).emit("chat", sent);
        lastMoneyRow(chatB, 1).performClick();
        Intent confirm = shadowOf(chatB).getNextStartedActivityForResult().intent;
        AffirmReceiveTransferActivity affirm = open(AffirmReceiveTransferActivity.class, confirm);
        // Waits for the transfer's amount to load before confirming.
        waitFor(() -> text(affirm, R.id.tv_money).length() > 0);
        affirm.findViewById(R.id.btn_receive).performClick();
        waitFor(affirm::isFinishing);
        // Handing the result back makes b's chat send the confirmation that a's queue receives.
        shadowOf(chatB).receiveResult(confirm, 10, shadowOf(affirm).getResultIntent());
        assertEquals("20.00", new JSONObject(next(toA, 20).getString("content")).getString("amount"));
        assertEquals("20.00", balance(id(b)));
    }

    /** Fills the AA form that the chat's bottom bar opens (a total of 10) and hands it back; the collection B gets */
    private JSONObject aa(Activity chat, String people, String note) throws Exception {
        Intent form = bar(chat, R.id.aa_group);
        SendAAActivity aa = open(SendAAActivity.class, form);
        ((EditText) aa.findViewById(R.id.ed_nums)).setText(people);
        ((EditText) aa.findViewById(R.id.ed_money)).setText("10");
        ((EditText) aa.findViewById(R.id.ed_content)).setText(note);
        aa.findViewById(R.id.sure_bt).performClick();
        // The form must finish with RESULT_OK; the chat receives that code with the form's result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(aa).getResultCode());
        shadowOf(chat).receiveResult(form, Activity.RESULT_OK, shadowOf(aa).getResultIntent());
        // The collection message's content is itself a JSON string, parsed here.
        return new JSONObject(next(toB, 40).getString("content"));
    }

    /** AA from a friend's chat: the stand-in starts the collection (destType 1) and the friend gets it */
    @Test
    public void aaCollectionStartedWithAFriend() throws Exception {
        as(a, b, toB);
        JSONObject content = aa(chat(b), "2", "打车");
        // A total of 10 split between 2 people gives 5.00 each.
        assertEquals("5.00", content.getString("amount"));
        assertEquals("1", content.getString("destType"));
        assertEquals(id(b) + "", content.getString("destId"));
        assertNotNull(content.getString("id"));
    }

    /** AA from the group's bottom bar: the members get the collection with each one's share */
    @Test
    public void aaCollectionStartedInAGroup() throws Exception {
        groupId = ((Number) ((Map<?, ?>) StandIn.answer("createGroup", "userId", id(a) + "", "destIds", id(b) + "",
                "name", "AA群").get("data")).get("id")).longValue();
        as(a, b, toB);
        JSONObject content = aa(group(), "3", "聚餐");
        // 10 split among 3 gives 3.333…, shown rounded up to 3.34. depositId carries the total,
        // 10.00.
        assertEquals("3.34", content.getString("amount"));
        assertEquals("10.00", content.getString("depositId"));
        assertEquals(groupId + "", content.getString("destId"));
    }
}
