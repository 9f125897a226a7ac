package com.cyleto.im.samimpro.callmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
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

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Call messages from a friend reach the main screen as the events it handles (ServiceDataAnalyse):
 * 150/151 a call (150), 152/153 answered (152), 154/155/156 refused, cancelled or hung up (1670).
 * Test-excluded until ServiceDataAnalyse joins the build.
 */
@RunWith(RobolectricTestRunner.class)
public class CallDispatchTest {

    private final List<EventBusTypeData> events = new CopyOnWriteArrayList<>();
    private Socket other;

    @Subscribe
    public void onEvent(EventBusTypeData event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // ServiceDataAnalyse reads the top task first; on a device the app's own task is there.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(App.getInstance(), "com.cyleto.im.samimpro.uis.activities.MainActivity");
        shadowOf((ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        other.disconnect();
        App.socket.off();
        App.socket.disconnect();
        App.socket = null;
        App.userEntivity = null;
    }

    @Test
    public void callMessagesBecomeMainScreenEvents() throws Exception {
        StubServerProcess server = StubServerProcess.shared();
        App.loginUrl = server.httpUrl();
        PGNets.newInstance();
        Map<String, Object> a = register(server);
        ToolsUtils.doLogin(PGService.getInstance(), "86", Robolectric.buildActivity(Activity.class).setup().get(),
                (String) a.get("mobile"), "pw123456");
        waitFor(() -> App.socket != null && App.socket.connected());
        String me = ToolsUtils.getMyUserId();
        Map<String, Object> b = register(server);
        long otherId = ((Number) b.get("id")).longValue();
        ImFriendEntivity friend = new ImFriendEntivity();
        friend.setId(otherId);
        friend.setCurrentid(Long.parseLong(me));
        friend.save();
        other = IO.socket(server.socketUrl() + "?token=" + b.get("token") + "&device=1");
        other.connect();
        waitFor(() -> other.connected());

        int[] types = {151, 153, 156};
        for (int type : types) {
            other.emit("chat", new JSONObject().put("msgId", "c-" + type + "-" + System.nanoTime())
                    .put("fromId", otherId).put("destId", Long.parseLong(me)).put("fromType", 1)
                    .put("fromName", "B").put("messageType", type).put("content", "chan-1"));
            waitFor(() -> events.size() > 0);
            EventBusTypeData event = events.remove(0);
            assertEquals(type == 151 ? 150 : type == 153 ? 152 : 1670, event.getType());
            JSONObject data = new JSONObject(event.getMsg());
            assertEquals(type, data.getInt("messageType"));
            assertEquals(otherId, data.getLong("fromId"));
            assertEquals("chan-1", data.getString("content"));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> register(StubServerProcess server) throws Exception {
        String mobile = "1383" + String.format("%07d", (System.nanoTime() / 1000) % 10000000);
        Request request = new Request.Builder().url(server.httpUrl() + "register")
                .post(new FormBody.Builder().add("mobile", mobile).add("password", "pw123456")
                        .add("nickName", "u" + mobile).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return (Map<String, Object>) new Gson().fromJson(response.body().string(), Map.class).get("data");
        }
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
