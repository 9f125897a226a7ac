/*
 * Holds process-wide client state in public static fields that any code can read or write, and
 * fills them in onCreate: the server base address from resources, the Sugar database, and the font
 * size and do-not-disturb settings restored from shared preferences. initSocket swaps in a new IM
 * socket, turns its connect and disconnect events into EventBus posts, and passes each
 * acknowledged chat payload to ServiceDataAnalyse.
 */
package com.cyleto.im.samimpro.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.callmain.RtcSdpObserver;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.utils.ServiceDataAnalyse;
import com.cyleto.im.samimpro.utils.SharedPreferencesUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.orm.SugarContext;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.EventBusType;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * 应用入口：全局状态、Sugar 数据库和 IM 的 socket 连接。
 */
public class App extends Application {

    private static final String TAG = "App";

    private static App instance;

    /**
     * 服务器地址：PGNets 的各个基地址都由它开始。来自资源 server_url (res/values/server.xml)。
     */
    public static String loginUrl;

    /** IM 长连接，initSocket 建立；为 null 或未连接时调用方会重新 initSocket。 */
    public static Socket socket;

    /** 当前登录的用户 */
    public static UserEntivity userEntivity;

    /** 当前打开的会话（好友/群/公众号）id，没有打开时为 -1 */
    public static long destid = -1L;

    /** 音视频通话的对方 id */
    public static String rtcdestid;

    /** 字体缩放倍数 */
    public static float fontSize = 1.0f;

    /** 当前打开的聊天页 */
    public static Activity chatActivity;

    /** 登录时的手机号 */
    public static String phone;

    /** 免打扰：开关和起止时间 (HH:mm) */
    public static boolean doNotDisturb = false;
    public static String startTime = "14:00";
    public static String endTime = "22:00";

    /** 主动退出登录（或被挤下线）后为 true */
    public static boolean isManualLogout = false;

    /** 正在音视频通话 */
    public static boolean iscallvideoing = false;

    public static PeerConnection pc;
    public static PeerConnectionFactory pcFactory;
    public static RtcSdpObserver observer = new RtcSdpObserver();

    private static long lastClickTime;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToolsUtils.context = this;
        loginUrl = getString(R.string.server_url);
        // Must run before any SugarRecord query; onTerminate undoes it.
        SugarContext.init(this);
        // 设置页存下的字体大小（SetFontSizeActivity）和免打扰（SetDonotDisturbActivity），启动时读回
        fontSize = BaseActivity.fontSize = (Float) SharedPreferencesUtils.getParam(this, "fontSize", 1.0f);
        // These defaults match the field initializers, so when nothing is stored, do-not-disturb
        // stays off with a 14:00 to 22:00 window.
        doNotDisturb = (Boolean) SharedPreferencesUtils.getParam(this, "donotdisturb", false);
        startTime = (String) SharedPreferencesUtils.getParam(this, "DNDStartTime", "14:00");
        endTime = (String) SharedPreferencesUtils.getParam(this, "DNDEndTime", "22:00");
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * 连接 IM 服务：host 为登录返回的 socket 地址（如 http://127.0.0.1:9092），token 为登录凭证。
     * 旧连接先关闭。连上后发 "1115"（收起连接中提示），断开时发 9030（主页 5 秒后重连）；
     * 服务器推送的 "chat" 交给 ServiceDataAnalyse 解析，并回 ack。
     */
    public static synchronized void initSocket(String host, String token) {
        if (socket != null) {
            // Removing every listener first stops the old socket's disconnect handler from posting
            // SOCKET_DISCONNECT_STATE when the connection is replaced on purpose.
            socket.off();
            socket.disconnect();
            socket = null;
        }
        IO.Options options = new IO.Options();
        // forceNew gives this socket its own Manager instead of a shared one, and reconnection
        // lets the library retry after a drop by itself.
        options.forceNew = true;
        options.reconnection = true;
        try {
            // Example: host h and token t give h?token=t&device=1. If this throws, the trace is
            // printed, the method returns and socket stays null.
            socket = IO.socket(host + "?token=" + token + "&device=1", options);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.i(TAG, "socket 连接建立");
                EventBus.getDefault().post("1115");
            }
        }).on("chat", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // 回调ack，确认收到数据
                if (args.length > 0 && args[args.length - 1] instanceof Ack) {
                    ((Ack) args[args.length - 1]).call();
                }
                // Parsing runs after the ack, so receipt is confirmed even if onMessage throws;
                // args still holds the Ack as its last element when one arrived.
                ServiceDataAnalyse.onMessage(args);
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.i(TAG, "socket 连接断开");
                EventBus.getDefault().post(EventBusType.SOCKET_DISCONNECT_STATE);
            }
        });
        socket.connect();
    }

    /**
     * 两次调用相隔不到 time 毫秒时返回 true（连点）。
     */
    public static boolean isFastClick(int time) {
        // lastClickTime is shared by all callers and moves only on accepted calls. Example with
        // time 500: a call accepted at 1000, then 1300 returns true, and 1600 returns false and
        // becomes the new mark.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < time) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
