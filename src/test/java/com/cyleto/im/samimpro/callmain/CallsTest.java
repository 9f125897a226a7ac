/*
 * Drives the app's call screens under Robolectric against StandIn's server, playing the friend
 * through two sockets: its chat socket (device "1", filling received) and, where a test needs it,
 * its signalling socket (device "3", filling signals). setUp logs in a fresh user, saves the
 * friend, connects the chat socket, gives MediaPlayer default media info and grants camera,
 * microphone and storage permissions. Screens open through open, which keeps their controllers, so
 * tearDown destroys them newest first before closing sockets and logging out. next waits for one
 * message type while running the main looper.
 */
package com.cyleto.im.samimpro.callmain;

import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.audiovideo.SelectGroupUserBean;
import com.cyleto.im.samimpro.audiovideo.StartSelectUserActivity;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.sound.ChatCallActivity;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.activities.CallFriendActivity;
import com.cyleto.im.samimpro.uis.activities.CallFriendAgreeActivity;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.socket.client.Socket;

/**
 * Calls against the server stand-in: logged in as one user (the app), the friend connected with
 * sockets of its own, its chat connection and its call signalling connection (device=3).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private StubServerProcess server;
    private String me;
    private long otherId;
    private String otherToken;
    private Socket other;
    private Socket otherSignal;
    /**
     * Messages the friend's chat socket receives. next removes them by type and leaves the others
     * in place.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Messages the friend's signalling socket receives; it stays empty until a test connects
     * otherSignal.
     */
    private final BlockingQueue<JSONObject> signals = new LinkedBlockingQueue<>();
    /**
     * open inserts at index 0, so tearDown pauses, stops and destroys the screens in reverse order
     * of opening.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.use();
        StandIn.login(StandIn.newUser("1382"));
        me = ToolsUtils.getMyUserId();
        Map<String, Object> b = StandIn.newUser("1382");
        otherId = StandIn.id(b);
        otherToken = (String) b.get("token");
        ImFriendEntivity friend = new ImFriendEntivity();
        friend.setId(otherId);
        friend.setCurrentid(Long.parseLong(me));
        friend.setName("B");
        friend.save();
        other = connect("1", received);
        // Any data source gets default media info, so screens that set a source on a MediaPlayer
        // can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Granted up front, so the call screens go on without asking for permissions.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // Screens are taken down before the sockets and the login go, so their destroy code
            // still has a connection and a user.
            c.pause().stop().destroy();
        }
        other.disconnect();
        if (otherSignal != null) {
            otherSignal.disconnect();
        }
        RtcUtil.disposd();
        StandIn.logOut();
    }

    @Test
    public void callFromTheChatAsksTheFriendByVoiceAndByVideo() throws Exception {
        CallFriendActivity voice = open(CallFriendActivity.class, new Intent().putExtra("destid", otherId).putExtra("type", "voice"));
        // A voice call sends 150 to the friend, from the logged-in user, with content ending in
        // the caller's id.
        JSONObject request = next(received, 150);
        assertEquals(me, request.getString("fromId"));
        assertTrue(request.getString("content").endsWith(me));

        voice.findViewById(R.id.btn_canale_video).performClick();
        // Cancelling sends 156. Its content is itself JSON text, hence the nested JSONObject, and
        // the screen finishes.
        assertEquals("", new JSONObject(next(received, 156).getString("content")).getString("msgString"));
        assertTrue(voice.isFinishing());

        // The same screen with type "video" asks with 151 instead of 150.
        open(CallFriendActivity.class, new Intent().putExtra("destid", otherId).putExtra("type", "video"));
        next(received, 151);
    }

    @Test
    public void incomingCallIsShownAndAcceptedIntoTheCall() throws Exception {
        // request(151) is a video call from "B", so the title reads as B's video request.
        CallFriendAgreeActivity incoming = open(CallFriendAgreeActivity.class, new Intent().putExtra("data", request(151)));
        assertEquals("B请求发起视频通话", ((TextView) incoming.findViewById(R.id.tv_ca_name)).getText().toString());

        incoming.findViewById(R.id.btn_agree_vido).performClick();

        // Reads the intent the accepting screen started without running it. fromid travels as an
        // int extra, so otherId is compared with getIntExtra.
        Intent call = shadowOf(incoming).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("chan-1", call.getStringExtra("ecHANEL"));
        assertEquals(otherId, call.getIntExtra("fromid", 0));
        assertEquals(151, call.getIntExtra("type", 0));
        assertEquals("chan-1", next(received, 153).getString("content"));
        assertTrue(incoming.isFinishing());
    }

    @Test
    public void refusedCallTellsTheCaller() throws Exception {
        CallFriendAgreeActivity incoming = open(CallFriendAgreeActivity.class, new Intent().putExtra("data", request(150)));
        incoming.findViewById(R.id.btn_no_vido).performClick();

        // A refusal sends two messages: 154 carrying the channel, and 21 whose JSON content
        // records the refusal. next picks each by type whatever order they arrive in.
        assertEquals("chan-1", next(received, 154).getString("content"));
        assertEquals("通话已拒绝", new JSONObject(next(received, 21).getString("content")).getString("msgString"));
        assertTrue(incoming.isFinishing());

        // the caller's screen closes on 155, which the main screen posts for the refusal
        CallFriendActivity calling = open(CallFriendActivity.class, new Intent().putExtra("destid", otherId).putExtra("type", "voice"));
        // The Integer 155 is posted directly, as the main screen would post it after a refusal.
        EventBus.getDefault().post(155);
        assertTrue(calling.isFinishing());
    }

    @Test
    public void callerSendsTheOfferAndItsCandidate() throws Exception {
        // The signalling socket connects before the screen opens, so the offer (47) and candidate
        // (49) it sends right away are caught.
        otherSignal = connect("3", signals);
        // With type 153 the screen takes the offering side, and fromid is passed as an int.
        open(ChatCallActivity.class, new Intent().putExtra("ecHANEL", "chan-1").putExtra("fromid", (int) otherId).putExtra("type", 153));

        JSONObject offer = next(signals, 47);
        assertEquals(me, offer.getString("fromId"));
        assertEquals("offer", new JSONObject(offer.getString("content")).getString("type"));
        JSONObject candidate = new JSONObject(next(signals, 49).getString("content"));
        assertTrue(candidate.getString("candidate").startsWith("candidate:"));
        // Signalling uses only the device "3" connection, so the chat socket must have received
        // nothing.
        assertTrue(received.isEmpty());
    }

    /** The signalling connection answers an offer (47) and takes answers (48) and candidates (49) without reply. */
    @Test
    public void signallingAnswersOffersOnly() throws Exception {
        open(ChatCallActivity.class, new Intent().putExtra("ecHANEL", "chan-1").putExtra("fromid", (int) otherId).putExtra("type", 151));
        // Waits for the screen's own signalling socket, so the friend's signals below are not sent
        // before the app can receive them.
        waitFor(30000, () -> ChatApplication.socket != null && ChatApplication.socket.connected());
        otherSignal = connect("3", signals);

        // Sent in the order candidate, answer, offer. Only the offer should get a reply: a 48
        // answer addressed back to the friend.
        emitSignal(49, new JSONObject().put("sdpMid", "0").put("sdpMLineIndex", 0).put("candidate", "candidate:1 1 UDP 1 127.0.0.1 9 typ host"));
        emitSignal(48, new JSONObject().put("type", "answer").put("sdp", "v=0"));
        emitSignal(47, new JSONObject().put("type", "offer").put("sdp", "v=0 offer"));

        // The reply to the offer comes with a candidate of the app's own (49). It is taken out
        // here so the queue can be checked empty below.
        next(signals, 49);
        JSONObject answer = next(signals, 48);
        assertEquals(me, answer.getString("fromId"));
        assertEquals(String.valueOf(otherId), answer.getString("destId"));
        assertEquals("answer", new JSONObject(answer.getString("content")).getString("type"));
        // Half a second for any late reply to the candidate or answer. None must come.
        Thread.sleep(500);
        assertTrue(signals.isEmpty());
    }

    /** A video call from the chat that the friend never answers gives up after 30 s */
    @Test
    public void unansweredVideoCallGivesUp() throws Exception {
        // The callee id goes on App.rtcdestid rather than in the intent, and must be set before
        // the screen opens.
        App.rtcdestid = String.valueOf(otherId);
        Maincallactivity call = open(Maincallactivity.class, new Intent().putExtra("type", "0").putExtra("headurl", ""));
        // A 40 s wait covers the screen's 30 s give-up with room to spare.
        waitFor(40000, call::isFinishing);
        assertEquals(Maincallactivity.CALL_VIDEO_CANCLE, shadowOf(call).getResultCode());
    }

    @Test
    public void hangUpOnEitherSideEndsTheCall() throws Exception {
        ChatCallActivity call = open(ChatCallActivity.class, new Intent().putExtra("ecHANEL", "chan-1").putExtra("fromid", (int) otherId).putExtra("type", 150));
        // isActive is a static flag the screen sets while it is open.
        assertTrue(ChatCallActivity.isActive);
        call.findViewById(R.id.btn_hang_up).performClick();
        // Hanging up sends 156 with the channel, then a 21 record whose duration reads 00:00
        // because no time has passed.
        assertEquals("chan-1", next(received, 156).getString("content"));
        assertEquals("通话时长：00:00", new JSONObject(next(received, 21).getString("content")).getString("msgString"));
        // The 21 record is stored locally and reaches send state 1 once the server acknowledges
        // it.
        waitFor(30000, () -> ImMessage.find(ImMessage.class, "message_type=? and send_state=?", "21", "1").size() == 1);
        assertTrue(call.isFinishing());

        // the friend hung up: the main screen passes its 156 on as 1660; one from someone else does not end it
        ChatCallActivity second = open(ChatCallActivity.class, new Intent().putExtra("ecHANEL", "chan-2").putExtra("fromid", (int) otherId).putExtra("type", 152));
        // The first post comes from a different sender id and must leave the screen open. The
        // matching post carries the id as a string.
        EventBus.getDefault().post(new EventBusTypeData(1660, new JSONObject().put("fromId", otherId + 1).toString()));
        assertFalse(second.isFinishing());
        EventBus.getDefault().post(new EventBusTypeData(1660, new JSONObject().put("fromId", String.valueOf(otherId)).toString()));
        assertTrue(second.isFinishing());
        // getTime formats seconds as mm:ss: 65 s is 1 minute 5 seconds, "01:05".
        assertEquals("01:05", ChatCallActivity.getTime(65));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void groupCallMembersArePicked() throws Exception {
        // Three members of group 77: the logged-in user, the friend, and a third id.
        for (long uid : new long[]{Long.parseLong(me), otherId, otherId + 1}) {
            GroupFriendEntivity member = new GroupFriendEntivity();
            member.setUid(uid);
            member.setBelongGroupId(77L);
            member.setName("m" + uid);
            member.save();
        }
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        // start opens the picker for group "77" for a result. Its intent is read from the shadow
        // and opened through open, so it is torn down like the rest.
        StartSelectUserActivity.start(group, "77");
        Intent intent = shadowOf(group).getNextStartedActivityForResult().intent;
        StartSelectUserActivity select = open(StartSelectUserActivity.class, intent);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        click(list, 0, 0); // oneself: not selectable
        click(list, 1, 0);
        click(list, 2, 0);
        // Head position 1 is the second pick, otherId + 1, so only the friend stays picked.
        click((RecyclerView) select.findViewById(R.id.recycler_head), 1, R.id.image_head); // a picked head: unpicked
        select.findViewById(R.id.ok).performClick();

        // The picker returns RESULT_OK with the picks as a serializable list under "selectData".
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<SelectGroupUserBean> picked = (List<SelectGroupUserBean>) shadowOf(select).getResultIntent().getSerializableExtra("selectData");
        assertEquals(1, picked.size());
        assertEquals(Long.valueOf(otherId), picked.get(0).getGroupFriendEntivity().getUid());
    }

    private void click(RecyclerView list, int position, int viewId) {
        // Idling the looper and laying out at 480×800 makes the adapter bind view holders; without
        // a layout, findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        android.view.View item = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
    }

    /** A call request as the friend's app sends it and ServiceDataAnalyse passes it on */
    private String request(int type) throws Exception {
        // Ids go as strings, with the channel "chan-1" as content, the form the incoming-call
        // screen reads from its "data" extra.
        return new JSONObject().put("fromId", String.valueOf(otherId)).put("fromName", "B")
                .put("destId", me).put("messageType", type).put("content", "chan-1").toString();
    }

    private void emitSignal(int type, JSONObject content) throws Exception {
        // devType 3 and the messageType mark this as signalling. The SDP or candidate JSON travels
        // as text in content, and nanoTime keeps msgId unique.
        JSONObject msg = new JSONObject().put("content", content.toString()).put("destId", me)
                .put("fromId", otherId).put("fromType", 1).put("devType", 3).put("messageType", type)
                .put("msgId", "s-" + System.nanoTime());
        otherSignal.emit("chat", msg);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass fills in the component, so one helper serves any screen. setup brings the
        // activity to resumed and visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(App.getInstance(), cls)).setup();
        controllers.add(0, c);
        return c.get();
    }

    private Socket connect(String device, BlockingQueue<JSONObject> queue) throws Exception {
        return StandIn.connect(server, otherToken, device, queue);
    }

    /** The first message of that type (others stay queued), running the main looper meanwhile */
    private static JSONObject next(BlockingQueue<JSONObject> queue, int type) throws Exception {
        // Up to 20 s. Each pass idles the main looper, so work the app posts there, such as its
        // sends, can run.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Iterating a LinkedBlockingQueue is weakly consistent, so messages arriving meanwhile
            // are seen on a later pass. remove takes out only the match.
            for (JSONObject m : queue) {
                if (m.getInt("messageType") == type) {
                    queue.remove(m);
                    return m;
                }
            }
            Thread.sleep(50);
        }
        // Fails the test and names the type that never came.
        throw new AssertionError("no message " + type);
    }
}
