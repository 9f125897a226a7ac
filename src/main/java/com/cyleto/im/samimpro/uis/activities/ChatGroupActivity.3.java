package com.cyleto.im.samimpro.uis.activities;

import android.app.Dialog;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.AiteEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.model.LocationEntivity;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ImMessageReceiveUtil;
import com.cyleto.im.samimpro.utils.KeyBoardUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.ThreadManager;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group chat screen. It pulls offline messages over the socket, lets sending through only when the
 * group's mute state allows it, forwards messages into this group and shows pending notices.
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {
    private UserEntivity userEntivity;
    private ChatGroupRecyclerAdapter tbAdapter;
    private Socket mSocket;
    LinearLayout tongbao_utils;
    Button tvAite;
    TextView txt_nospick;
    /**
     * Count of pending offline messages, read from the launching intent; 0 when the extra is
     * absent.
     */
    long notLineNum = 0;
    ImMessage NoticeimMessage;

    private SendMessageHandler sendMessageHandler;
    private ImMessage getmessage;
    /**
     * Set by the 1002 ack so the wait loop in sendSocketNoSave stops early.
     */
    boolean sendStateNo = false;
    int i = 0;


    private void sendNotLine() {

        // When the "notLineNum" extra is missing, the default of 0 skips the progress dialog.
        notLineNum = getIntent().getLongExtra("notLineNum", 0);

        Log.i("wgd0610", "sendNotLine: " + "=========================notLineNum============================" + notLineNum);

        // More than 50 pending messages shows the progress dialog before the request goes out. The
        // count is parsed as an int, so a value above the int range throws here.
        if (Integer.parseInt("" + notLineNum) > 50) {
            Log.i("wgd0610", "sendNotLine: " + "=========================notLineNum===========正在加载离线消息=================" + notLineNum);
            showProgressNotLine("正在加载离线消息......", false);
        }
        setSocket();
        // 1002: request the list of offline messages
        sendSocketNoSave(ToolsUtils.getTbub(1, 1, 0, 1, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, "MESSAGE_NO_LINE_GET_LIST", 1002, System.currentTimeMillis(), System.currentTimeMillis(), 0, "",
                fromid + "_" + destid, 0.0f, userEntivity.getHeadUrl()));
    }


    /**
     * Runs the mute check off the UI thread, then forwards getmessage only if this user may speak.
     * A muted result drops getmessage instead of sending it.
     */
    private void isMySpickState() {
        Log.i("chatgroup", "isMySpickState: ===========001===========");
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {

                    if (mGroupEntivity == null) {
                        mGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, destid);
                    }
                    // While the group's isSilence flag is "1", only a member whose group role is 1
                    // can still send. Everyone else gets the input hidden and nothing is
                    // forwarded.
                    if (mGroupEntivity != null && TextUtils.equals("1", mGroupEntivity.getIsSilence())) {
                        if (1 != ToolsUtils.getGroupRole(destid + "")) {
                            txt_nospick.setVisibility(View.VISIBLE);
                            tongbao_utils.setVisibility(View.GONE);
                            state = 0;
                            bqmmKeyboard.setVisibility(View.GONE);
                            emoji.setImageResource(R.mipmap.emoji);
                            KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                            return;
                        }
                    }

                    // No per-member silence value means no timed mute, so the message goes out at
                    // once.
                    if (mGroupEntivity.getSilence() == null || TextUtils.isEmpty(mGroupEntivity.getSilence())) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txt_nospick.setVisibility(View.GONE);
                                tongbao_utils.setVisibility(View.VISIBLE);
                                Log.i("chatgroup", "isMySpickState: ===========003001===========");
                                sendMessagefromother(getmessage);
                            }
                        });
                        return;
                    }
                    // The silence value is read as epoch milliseconds. Any value not later than
                    // the current time lets the message through.
                    long timesil = Long.parseLong(mGroupEntivity.getSilence());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (timesil > System.currentTimeMillis()) {
                                Log.i("chatgroup", "isMySpickState: ===========002===========");
                                txt_nospick.setVisibility(View.VISIBLE);
                                tongbao_utils.setVisibility(View.GONE);
                                state = 0;
                                bqmmKeyboard.setVisibility(View.GONE);
                                emoji.setImageResource(R.mipmap.emoji);
                                KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                                getmessage=null;

                            } else {
                                txt_nospick.setVisibility(View.GONE);
                                tongbao_utils.setVisibility(View.VISIBLE);
                                Log.i("chatgroup", "isMySpickState: ===========003===========");
                                sendMessagefromother(getmessage);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            txt_nospick.setVisibility(View.GONE);
            tongbao_utils.setVisibility(View.VISIBLE);
            Log.i("chatgroup", "isMySpickState: ===========003003===========");
            sendMessagefromother(getmessage);
        }
    }


    /**
     * Same check as isMySpickState, but forwards every entry of addForMessage in order. A muted
     * result sets addForMessage to null.
     */
    private void isMySpickStates() {
        Log.i("chatgroup", "isMySpickState: ===========001===========");
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {

                    if (mGroupEntivity == null) {
                        mGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, destid);
                    }
                    if (mGroupEntivity != null && TextUtils.equals("1", mGroupEntivity.getIsSilence())) {
                        if (1 != ToolsUtils.getGroupRole(destid + "")) {
                            txt_nospick.setVisibility(View.VISIBLE);
                            tongbao_utils.setVisibility(View.GONE);
                            state = 0;
                            bqmmKeyboard.setVisibility(View.GONE);
                            emoji.setImageResource(R.mipmap.emoji);
                            KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                            return;
                        }
                    }

                    if (mGroupEntivity.getSilence() == null || TextUtils.isEmpty(mGroupEntivity.getSilence())) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txt_nospick.setVisibility(View.GONE);
                                tongbao_utils.setVisibility(View.VISIBLE);
                                Log.i("chatgroup", "isMySpickState: ===========003001===========");
                                for (int i=0;i<addForMessage.size();i++){
                                    sendMessagefromother(addForMessage.get(i));
                                }

                            }
                        });
                        return;
                    }
                    long timesil = Long.parseLong(mGroupEntivity.getSilence());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (timesil > System.currentTimeMillis()) {
                                Log.i("chatgroup", "isMySpickState: ===========002===========");
                                txt_nospick.setVisibility(View.VISIBLE);
                                tongbao_utils.setVisibility(View.GONE);
                                state = 0;

                                bqmmKeyboard.setVisibility(View.GONE);
                                emoji.setImageResource(R.mipmap.emoji);
                                KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                                addForMessage=null;

                            } else {
                                txt_nospick.setVisibility(View.GONE);
                                tongbao_utils.setVisibility(View.VISIBLE);
                                Log.i("chatgroup", "isMySpickState: ===========003===========");
                                for (int i = 0; i < addForMessage.size(); i++) {
                                    sendMessagefromother(addForMessage.get(i));
                                }

                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            txt_nospick.setVisibility(View.GONE);
            tongbao_utils.setVisibility(View.VISIBLE);
            Log.i("chatgroup", "isMySpickState: ===========003003===========");
            sendMessagefromother(getmessage);
        }
    }


    /**
     * Sends one request and waits for its ack. A null message only hides the progress dialog.
     */
    private void sendSocketNoSave(ImMessage tbub) {
        if (tbub == null) {
            hideProgress();
            return;
        }
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                sendStateNo = false;
                int sendCount = 0;
                // In practice this makes a single attempt. The first pass emits and sleeps 3
                // seconds. If no ack has set sendStateNo by then, the second pass hides the
                // progress dialog and returns.
                while (!sendStateNo && sendCount < 2) {

                    if (sendCount == 1) {
                        hideProgressNotLine();
                        return;
                    }
                    sendCount++;

                    mSocket = App.socket;
                    Log.i("wgd0610", "sendNotLine: " + "=========================notLineNum=============02===============" + notLineNum);
                    // When the socket is missing or disconnected, nothing is emitted. The loop
                    // still waits out the 3 seconds before giving up.
                    if (mSocket != null && mSocket.connected()) {
                        mSocket.emit("chat", IMMessageToJson.changeJSONObject(tbub), new Ack() {
                            @Override
                            public void call(Object... args) {
                                String result = args[0].toString();
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int code = resultJson.getInt("code");
                                    if (1 == code) {
                                        JSONObject jsonObject = resultJson.getJSONObject("data");
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("messages"));
                                        Log.i("wgd0610", "sendNotLine: " + "=========================jsonArray.length()===========03=================" + jsonArray.length());
                                        if (jsonArray.length() > 0) {
                                            // The server's own count can exceed 50 even when the
                                            // intent count did not, so the dialog may first appear
                                            // here.
                                            if (jsonArray.length() > 50) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.i("wgd0610", "sendNotLine: " + "=========================jsonArray.length()===========04=================");
                                                        showProgressNotLine("正在加载离线消息......", false);
                                                    }
                                                });
                                            }

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Log.i("wgd0610", "sendNotLine: " + "=========================jsonArray.length()===========05=========j========" + i);
                                                ImMessage imMessage = IMMessageToJson.jsonToImMessage(jsonArray.getString(i));
                                                long messageId = imMessage.getFromid();
                                                imMessage.setFromid(imMessage.getDestid());
                                                imMessage.setDestid(messageId);
                                                ImMessage timm = ImMessageReceiveUtil.changeMessageType(imMessage);

                                                // Each message is stored locally before its 1003
                                                // acknowledgement is sent. An acknowledged message
                                                // is therefore always already saved.
                                                timm.save();
                                                sendSocketNoSave1003(timm.getMsgId());

                                            }

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            // Once the batch is stored, the visible list is
                                            // emptied and rebuilt through loadRecords from the
                                            // page computed out of number.
                                            tblist.clear();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tbAdapter.notifyDataSetChanged();
                                                }
                                            });
                                            page = (int) getPages(number);
                                            loadRecords();

                                        } else {
                                            hideProgressNotLine();
                                        }
                                    } else {
                                        hideProgressNotLine();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideProgressNotLine();
                                }
                                // Any ack ends the wait loop, whatever its code and even after a
                                // parse error. An ack that comes after the 3-second wait still
                                // stores and reloads the messages; only the progress dialog has
                                // already been hidden.
                                sendStateNo = true;
                            }
                        });
                    }

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the 1003 acknowledgement once, and only if the socket is connected at this moment. It
     * is not retried, and the ack reply is ignored.
     */
    private void sendSocketNoSave1003(String timmid) {
        // 1003: acknowledge a received offline message
        ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, 1, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, timmid, 1003, System.currentTimeMillis(), System.currentTimeMillis(),
                0, "", fromid + "_" + destid, 0.0f, "");
        mSocket = App.socket;
        if (mSocket != null && mSocket.connected()) {
            mSocket.emit("chat", IMMessageToJson.changeJSONObject(tbub), new Ack() {
                @Override
                public void call(Object... args) {
                    args[0].toString();
                }
            });
        }

    }


    private Dialog dialog;
    /**
     * Collects this group's stored messages of types 48 and 47, newest first, and offers them as
     * notice dialogs.
     */
    private void getNoReadNotice() {
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    List<ImMessage> list = new ArrayList<>();
                    List<ImMessage> listone = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", destid + "", "48");
                    List<ImMessage> listtwo = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", destid + "", "47");
                    if (listone != null && listone.size() > 0) {
                        list.addAll(listone);
                    }
                    if (listtwo != null && listtwo.size() > 0) {
                        list.addAll(listtwo);
                    }
                    Collections.sort(list, new ComparatorValues());

                    if (list.size() > 0) {
                        // Reset before the loop so that one dialog can be opened per call. Later
                        // unpaid notices are skipped while isShow is true.
                        isShow = false;
                        for (int i = 0; i < list.size(); i++) {
                            NoticeimMessage = list.get(i);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!NoticeimMessage.isPayed()) {
                                        if (!isShow) {

                                            // A notice that is already on screen is not replaced.
                                            // The shown notice is deleted so it is not offered
                                            // again.
                                            if (dialog == null || !dialog.isShowing()) {

                                                dialog = MyAlertDialogManages.initShowNoticed(
                                                        ChatGroupActivity.this, NoticeimMessage, null);
                                                isShow = true;
                                                NoticeimMessage.delete();
                                            }

                                        }
                                    } else {
                                        // Notices already marked payed are deleted without a
                                        // dialog.
                                        NoticeimMessage.delete();
                                    }
                                }
                            });
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    boolean isShow;
    /**
     * Orders by sendTime, newest first. Equal send times return -1, never 0.
     */
    public static final class ComparatorValues implements Comparator<ImMessage> {
        @Override
        public int compare(ImMessage object1, ImMessage object2) {
            long sendTime1 = 0;
            long sendTime2 = 0;
            try {
                sendTime1 = object1.getSendTime();
                sendTime2 = object2.getSendTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sendTime1 < sendTime2) {
                return 1;
            }

            return -1;

        }
    }

    /**
     * Shows the tvAite button when at least one AiteEntivity row exists for this group and the
     * current user.
     */
    private void searchAiteNums() {
        List<AiteEntivity> aiteEntivities = AiteEntivity.find(AiteEntivity.class, "dest_id = ? and user_id = ?", destid + "", ToolsUtils.getMyUserId());
        if (aiteEntivities != null && aiteEntivities.size() > 0) {
            tvAite.setVisibility(View.VISIBLE);
        } else {
            tvAite.setVisibility(View.GONE);
        }
    }

    private List<ImMessage>  addForMessage;
    /**
     * Re-sends a message into this group as the current user. The source messageType is mapped to
     * a send type; -1 means unmapped, and then timm.getType() is used instead.
     */
    private void sendMessagefromother(ImMessage timm) {
            setSocket();
            // The target is always this group, whatever the source destid was.
            timm.setDestid(destid);

            ImMessage tbub;
            int messageType = -1;

            String content = timm.getContent();
            Log.i("chatgroup", "isMySpickState: ===========004===========");
            switch (timm.getMessageType()) {
                case 2:
                    messageType = 1;
                    break;
                case 3:
                    messageType = 3;
                    String fileurl = timm.getFileUrl();
                    if (fileurl != null) {
                        content = fileurl;
                    } else {
                        content = timm.getContent();
                    }
                    break;
                case 4:
                    messageType = 25;
                    break;
                case 16:
                    messageType = 5;
                    break;
                // Types 17, 18 and 20 are not re-sent as they are. They are rewritten to type 34
                // carrying a MsgEntity text. Types 6 and 7 get the group red text, 9 to 11 get the
                // group transfer text, and any other type leaves the text unset.
                case 17:
                case 18:
                case 20:
                    messageType = 21;
                    MsgEntity msg = new MsgEntity();
                    switch (timm.getType()) {
                        case 6:
                        case 7:
                            msg.setMsgString(getString(R.string.group_red_message));
                            break;
                        case 9:
                        case 10:
                        case 11:
                            msg.setMsgString(getString(R.string.group_tran_message));
                            break;
                    }

                    // getTbub below reads timm.getMessageType() and timm.getContent(), so it sends
                    // this rewritten type and content.
                    timm.setMessageType(34);
                    timm.setContent(new Gson().toJson(msg));
                    break;
                case 28:
                    messageType = 37;
                    break;
                case 29:
                    LocationEntivity loc = new Gson().fromJson(timm.getContent(), LocationEntivity.class);
                    content = loc.getUrl();
                    messageType = 15;
                    break;
                case 30:
                    messageType = 27;
                    break;
                case 34:
                    MsgEntity entity = new Gson().fromJson(content, MsgEntity.class);
                    // Only when both msgCodes is empty and msg_data is null is the send type 21.
                    // Every other type 34 message goes out as 19.
                    if (entity.getMsgCodes() == null || "".equals(entity.getMsgCodes())) {
                        if (entity.getMsg_data() == null) {
                            messageType = 21;
                            break;
                        }
                        Log.i("faceBody", "onMessage: =====222=====03=====");
                    }
                    messageType = 19;
                    break;
                case 40:
                    messageType = 33;
                    break;
            }

            Log.i("chatgroup", "isMySpickState: ===========005===========");

            tbub = getTbub(1, 1, 0, messageType == -1 ? timm.getType() : messageType, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                    Long.parseLong(fromid), 2, destid, timm.getContent(), timm.getMessageType(),
                    System.currentTimeMillis(), System.currentTimeMillis(), 0, timm.getFilePath(), fromid + "__" + destid, timm.getUserVoiceTime(), userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());

            // The message is added to the visible list before socketSend, so it shows without
            // waiting for the server.
            tblist.add(tbub);

            // Maps the new list position to its image index. For example, if tblist has 5 entries
            // and imageList has 2 after the adds, position 4 maps to image 1.
            if (messageType == 3) {
                imageList.add(timm.getContent());
                imagePosition.put(tblist.size() - 1, imageList.size() - 1);
            }
            sendMessageHandler.sendEmptyMessage(4368);
            socketSend(tbub, null, 0.0, 0.0);

    }
}
