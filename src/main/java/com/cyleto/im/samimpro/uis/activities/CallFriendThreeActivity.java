/*
 * Shows the incoming-call screen for a voice or video request that arrives as a JSON string in the
 * "data" extra, and plays a ringtone until the user answers. Rejecting, by button or Back key,
 * sends code 154 (voice) or 155 (video) to the caller and closes the screen. Accepting first asks
 * for camera, storage and audio permissions. On success it starts ChatCallActivity, answers with
 * 152 or 153 and stores the caller id under "friend_ids" in the "Demo" preferences. EventBus
 * registration in init is paired with unregistration in onDestroy, and the Integer and
 * EventBusTypeData events both stop the ringtone and can close the screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.sound.ChatCallActivity;
import com.cyleto.im.samimpro.utils.ConversationUtils;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.PersimmionsUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CallFriendThreeActivity extends Activity {
    private LinearLayout ll_call_callResponse;
    private ConversationUtils conversationUtils;
    private Button btn_no_vido,btn_agree_vido,btn_canale_video;
    private TextView tv_ca_name;
    /**
     * The ringtone is created at the end of init and stopped by acceptCall, both event handlers
     * and Back; it is released in onDestroy.
     */
    private MediaPlayer mPlayer;
    private String data;
    private String type;
    private JSONObject jsonObject;
    /**
     * The string form of an integer id, passed to Integer.parseInt; it is null when "friend_ids"
     * has never been written.
     */
    private String friend_id;
    private PersimmionsUtils persimmionsUtils;
    public String CALL_FRIEND_TYPE = "VIDEO";
    public String CALL_FRIEND_AGIN_TYPE = "VIDEO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_three_friend);
        init(); //视频好友呼叫
    }

    public void init() {  //视频好友呼叫
        EventBus.getDefault().register(this);
        data = getIntent().getStringExtra("data");
        // persimmionsUtils must exist before the accept button can be pressed, because its click
        // handler uses it directly.
        initPersimmions();
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject == null) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

      SharedPreferences  sharedPreferences = getSharedPreferences("Demo",
                MODE_PRIVATE);
         friend_id  = sharedPreferences.getString("friend_ids", null);
        Log.i("fanhui", "friend_id:" + friend_id);
        conversationUtils = new ConversationUtils(this);
        ll_call_callResponse = (LinearLayout) findViewById(R.id.ll_call_callResponse);
        btn_canale_video = (Button) findViewById(R.id.btn_canale_video);
        btn_no_vido = (Button) findViewById(R.id.btn_no_vido);
        btn_agree_vido = (Button) findViewById(R.id.btn_agree_vido);
        tv_ca_name = (TextView) findViewById(R.id.tv_ca_name);
        // This screen is always the receiving side, so the answer panel is shown and the cancel
        // button is hidden.
        ll_call_callResponse.setVisibility(View.VISIBLE);
        btn_canale_video.setVisibility(View.GONE);
        try {// 150: 语音拨打, 其他: 视频拨打

            // For example, messageType 150 with fromName "A" shows "A请求发起语音通话"; any other value
            // shows the video wording.
            if (jsonObject.getInt("messageType") == 150 ) {
                tv_ca_name.setText(jsonObject.getString("fromName")+"请求发起语音通话");
            } else {
                tv_ca_name.setText(jsonObject.getString("fromName")+"请求发起视频通话");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //拒绝拨打
        btn_no_vido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (jsonObject.getInt("messageType") == 150){
                        //拒绝语音拨打
                        Log.i("fanhui", "id:" + friend_id);
                        // acceptCall stops the ringtone and sends the request's own content string
                        // back to the caller, tagged with the refusal code.
                        acceptCall(154, jsonObject.getInt("fromId"));
                    } else {
                        //拒绝视频拨打
                        acceptCall(155, jsonObject.getInt("fromId"));
                    }
                    MsgEntity msgEntity = new MsgEntity();
                    msgEntity.setMsgString(getResources().getString(R.string.chat_cancle_refuse));
                    String textDate = new Gson().toJson(msgEntity);
                    // Type 21 carries a Gson-serialised MsgEntity holding the refusal text, sent
                    // to the caller as a separate message.
                    conversationUtils.sendMsgTime(textDate, 21, jsonObject.getInt("fromId"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // finish sits outside the try, so the screen closes even when reading the JSON
                // fails.
                finish();
            }
        });
        //同意拨打
        btn_agree_vido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only starts the permission request; the accept flow runs in
                // OnPersimmionsSuccess when request code 1 comes back.
                persimmionsUtils.getPersimmions(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});

            }
        });
        mPlayer = MediaPlayer.create(this, R.raw.music_callin);
        mPlayer.start();
    }
    //拨打权限
    private void initPersimmions() {

        persimmionsUtils = new PersimmionsUtils(this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int requsetCode) {
                if (requsetCode == 1) {

                    Intent intent = new Intent(CallFriendThreeActivity.this, ChatCallActivity.class);
                    try {
                        // The call content string, caller id and messageType go to
                        // ChatCallActivity as the extras "ecHANEL", "fromid" and "type".
                        intent.putExtra("ecHANEL", jsonObject.getString("content"));
                        intent.putExtra("fromid", jsonObject.getInt("fromId"));
                        intent.putExtra("type", jsonObject.getInt("messageType"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This activity is registered for Integer events in MAIN mode, so posting 155
                    // from the main thread reaches its own onBaseEvent(Integer) at once, stopping
                    // the ringtone and finishing the screen; other subscribers get it too.
                    EventBus.getDefault().post(155);
                    try {
                        MsgEntity msgEntity = new MsgEntity();
                        // The text is built from ChatCallActivity.recLen formatted by getTime and
                        // goes to the stored friend with code 156 below.
                        msgEntity.setMsgString( getResources().getString(R.string.chat_time)+ ChatCallActivity.getTime(ChatCallActivity.recLen));
                        String textDate = new Gson().toJson(msgEntity);

                        // Returning here skips the 152/153 answer, the friend_ids write and the
                        // finish below; the screen still closes through the 155 event posted
                        // above.
                        if(friend_id==null){
                            return;
                        }
                        conversationUtils.sendMsgTime(textDate, 21, Integer.parseInt(friend_id));
                        acceptCall(156, Integer.parseInt(friend_id));
                        //接听
                        if (jsonObject.getInt("messageType") == 150 ) {
                            //接听语音拨打
                            acceptCall(152, jsonObject.getInt("fromId"));
                        }
                        else {
                            //接听视频拨打
                            acceptCall(153, jsonObject.getInt("fromId"));
                        }
                        SharedPreferences.Editor  editor = getSharedPreferences("Demo",
                                MODE_PRIVATE).edit();
                        // For example, a fromId of 42 is stored as "42", which init reads back
                        // into friend_id on the next call.
                        editor.putString("friend_ids", jsonObject.getInt("fromId")+"");
                        editor.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }

            @Override
            public void OnPersimmionsFail(int requestCode, int persimmions, String msg) {
                // Only a toast is shown, so the screen stays open and the ringtone keeps playing.
                ToolsUtils.showToast(CallFriendThreeActivity.this, getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }


    /**
     * A new ConversationUtils is created on every call, and the message body is always the
     * original request's "content" value.
     */
    public void acceptCall(int type, int fromid) {
        mPlayer.stop();
        try {
            conversationUtils = new ConversationUtils(this);
            conversationUtils.sendMsg(jsonObject.getString("content"), type, fromid);
            mPlayer.stop();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //接收好友通话事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(EventBusTypeData bean) {
        // Every event of this type stops the ringtone, but only type 1660 can close the screen.
        mPlayer.stop();
        if (bean.getType() == 1660 ){

            try {
                JSONObject jsonObject = new JSONObject(bean.getMsg());

                // The local jsonObject holds the event payload and this.jsonObject holds the
                // original request; the screen closes only when both fromId values match.
                if (jsonObject.getInt("fromId") == this.jsonObject.getInt("fromId")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(Integer type) {
        mPlayer.stop();
        // Any other Integer still stops the ringtone but leaves the screen open.
        if (type.intValue() == 155) {
         finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player is released after unregistering, so no event handler can reach it once it has
        // been released.
        mPlayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听手机返回键
        switch (keyCode) {
            // Back sends the same 154/155 refusal as the reject button but not the type-21 text
            // message.
            case KeyEvent.KEYCODE_BACK:

                try {
                    if (jsonObject.getInt("messageType") == 150){
                        //拒绝语音拨打
                        acceptCall(154, jsonObject.getInt("fromId"));
                    } else {
                        //拒绝视频拨打
                        acceptCall(155, jsonObject.getInt("fromId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mPlayer.stop();
              finish();
                // Returning false here means super.onKeyDown is not called for Back.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
