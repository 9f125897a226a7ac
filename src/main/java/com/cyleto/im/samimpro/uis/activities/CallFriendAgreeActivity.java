/*
 * Incoming-call screen, started with the call message as a JSON string in the "data" extra. It
 * reads fromId, fromName, messageType and content from it, shows the caller with a voice (150) or
 * video label, and plays a ring tone. Rejecting or pressing back answers 154 for voice and 155
 * otherwise. Accepting first asks for camera, storage and microphone permissions; once they are
 * granted it opens ChatCallActivity and answers 152 or 153. If ChatCallActivity is already active,
 * EventBus gets 155 and the previous peer stored under "friend_ids" is also sent the reject code.
 * ToolsUtils.isConversation is true while this screen exists.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.content.Context;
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
import com.cyleto.im.samimpro.utils.PersimmionsUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 被邀请通话界面
 */
public class CallFriendAgreeActivity extends BaseActivity {
    private MediaPlayer mPlayer;
    private LinearLayout ll_call_callResponse;

    private Button btn_canale_video, btn_agree_vido, btn_no_vido;
    private TextView tv_ca_name;
    private String data;
    private JSONObject jsonObject;
    private ConversationUtils conversationUtils;
    private PersimmionsUtils persimmionsUtils;
    private String friend_id;

    public String CALL_FRIEND_TYPE = "VIDEO";
    public String CALL_FRIEND_AGIN_TYPE = "VIDEO";
    private String type;

    @Override
    public int getContentViewId() {
        return R.layout.activity_call_friend;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Set here and cleared in onDestroy, so it reflects whether an incoming-call screen
        // exists.
        ToolsUtils.isConversation = true;
        // Registered so that an Integer 155 event closes this screen; a 155 posted from the main
        // thread while registered also reaches its own onBaseEvent.
        EventBus.getDefault().register(this);
        // The permission helper must exist before the accept button can use it.
        initPersimmions();
        data = getIntent().getStringExtra("data");
        // The previous peer is read before the lines below overwrite "friend_ids" with the caller;
        // friend_id stays null when no chat call is active.
        if (ChatCallActivity.isActive) {
            SharedPreferences preferences = getSharedPreferences("Demo", Context.MODE_PRIVATE);
            friend_id = preferences.getString("friend_ids", null);
        }
        try {
            // Parse errors are only logged, and setup goes on.
            jsonObject = new JSONObject(data);
            if (jsonObject == null) {
                return;
            }
            if (("" + jsonObject.getInt("fromId")).equals("")) {
                return;
            }
            SharedPreferences.Editor editor = getSharedPreferences("Demo", Context.MODE_PRIVATE).edit();//私有数据
            // Saves the caller id under the same key the outgoing screen writes.
            editor.putString("friend_ids", (jsonObject.getInt("fromId") + ""));
            editor.commit();//提交修改
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ll_call_callResponse = (LinearLayout) findViewById(R.id.ll_call_callResponse);
        btn_canale_video = (Button) findViewById(R.id.btn_canale_video);
        btn_no_vido = (Button) findViewById(R.id.btn_no_vido);
        btn_agree_vido = (Button) findViewById(R.id.btn_agree_vido);
        tv_ca_name = (TextView) findViewById(R.id.tv_ca_name);
        // The answer and reject buttons are shown; the caller-side cancel button is hidden.
        ll_call_callResponse.setVisibility(View.VISIBLE);
        btn_canale_video.setVisibility(View.GONE);
        btn_canale_video.setOnClickListener(this);
        try {
            // 150 gets the voice label; any other type gets the video label.
            if (jsonObject.getInt("messageType") == 150) {
                tv_ca_name.setText(jsonObject.getString("fromName") + "\u8bf7\u6c42\u53d1\u8d77\u8bed\u97f3\u901a\u8bdd");
            } else {
                tv_ca_name.setText(jsonObject.getString("fromName") + "\u8bf7\u6c42\u53d1\u8d77\u89c6\u9891\u901a\u8bdd");
            }
            long friendid = Long.valueOf(jsonObject.getInt("fromId") + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //拒绝
        btn_no_vido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a chat call active, the reject goes to the stored previous peer; otherwise
                // it goes to the caller's fromId.
                if (ChatCallActivity.isActive) {
                    //告诉聊天界面取消
                    EventBus.getDefault().post(155);
                    try {
                        if (jsonObject.getInt("messageType") == 150) {
                            Log.i("fanhui", "id:" + friend_id);
                            // 154 rejects a voice request and 155 a video one; friend_id must be
                            // numeric text for parseInt.
                            acceptCall(154, Integer.parseInt(friend_id));
                        } else {
                            acceptCall(155, Integer.parseInt(friend_id));
                        }
                        //我方会话断掉
                        MsgEntity entiity = new MsgEntity();
                        entiity.setMsgString(getResources().getString(R.string.chat_cancle_refuse));//消息
                        Gson gson = new Gson();
                        String content = gson.toJson(entiity);
                        // conversationUtils is set only inside acceptCall, which has already run
                        // at this point, so this send has an instance.
                        conversationUtils.sendMsgTime(content, 21, Integer.parseInt(friend_id));//消息标识
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (jsonObject.getInt("messageType") == 150) {
                            acceptCall(154, jsonObject.getInt("fromId"));
                        } else {
                            acceptCall(155, jsonObject.getInt("fromId"));
                        }
                        //我方会话断掉
                        MsgEntity entiity = new MsgEntity();
                        entiity.setMsgString(getResources().getString(R.string.chat_cancle_refuse));//消息
                        Gson gson = new Gson();
                        String content = gson.toJson(entiity);
                        conversationUtils.sendMsgTime(content, 21, jsonObject.getInt("fromId"));//消息标识
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The screen closes in every case, even when reading the JSON failed.
                finish();
            }
        });
        btn_agree_vido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 matches the only case in OnPersimmionsSuccess.
                persimmionsUtils.getPersimmions(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
            }
        });
        // The player is created only at the end of init; acceptCall and onBaseEvent call stop on
        // it.
        mPlayer = MediaPlayer.create(this, R.raw.music_callin);
        mPlayer.start();
    }

    /**
     * 检查权限
     */
    private void initPersimmions() {
        persimmionsUtils = new PersimmionsUtils(this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int requestCode) {
                switch (requestCode) {
                    case 1: {
                        // Passes the call content as "ecHANEL", the caller as "fromid" and
                        // messageType as "type".
                        Intent intent = new Intent(CallFriendAgreeActivity.this, ChatCallActivity.class);
                        try {
                            intent.putExtra("ecHANEL", jsonObject.getString("content"));
                            intent.putExtra("fromid", jsonObject.getInt("fromId"));
                            intent.putExtra("type", jsonObject.getInt("messageType"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //点击打电话，且同一会话
                        if (ChatCallActivity.isActive) {
                            //告诉聊天界面取消
                            EventBus.getDefault().post(155);
                            try {
                                // Example: voice call from caller 9 while a chat call with peer 7
                                // is active: 154 goes to 7, then 152 to 9; a video call sends 155
                                // and 153 instead.
                                if (jsonObject.getInt("messageType") == 150) {
                                    Log.i("fanhui", "id:" + friend_id);
                                    acceptCall(154, Integer.parseInt(friend_id));
                                    acceptCall(152, jsonObject.getInt("fromId"));
                                } else {
                                    //再发消息
                                    acceptCall(155, Integer.parseInt(friend_id));
                                    acceptCall(153, jsonObject.getInt("fromId"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (jsonObject.getInt("messageType") == 150) {
                                    // 152 accepts a voice request, 153 a video one.
                                    acceptCall(152, jsonObject.getInt("fromId"));
                                } else {
                                    acceptCall(153, jsonObject.getInt("fromId"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                        break;
                    }
                }
            }

            @Override
            public void OnPersimmionsFail(int requestCode, int type, String errorMsg) {
                // Denied permissions only show a toast; the screen stays open and still rings.
                showToast(getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }

    /**
     * 接收会话处理请求
     *
     * @param mtype 消息类型
     * @param fid   接收方id
     */
    public void acceptCall(int mtype, int fid) {
        mPlayer.stop();
        try {
            conversationUtils = new ConversationUtils(this);
            conversationUtils.sendMsg(jsonObject.getString("content"), mtype, fid);//消息标识
            mPlayer.stop();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(Integer type) {
        // Any other Integer event is ignored.
        if (type == 155) {
            mPlayer.stop();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToolsUtils.isConversation = false;
        EventBus.getDefault().unregister(this);
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling after release makes any later null check skip the released player.
            mPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Back rejects like the reject button, but always to fromId and without the
                // type-21 notice.
                if (jsonObject.getInt("messageType") == 150) {
                    acceptCall(154, jsonObject.getInt("fromId"));
                } else {
                    acceptCall(155, jsonObject.getInt("fromId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPlayer.stop();
            finish();
            // finish is already called, so the event is not passed on to the default back
            // handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
