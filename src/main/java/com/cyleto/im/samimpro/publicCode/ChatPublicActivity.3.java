/*
 * Drives a one-to-one chat screen: it registers itself in shared App fields while visible, sends
 * chat, read-receipt and AA-collection messages over the socket inherited from
 * ChatBasePublicActivity, and handles red packets. Outgoing messages are built with
 * ToolsUtils.getTbub, appended to tblist, announced to sendMessageHandler with message 4368 and
 * then passed to socketSend. Unopened red packets of type "3" for this conversation are cached in
 * mRedMessages on every resume. Opening a packet marks the matching stored messages as opened on
 * an IO thread. Lifecycle callbacks release the DongtuStore instance, the players and the static
 * view references in step with the activity.
 */
package com.cyleto.im.samimpro.publicCode;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.dongtu.store.DongtuStore;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.AAentivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.RedPacketEntivity;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.RedPackageDetailsActivity;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.uis.widgets.MediaManager;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.utils.AudioModeManager;
import com.cyleto.im.samimpro.utils.PlayerManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ThreadManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * tblist, destid, fromid, imageList, imagePosition, activityRootView and the socket helpers are
 * used here without being declared, so they are inherited.
 */
public class ChatPublicActivity extends ChatBasePublicActivity implements TextWatcher, View.OnLayoutChangeListener,
        PullToRefreshListener, AudioRecordButton.AudioFinishRecorderListener {

    private String TAG = "-----";
    /**
     * Reset to false in onDestroy; nothing in this class sets it to true.
     */
    public static boolean isLive = false;

    /**
     * Static, so it outlives a single screen; onDestroy puts it back to -1 so the next chat screen
     * starts from the same value.
     */
    private static int firstTag = -1;

    /**
     * Static layout managers and the static view v are nulled in onDestroy so they do not keep the
     * destroyed screen's objects reachable.
     */
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;

    private static LinearLayoutManager layoutManager = null;

    private ChatRecyclerAdapter tbAdapter;

    private UserEntivity userEntivity;

    private ImMessage getimsg;

    private static View v;

    private PullToRefreshRecyclerView myList;

    private PlayerManager playerManager;

    private AudioModeManager audioModeManger;

    private DongtuStore bqmm;

    /**
     * Receives message 4368 after each message is appended to tblist; onDestroy removes its
     * pending callbacks and messages.
     */
    private SendMessageHandler sendMessageHandler;

    /**
     * Bottom bar made visible by getRedPacketHistory for a pending type-"3" red packet, with
     * txt_kl_content holding the packet's command text.
     */
    LinearLayout linear_bottom_kl;

    TextView txt_kl_content;

    PGService mPgService;

    /**
     * Set by getRedPacketHistory when the bottom bar is shown, and reset to null at the start of
     * each initRedKLOpenFns run.
     */
    private ImMessage mredPacketImMessage;

    /**
     * Dialog from MyAlertDialogManages.initShowRedPacket; openRedPacket dismisses it once the
     * server reports the packet opened.
     */
    private Dialog redDialog;

    int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance for other code through App.chatActivity; onDestroy clears it
        // again.
        App.chatActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // App.destid names the open conversation only between onResume and onStop, which sets it
        // back to -1L.
        App.destid = destid;
        activityRootView.addOnLayoutChangeListener(this);
        initBQmm();
        setChatBG();
        // Read state is refreshed only when ToolsUtils.isUpdateRead is not already this destid.
        if(ToolsUtils.isUpdateRead != destid){
            //处理已读回调
            updateReadShow(true);
        }
        // Rebuilt on every resume so packets stored while the screen was hidden are picked up.
        initRedKLMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // DongtuStore.destroy() is static; bqmm only decides whether it runs, and the same guarded
        // call repeats in onStop and onDestroy.
        if(null != bqmm) {
            DongtuStore.destroy();
        }
        PlayerManager.getManager().stop();
        MediaManager.isStart = false;
        MediaManager.pause();
    }

    @Override
    public void onStop() {

        // Posts the plain String "1110" on the default EventBus for any String subscriber.
        EventBus.getDefault().post("1110");

        // Resets the conversation's unread count on an IO thread, so onStop does not wait for the
        // database.
        clearMessage();
        App.destid = -1L;
        if(null != bqmm) {
            DongtuStore.destroy();
        }
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        if(null != bqmm) {
            DongtuStore.destroy();
        }
        isLive = false;
        // Drops the keep-screen-on flag so it does not stay set for the window after this screen
        // goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Wrapped so that a failure here does not stop the rest of the teardown below.
        try {
            this.tblist.clear();
            tbAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (App.chatActivity != null) App.chatActivity = null;
        // Passing null removes every pending callback and message, including any queued 4368.
        sendMessageHandler.removeCallbacksAndMessages(null);
        firstTag = -1;
        wcLinearLayoutManger = null;
        layoutManager = null;
        getimsg = null;
        v = null;

        if (MyAlertDialogManages.dlg != null) {
            MyAlertDialogManages.dlg.dismiss();
            MyAlertDialogManages.dlg = null;
        }
        // The header animation is cancelled before the header is detached; any exception is only
        // printed so teardown continues.
        try {
            if (myList.refreshHeader != null && myList.refreshHeader.animator != null)
                myList.refreshHeader.animator.cancel();
            myList.setheadNull();
            myList.removeAllHeaderViews();
            myList.removeAllFooterViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != audioModeManger){
            audioModeManger.unregister();
        }
        if (null != playerManager) {
            playerManager.stop();
        }
        super.onDestroy();
    }

    /**
     * Unopened red-packet messages of type "3" for this conversation, newest first; filled by
     * initRedKLMessage and shrunk by initRedKLOpenFns.
     */
    private List<ImMessage> mRedMessages = new ArrayList<>();

    /**
     * Sends over the socket without saving the message; the id is "1-destid-fromid-millis", e.g.
     * "1-42-7-<millis>" for destid 42 and fromid 7, and the uniqueness key is "7_____42".
     */
    private void sendNotLine(){
        this.setSocket();
        this.sendSocketNoSave(ToolsUtils.getTbub(1, 1, 0, 1, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 5, destid, "MESSAGE_NO_LINE_GET_LIST",
                1002, System.currentTimeMillis(),
                System.currentTimeMillis(), 0, "", fromid + "_____" + destid, 0f, ""));
    }

    // 停止语音播放并恢复语音图标
    private void setstopvoice(int position) {
        try {
            // The position is used both as a view id and as the adapter index; view types 5 and 4
            // get different voice resources, others keep theirs, and playback stops in every case.
            View view = findViewById(position);
            int viewType = tbAdapter.getItemViewType(position);
            if (viewType == 5) {
                view.setBackgroundResource(R.mipmap.adj);
            } else if (viewType == 4) {
                view.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
            }
            tbAdapter.stopPlayVoice(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRedKLMessage(){
        mRedMessages.clear();
        // Reads at most 200 rows (offset 0, count 200), newest first, of message type 17 whose
        // isklopen is false for this conversation's uniqueness key.
        List<ImMessage> list = ImMessage.find(ImMessage.class, "uniqueness=? and message_type=? and isklopen=?", new String[]{fromid+"_____"+destid,"17","false"}, null, "send_time desc", " 0, 200");
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                ImMessage imMessage = list.get(i);
                if(imMessage != null){
                    try{
                        // Only packets whose type is exactly "3" are kept; a message whose content
                        // fails to parse is skipped and the loop goes on.
                        RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                        if(redPacketEntivity != null && redPacketEntivity.getRedPacketType() != null && "3".equals(redPacketEntivity.getRedPacketType())) mRedMessages.add(imMessage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on an IO thread: every stored unopened type-17 message whose red packet id equals uid
     * is marked opened and saved, then the first matching entry leaves mRedMessages.
     */
    private void initRedKLOpenFns(final String uid){
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                mredPacketImMessage = null;
                // Same query as initRedKLMessage but oldest first, still capped at 200 rows.
                List<ImMessage> list = ImMessage.find(ImMessage.class, "uniqueness=? and message_type=? and isklopen=?", new String[]{fromid+"_____"+destid,"17","false"}, null, "send_time asc", " 0, 200");
                if(list != null && list.size() > 0){
                    for (int i = 0; i < list.size(); i++) {
                        ImMessage imMessage = list.get(i);
                        if(imMessage != null){
                            try{
                                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                                // The id is turned into a String before comparing, so a numeric id
                                // 15 matches uid "15".
                                if(redPacketEntivity != null && uid.equals(redPacketEntivity.getRedPacketId()+"")) {
                                    imMessage.setIsklopen(true);
                                    imMessage.save();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if(mRedMessages != null && mRedMessages.size() > 0){
                    try {
                        for (int i = 0; i < mRedMessages.size(); i++) {
                            ImMessage redMessage = mRedMessages.get(i);
                            if(redMessage != null){
                                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(redMessage.getContent());
                                if(redPacketEntivity != null && uid.equals(redPacketEntivity.getRedPacketId()+"")) {
                                    // The loop stops right after the removal, since removing
                                    // shifts every later index down by one.
                                    mRedMessages.remove(i);
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    @Override
    protected void sendAAcollection(final String uid, final String amount, final String am, final String no) {

        mPgService.aaTrans(uid, destid + "", "1", am, amount, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<AAentivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        try{
                            // The error text is read as JSON data.info; if that parse fails only
                            // the stack trace is printed.
                            String info = JSONObject.parseObject(ex.getDisplayMessage()).getJSONObject("data").getString("info");
                            showToast(info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Shown after the attempt above whether or not data.info was found.
                        showToast("发起AA收款失败！");
                    }

                    @Override
                    public void onNext(AAentivity aAentivity) {
                        hideProgress();
                        setSocket();
                        Gson gson = new Gson();
                        // Gson serializes the whole AAentivity as the content; 33 and 40 match the
                        // display type senmsgtoFriend assigns to message type 40.
                        String aastr = gson.toJson(aAentivity);
                        long curTime = System.currentTimeMillis();
                        ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, 33, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                                Long.parseLong(fromid), 5, destid, aastr,
                                40, curTime,
                                System.currentTimeMillis(), 0, "", fromid + "_____" + destid, 0f,
                                userEntivity.getHeadUrl());
                        // Same order as senmsgtoFriend: append to the list, notify the handler,
                        // then send over the socket.
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(4368);
                        socketSend(tbub,null,0,0);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }



    private void sendReads(List<String> list) {
        // An empty list sends nothing.
        if (list.size() > 0) {
            // Each id becomes an object, so ids "a" and "b" give [{"id":"a"},{"id":"b"}].
            JSONArray jsonArray = new JSONArray();
            for (String s : list) {
                org.json.JSONObject js = new org.json.JSONObject();
                try {
                    js.put("id", s);
                    jsonArray.put(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String jsonArrayStr = jsonArray.toString();
            this.setSocket();
            // Uses a random UUID as id, and 24 and 33 sit where senmsgtoFriend passes the display
            // type and the message type.
            socketSend(ToolsUtils.getTbub(1, 1, 0, 24, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid,
                    jsonArrayStr, 33, System.currentTimeMillis(), System.currentTimeMillis(),
                    0, "", fromid + "_____" + destid, 0f, " "),null,0,0);
        }
    }



    /**
     * Sends a copy of an existing message to destid, mapping its message type to a display type;
     * types not listed keep bean.getType().
     */
    private void senmsgtoFriend(ImMessage bean) {
        int type = -1;
        bean.setDestid(destid);
        String content = bean.getContent();
        Log.i(TAG, "senmsgtoFriend: ***************getimsg.getMessageType()**" + bean.getMessageType());
        // Example mapping: message type 4 gives 25, 16 gives 5, 29 gives 15.
        switch (bean.getMessageType()) {
            case 2:
                type = 1;
                break;
            case 3:
                String imtype = bean.getContent();
                imageList.add(imtype);
                // Done before the tblist.add below, so the key is the index the new message will
                // take; with 10 rows and 2 images this stores 10 → 2.
                imagePosition.put(tblist.size(), imageList.size() - 1);
                type = 3;
                break;
            case 4:
                type = 25;
                break;
            case 16:
                type = 5;
                break;
            case 28:
                type = 37;
                break;
            case 29:
                type = 15;
                break;
            case 30:
                type = 27;
                break;
            case 34:
                // Message type 34 is parsed as MsgEntity; a non-empty msgCodes selects 19, a null
                // or empty one 21.
                MsgEntity msgEntity = new Gson().fromJson(content, MsgEntity.class);
                if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes()))
                    type = 19;
                else
                    type = 21;
                break;
            case 40:
                type = 33;
                break;
        }
        // Each System.currentTimeMillis() call reads the clock separately, so the id and the two
        // times can differ by a few milliseconds.
        String numString = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        long createTime = System.currentTimeMillis();
        long curTime = System.currentTimeMillis();
        this.setSocket();

        ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, -1 == type ? bean.getType() : type, numString, Long.parseLong(fromid), 5, destid, content,
                bean.getMessageType(), createTime, curTime, 0, bean.getFilePath(), fromid + "_____" + destid, bean.getUserVoiceTime(), userEntivity.getHeadUrl());

        tblist.add(tbub);
        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(tbub,null,0,0);

    }

    public void getRedPacketHistory(final String uId, final ImMessage imMessage) {

        // Parsed from the local message before the request, so the reply branches can check the
        // packet type.
        final RedPacketEntivity  redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
        mPgService.getRedPacketHistory(uId,ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(RedPacketHistoryEntivity data) {
                        // Status "1" shows the bottom bar for a type-"3" packet or the open dialog
                        // for any other type; "2" opens the details screen; any other status shows
                        // red_package_already_overtime.
                        if("1".equals(data.getRedPacket().getStatus())){
                            if(redPacketEntivity != null && "3".equals(redPacketEntivity.getRedPacketType())){
                                mredPacketImMessage = imMessage;
                               // A null or empty command falls back to the gx_facai string.
                               String content = (null != redPacketEntivity.getCommand() && !"".equals(redPacketEntivity.getCommand())) ? redPacketEntivity.getCommand() : getResources().getString(R.string.gx_facai) ;
                               txt_kl_content.setText(content);
                               linear_bottom_kl.setVisibility(View.VISIBLE);
                            }else {
                                redDialog =  MyAlertDialogManages.initShowRedPacket(ChatPublicActivity.this, data.getRedPacket().getHeadUrl(), ToolsUtils.getNick(ToolsUtils.getMyFriendForId(destid)),
                                        data.getRedPacket().getRedPacketContent(), data.getRedPacket().getRedPacketType(),
                                        new MyAlertDialogManages.OnAlertOkImage() {
                                            @Override
                                            public void onOkImageClick(ImageView ivOpenRed) {
                                                // The open button animates its image and calls
                                                // openRedPacket with the same uId.
                                                ToolsUtils.startAnimal(ivOpenRed);
                                                openRedPacket(uId);
                                            }
                                        });
                            }

                        }else if("2".equals(data.getRedPacket().getStatus())){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("redPacketId", data);
                            bundle.putInt("type",0);
                            startActivity(RedPackageDetailsActivity.class, bundle);

                        }else {
                            showToast(getString(R.string.red_package_already_overtime));
                        }

                    }
                });
    }


    public void openRedPacket(final String uId) {
        // Returns without a message when ToolsUtils reports no network.
        if (!ToolsUtils.currentNetState(this)){
            return;
        }
        mPgService.openRedPacket(uId, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        //播放下雨效果
                        doRainRed();
                        // redDialog may still hold a dialog already closed or be null when the
                        // bottom bar was used, hence the check.
                        if(redDialog != null){
                            redDialog.dismiss();
                        }
                        // Local opened-state is updated before the history is fetched again for
                        // the details screen.
                        initRedKLOpenFns(uId);//处理开包过滤操作
                        mPgService.getRedPacketHistory(uId, ToolsUtils.getMyUserId())
                                .subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        showToast(ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(RedPacketHistoryEntivity data) {

                                        if (null != data) {
                                            //取消下雨效果
                                            doCancelRain();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("redPacketId", data);
                                            bundle.putInt("type", 0);
                                            startActivity(RedPackageDetailsActivity.class, bundle);
                                        }

                                    }
                                });


                    }
                });

    }

    private void clearMessage() {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the row for this fromid and destid whose uniqueness is "_____" and sets
                // the first match's messageNum to 0.
                List<MessageEntivity> list = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", fromid, destid + "", "_____");
                if (list.size() > 0) {
                    MessageEntivity messageEntiviy = list.get(0);
                    messageEntiviy.setMessageNum(0L);
                    MessageEntivity.save(messageEntiviy);

                }
                // Posted whether or not a row was found.
                EventBus.getDefault().post(1003);
            }
        });
    }

    @Override
    protected void loadRecords() {
        // loadIMmessage runs on an IO thread, never on the UI thread.
        pulltoLoadmore();
    }

    private void pulltoLoadmore() {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                loadIMmessage();
            }
        });
    }
}
