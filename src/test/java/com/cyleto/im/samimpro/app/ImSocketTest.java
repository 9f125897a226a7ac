package com.cyleto.im.samimpro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.utils.SocketUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The IM connection against the server stand-in on 127.0.0.1: login connects the socket, a
 * message sent through SocketUtils reaches the other user and is acknowledged, and a dropped
 * connection is made again.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSocketTest {

    private StubServerProcess server;
    /** A stand-in of this test's own, for the one that is stopped and started again */
    private StubServerProcess own;
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Socket other;

    @Before
    public void setUp() throws Exception {
        use(StubServerProcess.shared());
        EventBus.getDefault().register(this);
    }

    private void use(StubServerProcess s) {
        server = s;
        App.loginUrl = s.httpUrl();
        PGNets.newInstance();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (other != null) {
            other.disconnect();
        }
        if (App.socket != null) {
            App.socket.off();
            App.socket.disconnect();
            App.socket = null;
        }
        App.userEntivity = null;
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

        assertEquals(server.socketUrl() + "___" + App.userEntivity.getToken(),
                ToolsUtils.savesocketstr(App.getInstance(), "", "", 2));
        assertTrue(events.contains("1115"));
    }

    @Test
    public void sentMessageReachesTheOtherUserAndIsAcknowledged() throws Exception {
        login();
        Map<String, Object> b = register();
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        other = IO.socket(server.socketUrl() + "?token=" + b.get("token") + "&device=1");
        other.on("chat", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                received.add((JSONObject) args[0]);
                if (args[args.length - 1] instanceof Ack) {
                    ((Ack) args[args.length - 1]).call();
                }
            }
        });
        other.connect();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return other.connected();
            }
        });

        String me = ToolsUtils.getMyUserId();
        long bId = ((Number) b.get("id")).longValue();
        final String msgId = "1-" + bId + "-" + me + "-" + System.currentTimeMillis();
        ImMessage message = ToolsUtils.getTbub(1, 1, 0, 1, msgId, Long.parseLong(me), 1, bId, "你好",
                2, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, me + "_" + bId, 0f, "");
        new SocketUtils().sendMessage(App.getInstance(), message, true);

        JSONObject got = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("你好", got.getString("content"));
        assertEquals(me, got.getString("fromId"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // send state 1: acknowledged by the server
                return ImMessage.find(ImMessage.class, "msg_id=? and send_state=?", msgId, "1").size() == 1;
            }
        });
    }

    @Test
    public void droppedConnectionIsMadeAgain() throws Exception {
        own = StubServerProcess.start();
        use(own);
        login();
        events.clear();

        own = own.restart();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(9030) && events.contains("1115") && App.socket.connected();
            }
        });
    }

    /** Registers a user on the stand-in and logs it in through ToolsUtils.doLogin. */
    private void login() throws Exception {
        Map<String, Object> a = register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsUtils.doLogin(PGService.getInstance(), "86", activity, (String) a.get("mobile"), "pw123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.socket != null && App.socket.connected();
            }
        });
        assertEquals(String.valueOf(((Number) a.get("id")).longValue()), ToolsUtils.getMyUserId());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> register() throws Exception {
        String mobile = "1381" + String.format("%07d", (System.nanoTime() / 1000) % 10000000);
        Request request = new Request.Builder().url(server.httpUrl() + "register")
                .post(new FormBody.Builder().add("mobile", mobile).add("password", "pw123456")
                        .add("nickName", "u" + mobile).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Map<String, Object> answer = new Gson().fromJson(response.body().string(), Map.class);
            return (Map<String, Object>) answer.get("data");
        }
    }

    /** Runs the main looper until the condition holds (the Rx answers and Toasts run there). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
