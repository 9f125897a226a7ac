/*
 * Tests the app's IM socket against StandIn's server and collects every EventBus event in a list
 * as it arrives. setUp picks the shared server and subscribes. Each test logs in a fresh user.
 * tearDown unsubscribes, disconnects any second user's socket, logs out and stops a server the
 * test started itself. The reconnection test runs its own server, so restarting it leaves the
 * shared one untouched.
 */
package com.cyleto.im.samimpro.app;

import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.utils.SocketUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Socket;

/**
 * The IM connection against the server stand-in on 127.0.0.1: login connects the socket, a
 * message sent through SocketUtils reaches the other user and is acknowledged, and a dropped
 * connection is made again.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSocketTest {

    /**
     * The server the app is pointed at; droppedConnectionIsMadeAgain replaces it with its own one.
     */
    private StubServerProcess server;
    /** A stand-in of this test's own, for the one that is stopped and started again */
    private StubServerProcess own;
    /**
     * Copy-on-write because events may be posted from socket threads while the test thread reads
     * the list in waitFor.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Socket other;

    @Before
    public void setUp() throws Exception {
        server = StandIn.use();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (other != null) {
            other.disconnect();
        }
        StandIn.logOut();
        if (own != null) {
            own.stop();
        }
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void loginConnectsTheSocketToTheServer() throws Exception {
        login();

        // The saved socket value is the server's socket URL and the login token joined by "___",
        // as returned by savesocketstr in mode 2.
        assertEquals(server.socketUrl() + "___" + App.userEntivity.getToken(),
                ToolsUtils.savesocketstr(App.getInstance(), "", "", 2));
        assertTrue(events.contains("1115"));
    }

    @Test
    public void sentMessageReachesTheOtherUserAndIsAcknowledged() throws Exception {
        login();
        Map<String, Object> b = StandIn.newUser("1381");
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        other = StandIn.connect(server, b.get("token"), "1", received);

        String me = ToolsUtils.getMyUserId();
        long bId = StandIn.id(b);
        // The current time makes the id unique, so the send-state query at the end matches only
        // this message.
        final String msgId = "1-" + bId + "-" + me + "-" + System.currentTimeMillis();
        ImMessage message = ToolsUtils.getTbub(1, 1, 0, 1, msgId, Long.parseLong(me), 1, bId, "你好",
                2, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, me + "_" + bId, 0f, "");
        new SocketUtils().sendMessage(App.getInstance(), message, true);

        // The second user's socket fills this queue. The wait is capped at 20 s, and a null result
        // fails the assert below.
        JSONObject got = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("你好", got.getString("content"));
        assertEquals(me, got.getString("fromId"));
        // send state 1: acknowledged by the server
        waitFor(30000, () -> ImMessage.find(ImMessage.class, "msg_id=? and send_state=?", msgId, "1").size() == 1);
    }

    @Test
    public void droppedConnectionIsMadeAgain() throws Exception {
        own = StubServerProcess.start();
        server = StandIn.use(own);
        login();
        // Events from the login are cleared, so the wait below only counts those that follow the
        // restart.
        events.clear();

        own = own.restart();

        // Reconnection shows as a 9030 and a fresh "1115" after the restart, together with the
        // app's socket being connected again.
        waitFor(30000, () -> events.contains(9030) && events.contains("1115") && App.socket.connected());
    }

    /** Registers a user on the stand-in and logs it in through ToolsUtils.doLogin. */
    private void login() throws Exception {
        Map<String, Object> a = StandIn.newUser("1381");
        StandIn.login(a);
        assertEquals(String.valueOf(StandIn.id(a)), ToolsUtils.getMyUserId());
    }
}
