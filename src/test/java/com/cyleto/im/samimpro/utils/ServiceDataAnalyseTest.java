/*
 * Feeds chat messages into ServiceDataAnalyse.onMessage, either directly as JSON strings or
 * through a live socket.io connection to StubServerProcess. It then checks the rows written to the
 * ImMessage, MessageEntivity, ReadedEntity and SessionBean tables and the objects posted on the
 * default EventBus. setUp puts the main screen on top, logs in user ME through App.userEntivity
 * and registers this test as a catch-all subscriber, and tearDown undoes both. The friend helper
 * saves the friendship rows that decide whether a sender is accepted. The message helper builds
 * the same JSON payload each time, so the cases differ only in sender, destination, fromType,
 * messageType, id and content.
 */
package com.cyleto.im.samimpro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.ReadedEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.uis.beans.SessionBean;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The socket's incoming traffic: a message another user sends arrives through the stand-in and
 * is parsed, stored and posted; then ServiceDataAnalyse's branches by message type that the chat
 * screens rest on (who counts as sender, what is dropped, what each type becomes).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataAnalyseTest {

    /**
     * Fixed ids for the direct-call tests; the socket test replaces the logged-in id with ids the
     * server issues.
     */
    private static final long ME = 100;
    private static final long FRIEND = 200;
    private static final long GROUP = 300;

    /**
     * Copy-on-write, so the test thread can iterate the list in posted while a poster on another
     * thread adds to it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandIn.mainScreenOnTop();
        UserEntivity me = new UserEntivity();
        me.setId(ME);
        App.userEntivity = me;
        // A @Subscribe method taking Object means every event posted on the default bus lands in
        // events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is shared across tests, so unregistering stops this instance from
        // collecting events after its test ends.
        EventBus.getDefault().unregister(this);
        StandIn.logOut();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void textFromAnotherUserArrivesIsStoredAndPosted() throws Exception {
        StubServerProcess server = StandIn.use();
        Socket other = null;
        try {
            Map<String, Object> a = StandIn.register("13911110001", "pw");
            Map<String, Object> b = StandIn.register("13911110002", "pw");
            long aId = StandIn.id(a);
            long bId = StandIn.id(b);
            UserEntivity me = new UserEntivity();
            me.setId(aId);
            // App.userEntivity must carry A's server-issued id rather than ME, so onMessage treats
            // B as the other party.
            App.userEntivity = me;
            friend(aId, bId);
            // A connects through the app's own socket setup, while B uses a raw socket.io client
            // that passes its token and device in the query string.
            App.initSocket(server.socketUrl(), (String) a.get("token"));
            other = IO.socket(server.socketUrl() + "?token=" + b.get("token") + "&device=1");
            other.connect();
            long end = System.currentTimeMillis() + 20000;
            // Polls for up to 20 s until both sockets report connected. end also bounds the send
            // loop below, so both waits share one 20 s budget.
            while (!(App.socket.connected() && other.connected()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }

            JSONObject text = new JSONObject(message(bId, aId, 1, 2, "m-socket", "你好"));
            // sent again (same msgId, which ServiceDataAnalyse keeps once) while the stand-in may not
            // yet know A's connection
            long resend = 0;
            List<ImMessage> rows = null;
            while (System.currentTimeMillis() < end) {
                // resend starts at 0, so the first pass emits at once; after that the message is
                // emitted again every 2000 ms until it is stored.
                if (System.currentTimeMillis() > resend) {
                    other.emit("chat", text);
                    resend = System.currentTimeMillis() + 2000;
                }
                // Runs the tasks queued on the main looper, so work handed to it from the socket
                // thread can finish before the tables are checked.
                shadowOf(Looper.getMainLooper()).idle();
                rows = ImMessage.find(ImMessage.class, "msg_id=?", "m-socket");
                // The loop exits only when both a message row and a conversation row exist, since
                // the assertions below read both.
                if (rows.size() > 0 && !MessageEntivity.listAll(MessageEntivity.class).isEmpty()) {
                    break;
                }
                Thread.sleep(50);
            }
            // Exactly one row despite the repeated emits, because a msgId that is already stored
            // is kept once.
            assertEquals(1, rows.size());
            assertEquals("你好", rows.get(0).getContent());
            assertEquals(0, (int) rows.get(0).getType());
            // uniqueness is the own id, "_", then the other id, so with A logged in and B sending
            // it is aId_bId.
            assertEquals(aId + "_" + bId, rows.get(0).getUniqueness());
            MessageEntivity conversation = MessageEntivity.listAll(MessageEntivity.class).get(0);
            // The conversation is keyed from the local user's side: fromid is A and destid is B
            // even though B sent it, and messageNum counts this one unread message.
            assertEquals(aId, conversation.getFromid());
            assertEquals(bId, conversation.getDestid());
            assertEquals(1, conversation.getMessageNum());
            assertTrue(posted(ImMessage.class));
        } finally {
            if (other != null) {
                other.disconnect();
            }
        }
    }

    @Test
    public void textFromAFriendBecomesAReceivedTextInItsConversation() {
        friend(ME, FRIEND);

        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 2, "m1", "hi"));

        ImMessage row = only("m1");
        assertEquals(0, (int) row.getType());
        assertEquals(ME + "_" + FRIEND, row.getUniqueness());
        List<MessageEntivity> conversations = MessageEntivity.find(MessageEntivity.class,
                "fromid=? and destid=? and uniqueness=?", ME + "", FRIEND + "", "_");
        assertEquals(1, conversations.size());
        assertEquals("hi", conversations.get(0).getContent());
        assertTrue(posted(ImMessage.class));
        assertTrue(posted(MessageEntivity.class));
    }

    @Test
    public void ownMessageFromAnotherDeviceIsStoredAsSent() {
        // No friend row is saved here. A message whose fromId is the logged-in user is still
        // stored, with type 1 and the same ME_FRIEND key as a received one.
        ServiceDataAnalyse.onMessage(message(ME, FRIEND, 1, 2, "m2", "sent elsewhere"));

        ImMessage row = only("m2");
        assertEquals(1, (int) row.getType());
        assertEquals(ME + "_" + FRIEND, row.getUniqueness());
    }

    @Test
    public void strangersBlockedSendersAndRepeatsAreDropped() {
        // Three filters in turn: with no friend row the message is dropped, with isBlack "1" it is
        // dropped, and a second onMessage with the same msgId adds nothing.
        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 2, "m3", "not a friend"));
        assertEquals(0, ImMessage.find(ImMessage.class, "msg_id=?", "m3").size());

        ImFriendEntivity blocked = friend(ME, FRIEND);
        blocked.setIsBlack("1");
        blocked.save();
        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 2, "m4", "blocked"));
        assertEquals(0, ImMessage.find(ImMessage.class, "msg_id=?", "m4").size());

        blocked.setIsBlack("0");
        blocked.save();
        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 2, "m5", "twice"));
        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 2, "m5", "twice"));
        assertEquals(1, ImMessage.find(ImMessage.class, "msg_id=?", "m5").size());
    }

    @Test
    public void groupTextIsStoredUnderTheGroup() {
        // fromType 2 is the group case, and no friend row is needed for it to be stored.
        ServiceDataAnalyse.onMessage(message(FRIEND, GROUP, 2, 2, "m6", "to the group"));

        ImMessage row = only("m6");
        assertEquals(0, (int) row.getType());
        // The group key uses a double underscore, ME__GROUP. fromid and destid are swapped
        // relative to the JSON: fromid holds the group and destid holds the sender.
        assertEquals(ME + "__" + GROUP, row.getUniqueness());
        assertEquals(GROUP, (long) row.getFromid());
        assertEquals(FRIEND, (long) row.getDestid());
    }

    @Test
    public void imageVoiceWithdrawAndReadReceiptTakeTheirTypes() {
        friend(ME, FRIEND);

        // Stored types differ from wire types: 3 is stored as 2, 16 as 4 and 32 as 18, as the
        // assertions below show.
        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 3, "img", "http://127.0.0.1/a.jpg"));
        assertEquals(2, (int) only("img").getType());

        // Voice content is itself JSON, and its url is copied into the user_voice_url column.
        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 16, "voice", "{\"url\":\"http://127.0.0.1/v.amr\",\"time\":3}"));
        assertEquals(4, (int) only("voice").getType());
        assertEquals(1, ImMessage.find(ImMessage.class, "msg_id=? and user_voice_url=?", "voice", "http://127.0.0.1/v.amr").size());

        // The withdraw content names a target msgId. The target row (img) is deleted, and the
        // withdraw itself is kept as a type-18 row.
        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 32, "withdraw", "{\"msgid\":\"img\"}"));
        assertEquals(0, ImMessage.find(ImMessage.class, "msg_id=?", "img").size());
        assertEquals(18, (int) only("withdraw").getType());

        // Read-receipt content is a JSON array of ids, and the id given here gets a ReadedEntity
        // row with that msgid.
        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 33, "read", "[{\"id\":\"voice\"}]"));
        assertEquals(1, ReadedEntity.find(ReadedEntity.class, "msgid=?", "voice").size());
    }

    @Test
    public void messageArrivingWithNoRunningTaskIsStillStored() {
        // An empty running-task list covers the path where no task is found; storing the message
        // must not depend on it.
        shadowOf((ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        friend(ME, FRIEND);

        ServiceDataAnalyse.onMessage(message(FRIEND, ME, 1, 2, "no-task", "hi"));

        assertEquals("hi", only("no-task").getContent());
    }

    @Test
    public void offlineSyncSkipsASessionOfType7AndKeepsTheOthers() throws Exception {
        friend(ME, FRIEND);
        friend(ME, FRIEND + 1);
        JSONArray sessions = new JSONArray()
                .put(new JSONObject().put("fromType", "1").put("fromId", "" + FRIEND).put("msgCount", "1")
                        .put("newMsg", message(FRIEND, ME, 1, 7, "deleted", "")))
                .put(new JSONObject().put("fromType", "1").put("fromId", "" + (FRIEND + 1)).put("msgCount", "1")
                        .put("newMsg", message(FRIEND + 1, ME, 1, 2, "text", "hi")));

        // A sync arrives as messageType 1000 from ME to ME. Its content holds a sessions array,
        // and each session carries a newMsg in the normal message format.
        ServiceDataAnalyse.onMessage(message(ME, ME, 1, 1000, "sync", new JSONObject().put("sessions", sessions).toString()));

        // The session whose newMsg has messageType 7 leaves no SessionBean, the other session
        // leaves one, and the Integer 1003 is posted on the EventBus.
        assertEquals(0, SessionBean.find(SessionBean.class, "from_id=?", "" + FRIEND).size());
        assertEquals(1, SessionBean.find(SessionBean.class, "from_id=?", "" + (FRIEND + 1)).size());
        assertTrue(events.contains(1003));
    }

    /**
     * Saves a non-blocked friend row linking id to account me, and returns it so a test can change
     * isBlack and save it again.
     */
    private static ImFriendEntivity friend(long me, long id) {
        ImFriendEntivity friend = new ImFriendEntivity();
        friend.setId(id);
        friend.setCurrentid(me);
        friend.setName("friend" + id);
        friend.setIsBlack("0");
        friend.save();
        return friend;
    }

    /** A message as the sender emits it and the stand-in relays it. */
    private static String message(long from, long dest, int fromType, int messageType, String msgId, String content) {
        // Every value, numbers included, is put as a string. org.json's checked JSONException
        // becomes an AssertionError, so callers need no throws clause.
        try {
            JSONObject m = new JSONObject();
            m.put("version", "1");
            m.put("devType", "1");
            m.put("geoId", "0");
            m.put("msgId", msgId);
            m.put("fromId", "" + from);
            m.put("fromType", "" + fromType);
            m.put("destId", "" + dest);
            m.put("content", content);
            m.put("messageType", "" + messageType);
            m.put("sendTime", "" + System.currentTimeMillis());
            m.put("receiveTime", "0");
            m.put("status", "0");
            m.put("imageIconUrl", "");
            m.put("fromName", "sender");
            return m.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fails unless exactly one row has this msgId, so it also checks that no duplicate was stored.
     */
    private static ImMessage only(String msgId) {
        List<ImMessage> rows = ImMessage.find(ImMessage.class, "msg_id=?", msgId);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /**
     * True if any collected event is an instance of type, subclasses included.
     */
    private boolean posted(Class<?> type) {
        for (Object event : events) {
            if (type.isInstance(event)) {
                return true;
            }
        }
        return false;
    }
}
