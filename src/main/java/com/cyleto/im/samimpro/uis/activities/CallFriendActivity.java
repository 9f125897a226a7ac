/*
 * Outgoing-call screen. On start it stores the callee id under "friend_ids" in the "Demo"
 * preferences, sends a call request (150 for voice, 151 for video) through ConversationUtils and
 * plays a ring-back tone. A timer ticking once a second ends the call after ten ticks while the
 * screen is live. Ending sends 156 to the peer, records a type-21 cancel notice and finishes. The
 * cancel button does the same at once, the back key sends 156 with empty fields, and an EventBus
 * Integer 155 only stops the tone and closes. onDestroy clears isLive and cancels the timer.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.utils.ConversationUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打电话拨打页面
 */
public class CallFriendActivity extends BaseActivity implements View.OnClickListener {

    private MediaPlayer mPlayer;
    private LinearLayout ll_call_callResponse;
    private Button btn_canale_video, btn_agree_vido;
    private TextView tv_ca_name;
    /**
     * Callee id from the "destid" extra, 0 if absent; it is cast to int for every send.
     */
    private long destid;
    private ConversationUtils conversationUtils;
    /**
     * "voice" or "video"; any other value sends no request, but the tone still plays.
     */
    private String type;        //通话类型
    /**
     * True from init until onDestroy; the timeout acts only while it is true.
     */
    private boolean isLive = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_call_friend;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        isLive = true;
        EventBus.getDefault().register(this);
        ll_call_callResponse = (LinearLayout) findViewById(R.id.ll_call_callResponse);
        btn_canale_video = (Button) findViewById(R.id.btn_canale_video);
        btn_agree_vido = (Button) findViewById(R.id.btn_agree_vido);
        tv_ca_name = (TextView) findViewById(R.id.tv_ca_name);
        destid = getIntent().getLongExtra("destid", 0);
        type = getIntent().getStringExtra("type");
        // The incoming-call screen reads this key back as the previous peer when a chat call is
        // already active.
        SharedPreferences.Editor editor = getSharedPreferences("Demo", Context.MODE_PRIVATE).edit();//私有数据
        editor.putString("friend_ids", destid + "");
        editor.commit();//提交修改
        // The answer buttons are hidden because this is the caller's side.
        ll_call_callResponse.setVisibility(View.GONE);
        btn_canale_video.setOnClickListener(this);
        btn_agree_vido.setOnClickListener(this);
        conversationUtils = new ConversationUtils(this);
        // callFreind creates mPlayer, so it must run before the timer starts or any click can call
        // mPlayer.stop().
        callFreind();
        time();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(Integer type) {
        if (type == 155) {
            mPlayer.stop();
            finish();
        }
    }

    public void time() {
        // First tick after 1000 ms, then one every 1000 ms.
        timer.schedule(task, 1000, 1000);
    }

    Timer timer = new Timer();
    /**
     * Elapsed ticks; changed only inside runOnUiThread, so only the main thread touches it.
     */
    private int recLen = 0;
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen++;
                    if (recLen < 0) {
                        timer.cancel();
                        return;
                    }
                    // Example: the tick at about 10 s raises recLen to 10, which meets the limit
                    // and ends the unanswered call.
                    if (recLen >= 10 && isLive) {
                        timer.cancel();
                        mPlayer.stop();
                        // Type 156 with empty content tells the peer the call is over.
                        cancleVideo("", 156);//发给对方会话断掉
                        //我方会话断掉
                        MsgEntity entiity = new MsgEntity();
                        entiity.setMsgString(getResources().getString(R.string.chat_cancle));//消息
                        Gson gson = new Gson();
                        String content = gson.toJson(entiity);
                        // The cancel text is wrapped in a MsgEntity, turned into JSON and sent as
                        // type 21 through sendMsgTime.
                        conversationUtils.sendMsgTime(content, 21, (int) destid);//消息标识
                        finish();
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled here; a click on the agree button matches nothing and
        // does nothing.
        if (btn_canale_video.getId() == v.getId()) {
            mPlayer.stop();
            cancleVideo("", 156);//发给对方会话断掉
            //我方会话断掉
            MsgEntity entiity = new MsgEntity();
            entiity.setMsgString(getResources().getString(R.string.chat_cancle));//消息
            Gson gson = new Gson();
            String content = gson.toJson(entiity);
            conversationUtils.sendMsgTime(content, 21, (int) destid);//消息标识
            finish();
        }
    }

    /**
     * 发送取消通话消息
     *
     * @param content 消息内容
     * @param msgType 消息类型
     */
    public void cancleVideo(String content, int msgType) {
        MsgEntity entiity = new MsgEntity();
        entiity.setMsgString(content);
        Gson gson = new Gson();
        String contents = gson.toJson(entiity);
        conversationUtils.sendMsg(contents, msgType, (int) destid);//消息标识
    }

    /**
     * 请求通话
     */
    public void callFreind() {
        // 150 asks for a voice call, 151 for a video call; the payload is built from the current
        // time and the user's own id.
        if (type.equals("voice")) {
            conversationUtils.sendMsg(System.currentTimeMillis() + ToolsUtils.getMyUserId(), 150, (int) destid);
        } else if (type.equals("video")) {
            conversationUtils.sendMsg(System.currentTimeMillis() + ToolsUtils.getMyUserId(), 151, (int) destid);
        }
        mPlayer = MediaPlayer.create(this, R.raw.music_calllink);
        mPlayer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLive = false;
        // Cancelling stops further ticks; a tick already queued on the UI thread is blocked by the
        // cleared isLive.
        timer.cancel();
        EventBus.getDefault().unregister(this);
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back tells the peer with 156 and calls finish directly; the event is not passed on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MsgEntity entiity = new MsgEntity();
            entiity.setMsgCodes("");
            entiity.setMsgString("");
            entiity.setMsgType("");
            Gson gson = new Gson();
            String contents = gson.toJson(entiity);
            conversationUtils.sendMsg(contents, 156, (int) destid);
            mPlayer.stop();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
