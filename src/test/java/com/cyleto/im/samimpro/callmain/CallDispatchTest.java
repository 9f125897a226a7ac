/*
 * Checks that call messages a friend sends over its own socket reach the logged-in app as
 * EventBusTypeData events. Each event carries the mapped type, and its msg is the original message
 * as JSON text. setUp subscribes and puts the main screen on top. The test logs in, saves the
 * sender as a friend of the logged-in user, then sends 151, 153 and 156 one at a time, taking each
 * event off the list before sending the next.
 */
package com.cyleto.im.samimpro.callmain;

import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;

import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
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
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;

/**
 * Call messages from a friend reach the main screen as the events it handles (ServiceDataAnalyse):
 * 150/151 a call (150), 152/153 answered (152), 154/155/156 refused, cancelled or hung up (1670).
 * Test-excluded until ServiceDataAnalyse joins the build.
 */
@RunWith(RobolectricTestRunner.class)
public class CallDispatchTest {

    /**
     * Copy-on-write because events may arrive on socket threads while the test thread polls and
     * removes.
     */
    private final List<EventBusTypeData> events = new CopyOnWriteArrayList<>();
    private Socket other;

    @Subscribe
    public void onEvent(EventBusTypeData event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        StandIn.mainScreenOnTop();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        other.disconnect();
        StandIn.logOut();
    }

    @Test
    public void callMessagesBecomeMainScreenEvents() throws Exception {
        StubServerProcess server = StandIn.use();
        StandIn.login(StandIn.newUser("1383"));
        String me = ToolsUtils.getMyUserId();
        Map<String, Object> b = StandIn.newUser("1383");
        long otherId = StandIn.id(b);
        // The sender is stored as a friend whose currentid is the logged-in user's id, before its
        // socket connects.
        ImFriendEntivity friend = new ImFriendEntivity();
        friend.setId(otherId);
        friend.setCurrentid(Long.parseLong(me));
        friend.save();
        other = StandIn.connect(server, b.get("token"), "1", null);

        // One message for each mapping: 151 becomes 150, 153 becomes 152 and 156 becomes 1670. The
        // assertion below computes the expected type the same way.
        int[] types = {151, 153, 156};
        for (int type : types) {
            // msgId combines the type with nanoTime, so each message is distinct.
            other.emit("chat", new JSONObject().put("msgId", "c-" + type + "-" + System.nanoTime())
                    .put("fromId", otherId).put("destId", Long.parseLong(me)).put("fromType", 1)
                    .put("fromName", "B").put("messageType", type).put("content", "chan-1"));
            // Waits for an event, then removes it from the front, so each pass checks only the
            // event its own message caused.
            waitFor(30000, () -> events.size() > 0);
            EventBusTypeData event = events.remove(0);
            assertEquals(type == 151 ? 150 : type == 153 ? 152 : 1670, event.getType());
            // The event text is parsed back to confirm the type, sender and channel content passed
            // through unchanged.
            JSONObject data = new JSONObject(event.getMsg());
            assertEquals(type, data.getInt("messageType"));
            assertEquals(otherId, data.getLong("fromId"));
            assertEquals("chan-1", data.getString("content"));
        }
    }
}
