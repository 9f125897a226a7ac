/*
 * Drives one call screen. init reads the extras, starts WebRTC and a one-second timer, and
 * registers for EventBus events. Every way out (hang-up button, back key, peer hang-up event, new
 * call) ends in finish, and onDestroy tears the shared peer connection down. The static isActive,
 * recLen and current are shared across instances, so a replacing call screen keeps its own state
 * when the old one is destroyed.
 */
package com.cyleto.im.samimpro.sound;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.callmain.ChatApplication;
import com.cyleto.im.samimpro.callmain.RtcConnObserver;
import com.cyleto.im.samimpro.callmain.RtcListener;
import com.cyleto.im.samimpro.callmain.RtcUtil;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.utils.ConversationUtils;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * 一对一语音、视频通话中的界面。被叫方接听时（CallFriendAgreeActivity / CallFriendThreeActivity）、
 * 呼叫方收到接听（152/153，主页）时打开。extras：ecHANEL（呼叫消息的内容，作通话标识）、
 * fromid（对方 id）、type（消息类型：150/152 语音，151/153 视频；152/153 即本方是呼叫方）。
 * 通话走 WebRTC：呼叫方发 offer（47），被叫方回 answer（48），双方互发候选（49），都经信令 socket（ChatApplication）。
 * 挂断给对方发 156 并在会话里记下通话时长（21）；对方挂断（主页转来的 1660）或另接新来电（155）时关闭。
 */
public class ChatCallActivity extends BaseActivity implements RtcListener {

    /** 有通话在进行 */
    public static boolean isActive = false;
    /** 本次通话已进行的秒数 */
    public static int recLen = 0;
    /** 当前的通话页：新来电接听后旧页关闭时，不再清掉新页的状态 */
    private static ChatCallActivity current;

    private TextView tv_call_name, tv_call_type, tv_call_time;
    private Button btn_hang_up;
    private String channel;
    private int fromid;
    private int type;
    /**
     * One timer per screen; it is cancelled in onDestroy.
     */
    private final Timer timer = new Timer();

    /** 秒数显示为 分:秒，满一小时为 时:分:秒，如 65 为 "01:05" */
    public static String getTime(int second) {
        // Hours appear from 3600 seconds up; for example 3725 gives 01:02:05 (3725/3600 = 1,
        // 125/60 = 2, remainder 5).
        if (second >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
        }
        return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_call;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // This screen claims current first, which makes it the owner of the static state. An older
        // screen that finishes later sees it is no longer current and leaves isActive, recLen and
        // the peer connection alone.
        current = this;
        isActive = true;
        recLen = 0;
        EventBus.getDefault().register(this);
        channel = getIntent().getStringExtra("ecHANEL");
        fromid = getIntent().getIntExtra("fromid", 0);
        type = getIntent().getIntExtra("type", 0);
        tv_call_name = (TextView) findViewById(R.id.tv_call_name);
        tv_call_type = (TextView) findViewById(R.id.tv_call_type);
        tv_call_time = (TextView) findViewById(R.id.tv_call_time);
        btn_hang_up = (Button) findViewById(R.id.btn_hang_up);
        tv_call_name.setText(ToolsUtils.getNick(ImFriendEntivity.findById(ImFriendEntivity.class, (long) fromid)));
        // 150 and 152 count as voice; anything else, including a missing type that reads as 0, is
        // treated as video.
        boolean voice = type == 150 || type == 152;
        tv_call_type.setText(voice ? R.string.call_voice_ing : R.string.call_video_ing);
        tv_call_time.setText(getTime(recLen));
        btn_hang_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        startRtc(!voice);
        // The first tick comes after one second, then one every second. Each run is posted to the
        // UI thread because the timer thread cannot touch views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps a screen that has been replaced from advancing the shared recLen.
                        if (current == ChatCallActivity.this) {
                            recLen++;
                            tv_call_time.setText(getTime(recLen));
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /** 建立连接、接上信令；呼叫方（152/153）在信令连上后发 offer */
    private void startRtc(boolean video) {
        App.rtcdestid = fromid + "";
        // Order matters here. The globals must be initialised before the factory is built, and the
        // peer connection needs the factory.
        PeerConnectionFactory.initializeAndroidGlobals(this, true, video, true);
        App.pcFactory = new PeerConnectionFactory();
        App.pc = App.pcFactory.createPeerConnection(RtcUtil.getIceServers(), RtcUtil.getPcConstraints(), new RtcConnObserver(this));
        RtcUtil.startCamera(this, RtcUtil.getConnParameter(getWindow()), null, RtcUtil.FONT_FACTING);
        if (type == 152 || type == 153) {
            // If signalling is not connected yet, the offer waits for the next connect event;
            // once() runs it at most one time.
            if (ChatApplication.socket.connected()) {
                RtcUtil.createOffer(App.observer, RtcUtil.getPcConstraints());
            } else {
                ChatApplication.socket.once(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        RtcUtil.createOffer(App.observer, RtcUtil.getPcConstraints());
                    }
                });
            }
        }
    }

    /** 挂断：告诉对方（156），记下通话时长，关闭 */
    private void hangUp() {
        ConversationUtils conversationUtils = new ConversationUtils(this);
        // Tells the peer the call ended first, then posts the duration line before closing. For
        // example, recLen 65 gives the chat_time text followed by 01:05.
        conversationUtils.sendMsg(channel, 156, fromid);
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgString(getResources().getString(R.string.chat_time) + getTime(recLen));
        conversationUtils.sendMsgTime(new Gson().toJson(msgEntity), 21, fromid);
        finish();
    }

    /** 对方挂断：主页把对方的 154/155/156 转为 1660 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(EventBusTypeData bean) {
        if (bean.getType() == 1660) {
            try {
                // Only a hang-up from this call's peer closes the screen; a malformed message is
                // logged and ignored.
                if (new JSONObject(bean.getMsg()).getInt("fromId") == fromid) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 接听了新来电：新来电页已给本通话的对方发过结束消息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(Integer code) {
        if (code == 155) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into a hang-up, so leaving with back still notifies the peer and records
        // the duration.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hangUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This screen draws no media views, so these RtcListener callbacks do nothing.
     */
    @Override
    public void onCallReady(String callId) {
    }

    @Override
    public void onStatusChanged(String newStatus) {
    }

    @Override
    public void onLocalStream(MediaStream localStream) {
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream) {
    }

    @Override
    public void onRemoveRemoteStream() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        EventBus.getDefault().unregister(this);
        // Only the current screen tears down shared state; when a newer call screen has taken
        // over, its peer connection must stay up.
        if (current == this) {
            current = null;
            isActive = false;
            if (App.pc != null) {
                App.pc.dispose();
                // Nulled so later code finds no live connection.
                App.pc = null;
            }
            if (App.pcFactory != null) {
                App.pcFactory.dispose();
            }
            RtcUtil.disposd();
        }
    }
}
