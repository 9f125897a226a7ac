package com.cyleto.im.samimpro.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * The tests' side of the server stand-in (StubServerProcess): point the app at it, post forms to
 * it over plain HTTP as another user's app would, register users, log in, and wait for the app's
 * answers while running the main looper.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Points the app at the shared stand-in (App.loginUrl, PGNets) and returns it. */
    public static StubServerProcess use() throws IOException {
        return use(StubServerProcess.shared());
    }

    public static StubServerProcess use(StubServerProcess server) {
        App.loginUrl = server.httpUrl();
        PGNets.newInstance();
        return server;
    }

    /** Posts the form fields (name, value, name, value...) to a call of the stand-in the app points at; the answer's text. */
    public static String post(String call, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(App.loginUrl + call).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The answer of post() as Gson reads it (numbers as Double). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> answer(String call, String... fields) throws IOException {
        return new Gson().fromJson(post(call, fields), Map.class);
    }

    /** The "data" of an answer's text. */
    public static com.alibaba.fastjson.JSONObject data(String body) {
        return JSON.parseObject(body).getJSONObject("data");
    }

    /** Registers a user (more fields such as nickName, balance may follow); the answer's data: id, mobile, token... */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> register(String mobile, String password, String... more) throws IOException {
        String[] fields = new String[4 + more.length];
        fields[0] = "mobile";
        fields[1] = mobile;
        fields[2] = "password";
        fields[3] = password;
        System.arraycopy(more, 0, fields, 4, more.length);
        return (Map<String, Object>) answer("register", fields).get("data");
    }

    /** A new user with the password pw123456: mobile prefix plus 7 digits of the clock, nickName "u" + mobile. */
    public static Map<String, Object> newUser(String prefix) throws IOException {
        String mobile = prefix + String.format("%07d", (System.nanoTime() / 1000) % 10000000);
        return register(mobile, "pw123456", "nickName", "u" + mobile);
    }

    public static long id(Map<String, Object> user) {
        return ((Number) user.get("id")).longValue();
    }

    /** Logs the user (of newUser) in through ToolsUtils.doLogin, as the login screen does, until the IM socket is connected. */
    public static void login(Map<String, Object> user) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsUtils.doLogin(PGService.getInstance(), "86", activity, (String) user.get("mobile"), "pw123456");
        waitFor(30000, () -> App.socket != null && App.socket.connected());
        takenAsTheUsers(App.socket);
    }

    /** Takes the app as logged in as that user (App.userEntivity with the id only). */
    public static void loginAs(long id) {
        UserEntivity user = new UserEntivity();
        user.setId(id);
        App.userEntivity = user;
    }

    /** Makes two users friends on the stand-in: a asks, b accepts. */
    public static void befriend(Object a, Object b) throws IOException {
        post("requestFriend", "destType", "1", "destId", b + "", "userId", a + "");
        post("acceptRequest", "destId", a + "", "destType", "1", "userId", b + "");
    }

    /** Keeps that user here as a friend of me (not blacklisted), as the friend list does. */
    public static void saveFriend(long me, long id, String name) {
        ImFriendEntivity f = new ImFriendEntivity();
        f.setId(id);
        f.setCurrentid(me);
        f.setName(name);
        f.setIsBlack("0");
        f.save();
    }

    /**
     * Connects another user's app (its token, device 1 chat, 3 call signalling) to the stand-in's socket;
     * the chat messages it gets go to the queue (when there is one) and are acknowledged.
     */
    public static Socket connect(StubServerProcess server, Object token, String device,
                                 final BlockingQueue<JSONObject> queue) throws Exception {
        final Socket s = IO.socket(server.socketUrl() + "?token=" + token + "&device=" + device);
        if (queue != null) {
            s.on("chat", args -> {
                queue.add((JSONObject) args[0]);
                if (args[args.length - 1] instanceof Ack) {
                    ((Ack) args[args.length - 1]).call();
                }
            });
        }
        s.connect();
        waitFor(30000, s::connected);
        takenAsTheUsers(s);
        return s;
    }

    /**
     * An answered emit (1003, a confirmation of nothing) comes after the stand-in has taken the
     * connection as this user's, so what is sent to the user from now on reaches it.
     */
    private static void takenAsTheUsers(Socket s) throws Exception {
        final java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        s.emit("chat", new JSONObject().put("messageType", 1003).put("content", ""), (Ack) args -> answered.set(true));
        long end = System.currentTimeMillis() + 20000;
        while (!answered.get() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** ServiceDataAnalyse reads the top task first; on a device the app's own task is there. */
    public static void mainScreenOnTop() {
        Context app = App.getInstance();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.cyleto.im.samimpro.uis.activities.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(10000, done);
    }

    public static void waitFor(long timeoutMs, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Clicks a view bound with ButterKnife's @OnClick. Its debouncer keeps one static "enabled" flag that a
     * post to the clicked view sets again; a post left over from an activity of an earlier test never runs,
     * so it is set here first.
     */
    public static void click(Activity activity, int id) throws Exception {
        freeDebouncer();
        activity.findViewById(id).performClick();
    }

    /**
     * ButterKnife's click debouncer keeps one static "enabled" flag that a post to the clicked view sets
     * again; that post may never run before the looper is reset, so it is set here.
     */
    public static void freeDebouncer() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A fresh default EventBus: screens of earlier tests stay registered on the old one. */
    public static void freshEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Closes the app's IM socket and forgets the logged-in user. */
    public static void logOut() {
        if (App.socket != null) {
            App.socket.off();
            App.socket.disconnect();
            App.socket = null;
        }
        App.userEntivity = null;
    }

    /** The fragment of that class the activity holds (a tab of the main screen). */
    @SuppressWarnings("unchecked")
    public static <T extends android.support.v4.app.Fragment> T tab(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The answer of one call: its value, or its ApiException in error. */
    public static class Answer<T> {
        public T value;
        public ApiException error;
        boolean done;
    }

    /** Subscribes to a PGService call as the screens do and runs the main looper until it answers (10 s at most). */
    public static <T> Answer<T> call(Observable<T> observable) {
        final Answer<T> a = new Answer<>();
        observable.subscribe(new AbsAPICallback<T>() {
            @Override
            public void onNext(T t) {
                a.value = t;
                a.done = true;
            }

            @Override
            protected void onResultError(ApiException ex) {
                a.error = ex;
                a.done = true;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!a.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", a.done);
        return a;
    }
}
