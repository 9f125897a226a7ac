package com.cyleto.im.samimpro.uis.activities;

import android.animation.AnimatorSet;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialcamera.internal.PlayActivity;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.AiteEntivity;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.PathEntivity;
import com.cyleto.im.samimpro.entities.TransferEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.KeyBoardUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.cyleto.im.samimpro.view.RecordButton;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.Utils;
import io.socket.client.Socket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Group chat screen. Nearly all behaviour is wired in init(), which attaches the adapter callbacks
 * for long press, selection, burn-after-touch, resend, voice read, red packets, translation, @
 * mentions and file or video taps.
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {

    private ChatGroupRecyclerAdapter tbAdapter;
    private PullToRefreshRecyclerView myList;
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;


    private int height;


    private SendMessageHandler sendMessageHandler;

    private List<ImMessage> addMessage = new ArrayList<>();
    private String uuid = "";
    private String transFromId = "";
    private long sendMsgId;


    private FileMsgEntivity fileMsgEntivity;
    private ImMessage vedioMessage;
    private Gson gson;
    private String sendmsgId;
    private ImMessage choseimMessage;


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };


    private AnimatorSet set;
    private PGService mPgService;
    private String redPacketInfo;
    String content = "";
    int i = 0;
    private long id;
    private Socket mSocket;
    private UserEntivity userEntivity;
    private ImMessage getmessage;
    private ImMessage msgPos;
    String filePath = "";
    //从Intent传入的消息集合
    private List<ImMessage> addForMessage;

    /**
     * 底部横着的布局
     */
    LinearLayout ll_chat_bottom;
    /**
     * 取消
     */
    TextView cancel;
    TextView preTvTitle;
    ImageView preVBack;
    ImageView imgDelete;
    Button tvAite;
    LinearLayout linear_bottom_kl;

    /**
     * Order matters here. tblist is reversed before the adapter is built, and all listeners are
     * attached before super.init() runs. The "msg" and "msgPos" extras are also read before
     * super.init().
     */
    @Override
    protected void init() {
        if (mGroupEntivity != null) {
            tvTitle.setText(mGroupEntivity.getName());
            ToolsUtils.openGroupId=id+"";
        }
        // "msgData" extra. When it holds one or more messages, the bottom input bar and the cancel
        // button are hidden further down.
        addForMessage = (List<ImMessage>) getIntent().getSerializableExtra("msgData");
        userEntivity = ToolsUtils.getUser();
        fromid = userEntivity.getId() + "";
        initGroupLevel();
        initRemovalRemove();
        getAdVdInfo(destid + "", false);
        mEditTextContent.addTextChangedListener(this);
        height = getWindowManager().getDefaultDisplay().getHeight();
        mPgService = PGService.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The same event code 1003 is posted again after an @ mention is marked read in isRead.
        EventBus.getDefault().post(1003);

        gson = new Gson();
        uuid = Utils.getUDID(this);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears this group's notification. The (int) cast keeps only the low 32 bits of destid.
        mNotificationManager.cancel((int) destid);
        mSocket = App.getInstance().getSocket();
        // Reverses tblist in place, before the adapter receives it. Every position index used by
        // the callbacks below refers to this reversed order.
        Collections.reverse(tblist);
        tbAdapter = new ChatGroupRecyclerAdapter(this, tblist, new ChatGroupRecyclerAdapter.onLongClickMsgListenler() {
            @Override
            public void longClick(View v, final int position, int x) {
                // The adapter can report a position the list no longer has, so out-of-range
                // presses are ignored.
                if (position >= tblist.size()) return;
                 choseimMessage = tblist.get(position);
                 sendmsgId = choseimMessage.getMsgId();
                 sendMsgId = choseimMessage.getId();
                Long sendTime = choseimMessage.getSendTime();
                // Elapsed time since sending, in whole minutes. The integer division truncates:
                // 179,999 ms gives 2, so the message still passes the l1<=2 check; 180,000 ms
                // gives 3 and fails.
                long l = System.currentTimeMillis() - sendTime;
                long l1 = l / (1000 * 60);
                //menu 是否可以操作（1,可以；0，不可以）
                String FilePath="";
                // groupRole is looked up with the message's destid as the second key. groupRole2
                // is looked up with the group id alone.
                int groupRole=ToolsUtils.getGroupRole(destid+"",choseimMessage.getDestid()+"");
                 int groupRole2 = ToolsUtils.getGroupRole(destid + "");
                // initMenu's second argument says whether the menu may act (1, can; 0, cannot).
                // Types 1, 3, 5, 19, 21, 25 and 27 only need the 2-minute window. Types 0, 2, 4,
                // 20, 22, 26 and 28 also need groupRole != 1 and groupRole2 equal to 1 or 2. Types
                // 35 and 36 show a preview instead of a menu. Any other type does nothing.
                switch (choseimMessage.getType()) {
                    case 1:
                        if(l1<=2){
                            initMenu(v,true,1);
                        }else{
                            initMenu(v,false,1);
                        }
                        break;
                    case 2:
                        if(groupRole!=1&& (1==groupRole2||2==groupRole2)&& l1<=2) {
                            initMenu(v,true,2);
                        }else{
                            initMenu(v,false,2);
                        }
                        break;
                    case 3:
                        if(l1<=2){
                            initMenu(v,true,3);
                        }else{
                            initMenu(v,false,3);
                        }
                        break;
                    case 4:
                        if(groupRole!=1&& (1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,4);
                        }else{
                            initMenu(v,false,4);
                        }
                        break;
                    case 21:
                        if(l1<=2){
                            initMenu(v,true,21);
                        }else{
                            initMenu(v,false,21);
                        }
                        break;
                    case 22:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,22);
                        }else{
                            initMenu(v,false,22);
                        }
                        break;
                    case 19:
                        if(l1<=2){
                            initMenu(v,true,19);
                        }else{
                            initMenu(v,false,19);
                        }
                        break;
                    case 20:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,20);
                        }else{
                            initMenu(v,false,20);
                        }
                        break;
                    case 25:
                        if(l1<=2){
                            initMenu(v,true,25);
                        }else{
                            initMenu(v,false,25);
                        }
                        break;
                    case 26:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,26);
                        }else{
                            initMenu(v,false,26);
                        }
                        break;
                    case 27:
                        if(l1<=2){
                            initMenu(v,true,27);
                        }else{
                            initMenu(v,false,27);
                        }
                        break;
                    case 28:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,28);
                        }else{
                            initMenu(v,false,28);
                        }
                        break;
                    case 5:
                        if(l1<=2){
                            initMenu(v,true,5);
                        }else{
                            initMenu(v,false,5);
                        }
                        break;
                    case 0:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,0);
                        }else{
                            initMenu(v,false,0);
                        }
                        break;
                    case 35:
                    case 36:
                        // Prefers the local file path and falls back to the remote URL. If both
                        // are absent, FilePath stays "".
                        if (tblist.get(position).getFilePath() != null && !tblist.get(position).getFilePath().equals("")) {
                            FilePath = tblist.get(position).getFilePath();
                        } else if (tblist.get(position).getFileUrl() != null) {
                            FilePath = tblist.get(position).getFileUrl();
                        }
                        // The preview is hidden again in onTouchup, when the finger lifts.
                        imgDelete.setVisibility(View.VISIBLE);
                        try {
                            GlideUtils.loadImageNull(ChatGroupActivity.this, FilePath, imgDelete);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        tbAdapter.setSelectMessageListener(new ChatGroupRecyclerAdapter.SelectMessageOnClick() {
            @Override
            public void selectMessageOnClick(int position) {
                // Taps only toggle selection while the adapter is in selection mode.
                if (!tbAdapter.getShowStats())
                    return;
                ImMessage imMessage = tblist.get(position);

                Log.i("-----", "imMessage.getMessageType():" + imMessage.getMessageType() + "       imMessage:" + imMessage);

                if (imMessage != null) {
                    // selectMessage uses "1" for selected. A null value, "" or "2" count as
                    // unselected. addMessage mirrors every message currently marked "1".
                    if (imMessage.getSelectMessage() == null || imMessage.getSelectMessage().equals("") || imMessage.getSelectMessage().equals("2")) {
                        imMessage.setSelectMessage("1");
                        addMessage.add(imMessage);
                    } else {
                        imMessage.setSelectMessage("2");
                        //删除此消息记录
                        for (int i = 0; i < addMessage.size(); i++) {
                            if (addMessage.get(i).getMsgId().equals(imMessage.getMsgId())) {
                                addMessage.remove(i);
                            }
                        }
                    }
                }

                Log.i("-----", "imMessage.getMessageTypessss():" + imMessage.getMessageType() + "       imMessage:" + imMessage);
                tbAdapter.myNotifyDataSetChanged(tblist);
            }
        });
        tbAdapter.setOnTouchUplistener(new ChatGroupRecyclerAdapter.OnTouchUplistener() {
            @Override
            public void onTouchup(int pos) {
                // On touch-up the message is removed from the list and from the database, then
                // updateMessageFired is called with its msgId.
                if (pos >= tblist.size()) return;
                ImMessage imMessage1 = tblist.get(pos);
                imgDelete.setVisibility(View.GONE);
                try {
                    imgDelete.setBackgroundResource(0);
                    imgDelete.setBackground(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removing shifts every later position down by one. The adapter is only notified
                // 100 ms later.
                tblist.remove(pos);
                try {
                    myList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tbAdapter.notifyDataSetChanged();
                        }
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every stored row with this msg_id is handled, not just the first.
                List<ImMessage> messageList = ImMessage.find(ImMessage.class, "msg_id=?", imMessage1.getMsgId());
                for (int j = 0; j < messageList.size(); j++) {

                    ImMessage imMessage2 = messageList.get(j);
                    imMessage2.save();
                    imMessage2.delete();
                }
                updateMessageFired(imMessage1.getMsgId());
            }
        });

        tbAdapter.setFriendnicknames(preTvTitle.getText().toString());
        tbAdapter.setImageClickBack(this);
        wcLinearLayoutManger = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myList.setAdapter(tbAdapter);
        myList.setLayoutManager(wcLinearLayoutManger);
        ((SimpleItemAnimator) myList.getItemAnimator()).setSupportsChangeAnimations(false);
        sendMessageHandler = new SendMessageHandler(this);
        tbAdapter.isPicRefresh = true;
        tbAdapter.notifyDataSetChanged();

        //点击发送失败的消息重新发送
        tbAdapter.setSendErrorListener(new ChatGroupRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(final int position) {
                // Resend after a failed send. A stored copy found by msg_id takes precedence over
                // the in-memory list item.
                ImMessage imMessage = tblist.get(position);
                ImMessage remessage = null;
                try {
                    List<ImMessage> messages = ImMessage.find(ImMessage.class, "msg_id=?", imMessage.getMsgId());
                    if (messages != null && messages.size() > 0) {
                        remessage = messages.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (remessage != null) {
                    // sendState is reset to 0 and saved before resending. List entries with the
                    // same id are then swapped for this copy so the row shows the new state.
                    remessage.setSendState(0);
                    remessage.save();
                    if (tblist != null && tblist.size() > 0) {
                        for (int i = 0; i < tblist.size(); i++) {
                            if ((remessage.getId() + "").equals(tblist.get(i).getId() + "")) {
                                tblist.set(i, remessage);
                            }
                        }
                    }
                    Log.i("wgd1211", "onClick: ==========0001==================");
                    Log.i("wgd1211", "onClick: ==========0001===========getMessageType=======" + remessage.getMessageType());
                    // Type 30 is a short video. The thumbnail and the video are uploaded on an IO
                    // thread. The first URL of each response is written into the content,
                    // sendState becomes 1, and handler message 0xd4 follows.
                    if (remessage.getMessageType()==30) {
                        try {
                            vedioMessage = remessage;
                            Log.i("wgd1211", "onClick: ==========0002==================");
                            VedioEntity vedioEntity = new Gson().fromJson(remessage.getContent(), VedioEntity.class);
                            String vedioPath = vedioEntity.getVedioPath();
                            String vedioBitmappath = vedioEntity.getVedioBitmappath();
                            // 0x1110 is sent to the handler before the upload starts.
                            sendMessageHandler.sendEmptyMessage(0x1110);
                            ThreadManager.getIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        Log.i("wgd1211", "onClick: ==========0003==================");

                                        // vedioMessage is a field and is read when the task runs.
                                        // A second resend queued before this one finishes changes
                                        // which message is updated.
                                        String uploadFile = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                                        String uploadFileVideo = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                                        ImageEntity getVedioBitmap = new Gson().fromJson(uploadFile, ImageEntity.class);
                                        ImageEntity getVedio = new Gson().fromJson(uploadFileVideo, ImageEntity.class);
                                        // The upload response must carry at least one info entry.
                                        // Otherwise the exception lands in the catch and the
                                        // upload-failed toast is shown.
                                        vedioEntity.setVedioUrl(getVedio.getData().getInfo().get(0));
                                        vedioEntity.setGetVedioBitmapUrl(getVedioBitmap.getData().getInfo().get(0));
                                        String vedioContent = new Gson().toJson(vedioEntity);
                                        vedioMessage.setContent(vedioContent);
                                        vedioMessage.setSendState(1);
                                        sendMessageHandler.sendEmptyMessage(0xd4);
                                    } catch (Exception e) {
                                        showToast("小视频上传失败！");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (remessage.getMessageType()==4) {
                        ChatGroupActivity.this.sendFile(remessage.getFilePath());
                    } else {
                        // All other types go straight through socketSend after 0x1110 is posted.
                        sendMessageHandler.sendEmptyMessage(0x1110);
                        socketSend(remessage, null, 0, 0, false);
                    }
                } else {
                    // No stored copy was found, so the list item itself is reset, saved and resent
                    // along the same three paths.
                    imMessage.setSendState(0);
                    imMessage.save();
                    if (tblist != null && tblist.size() > 0) {
                        for (int i = 0; i < tblist.size(); i++) {
                            if ((imMessage.getId() + "").equals(tblist.get(i).getId() + "")) {
                                tblist.set(i, imMessage);
                            }
                        }
                    }
                    if (imMessage.getMessageType()==30) {
                        try {
                            vedioMessage = imMessage;
                            VedioEntity vedioEntity = new Gson().fromJson(imMessage.getContent(), VedioEntity.class);
                            String vedioPath = vedioEntity.getVedioPath();
                            String vedioBitmappath = vedioEntity.getVedioBitmappath();
                            ThreadManager.getIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String uploadFile = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                                        String uploadFileVideo = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                                        ImageEntity getVedioBitmap = new Gson().fromJson(uploadFile, ImageEntity.class);
                                        ImageEntity getVedio = new Gson().fromJson(uploadFileVideo, ImageEntity.class);
                                        vedioEntity.setVedioUrl(getVedio.getData().getInfo().get(0));
                                        vedioEntity.setGetVedioBitmapUrl(getVedioBitmap.getData().getInfo().get(0));
                                        String vedioContent = new Gson().toJson(vedioEntity);
                                        vedioMessage.setContent(vedioContent);
                                        vedioMessage.setSendState(1);
                                        sendMessageHandler.sendEmptyMessage(0xd4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showToast("小视频上传失败！");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (imMessage.getMessageType()==4) {
                        ChatGroupActivity.this.sendFile(imMessage.getFilePath());
                    } else {
                        sendMessageHandler.sendEmptyMessage(0x1110);
                        socketSend(imMessage, null, 0, 0, false);
                    }
                }
            }
        });

        tbAdapter.setVoiceIsReadListener(new ChatGroupRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(int position) {
                // unReadPosition holds positions as strings. Only the first match is removed,
                // marking that one voice message as read.
                for (int i = 0; i < tbAdapter.unReadPosition.size(); i++) {
                    if (tbAdapter.unReadPosition.get(i).equals(position + "")) {
                        tbAdapter.unReadPosition.remove(i);
                        break;
                    }
                }
            }
        });

        tbAdapter.setRedPacketListener(new ChatGroupRecyclerAdapter.RedPacketOnClick() {
            @Override
            public void redOnClick(ImMessage msg, int type) {
                String content = msg.getContent();
                Bundle bundle = new Bundle();
                // Types 0 and 1 open the red packet history. Type 2 opens receiving a transfer,
                // with request code 103. Type 3 opens the transfer details.
                switch (type) {
                    //点击进入红包历史page
                    case 0:
                    case 1:
                        redPacketInfo = ToolsUtils.getRedPacketInfo(content);
                        getRedPacketHistory(redPacketInfo, msg);
                        break;
                    //点击进入领取转账page
                    case 2:
                        transFromId = msg.getFromid() + "";

                        TransferEntivity transfer = ToolsUtils.getTransfer(content);
                        // The recipient check runs only when the transfer carries a non-empty
                        // destId. Without one, the receive screen opens directly.
                        if(transfer!=null&&transfer.getDestId()!=null&&!TextUtils.isEmpty(transfer.getDestId())){
                            if(!transfer.getDestId().equals(ToolsUtils.getMyUserId())){
                                showToast("您不是收款人！");
                                return;
                            }
                        }
                        bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                        bundle.putInt("type", 1);
                        startActivityForResult(AffirmReceiveTransferActivity.class, 103, bundle);
                        break;
                    //点击进入转账详情page
                    case 3:
                        bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                        bundle.putInt("type", 0);
                        startActivity(AffirmReceiveTransferActivity.class, bundle);
                        break;
                }
            }
        });

        tbAdapter.setFanYiListener(new ChatGroupRecyclerAdapter.FanYiOnClick() {
            @Override
            public void fanYiOnClick(String content, int position, int isFirst) {
                // isFirst 0 fetches a translation. 1 shows the stored translation and any other
                // value hides it. Handler message 18 then refreshes the list.
                if (isFirst == 0) {
                    getFanYi(content, position, 0);
                } else {
                    ImMessage imMessage = tblist.get(position);
                    if (1 == isFirst) {
                        imMessage.setIsShowFY("1");
                    } else {
                        imMessage.setIsShowFY("0");
                    }
                    tblist.set(position, imMessage);
                    sendMessageHandler.sendEmptyMessage(18);
                }
            }
        });
        tbAdapter.setOnReadAiteListenler(new ChatGroupRecyclerAdapter.onReadAiteListenler() {
            @Override
            public void isRead(ImMessage message) {
                // Deletes every stored @ record for this msgId. The @ button stays visible only if
                // a remaining record's destId equals this message's fromid. With no records at
                // all, it is hidden.
                Iterator<AiteEntivity> iterator = AiteEntivity.findAll(AiteEntivity.class);
                if (iterator.hasNext()) {
                    boolean isC = false;
                    while (iterator.hasNext()) {
                        AiteEntivity aitDesc = iterator.next();
                        if (aitDesc != null && aitDesc.getMsgId().equals(message.getMsgId())) {
                            aitDesc.delete();
                        } else {
                            if (aitDesc.getDestId().equals(message.getFromid())) {
                                isC = true;
                            }
                        }
                    }
                    if (isC) {
                        tvAite.setVisibility(View.VISIBLE);
                    } else {
                        tvAite.setVisibility(View.GONE);
                    }
                } else {
                    tvAite.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(1003);
            }
        });
        tbAdapter.setOnclickDownloadListenler(new ChatGroupRecyclerAdapter.OnclickDownloadListenler() {
            @Override
            public void clickDown(int position, int type) {
                // 25 opens a local file. 26 asks before downloading a file. 27 plays a video,
                // preferring the local copy. 28 plays a video from its URL.
                switch (type) {
                    case 25:
                        String filePath = tblist.get(position).getFilePath();
                        Intent intent = ToolsUtils.openFile(filePath);
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            showToast(getString(R.string.fileisdelete));
                        }
                        break;
                    case 26:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupActivity.this);
                        builder.setTitle(getResources().getString(R.string.tip_down));
                        builder.setMessage(getResources().getString(R.string.start_down_file));
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored message with this msg_id is loaded, and its content
                                // is parsed as a FileMsgEntivity.
                                List<ImMessage> messages = ImMessage.find(ImMessage.class, "msg_id=?", tblist.get(position).getMsgId());
                                ImMessage foundMessage = null;
                                if (messages != null && messages.size() > 0) {
                                    foundMessage = messages.get(0);
                                }
                                final ImMessage fimMessage = foundMessage;
                                String fContent = fimMessage.getContent();
                                FileMsgEntivity fileMsgEntivity = new Gson().fromJson(fContent, FileMsgEntivity.class);
                                final String fileUrl = fileMsgEntivity.getFileUrl();
                                if (fileUrl != null) {
                                    // If the file is already present, it is only marked finished
                                    // and 0x1111 refreshes the list. Otherwise it is downloaded on
                                    // an IO thread and 0xde follows.
                                    if (!ToolsUtils.isExsite(fileUrl)) {
                                        ThreadManager.getIO().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                String filePath = null;
                                                // The returned path and the finished content are
                                                // written to both the list item and the stored row,
                                                // so both copies agree.
                                                filePath = HttpAssist.fileDown(fileUrl, 0, fimMessage.getMsgId());
                                                fileMsgEntivity.setFilished(true);
                                                fileMsgEntivity.setFileUrl(fileUrl);
                                                String vedioContent = new Gson().toJson(fileMsgEntivity);
                                                tblist.get(position).setFilePath(filePath);
                                                tblist.get(position).setContent(vedioContent);
                                                fimMessage.setFilePath(filePath);
                                                fimMessage.setContent(vedioContent);
                                                fimMessage.save();
                                                sendMessageHandler.sendEmptyMessage(0xde);
                                            }
                                        });
                                    } else {
                                        fileMsgEntivity.setFilished(true);
                                        String vedioContent = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                        fimMessage.setContent(vedioContent);
                                        tblist.get(position).setContent(vedioContent);
                                        fimMessage.save();
                                        sendMessageHandler.sendEmptyMessage(0x1111);
                                    }
                                }
                            }
                        });

                        AlertDialog dialog1 = builder.create();
                        dialog1.show();
                        break;
                    case 27:
                        ImMessage msg = tblist.get(position);
                        String fContent = msg.getFilePath();
                        String VedioPath = "";
                        PathEntivity loPathEntivity = new Gson().fromJson(fContent, PathEntivity.class);
                        // The local video is used only when its path contains "storage" and the
                        // file exists. In every other case the URL from the message content is
                        // played.
                        if (loPathEntivity != null && loPathEntivity.getVideoPath() != null && loPathEntivity.getVideoPath().contains("storage")) {
                            if (new File(loPathEntivity.getVideoPath()).exists()) {
                                VedioPath = loPathEntivity.getVideoPath();
                            } else {
                                fContent = msg.getContent();
                                VedioEntity vedioEntity = new Gson().fromJson(fContent, VedioEntity.class);
                                VedioPath = vedioEntity.getVedioUrl();
                            }
                        } else {
                            fContent = msg.getContent();
                            VedioEntity vedioEntity = new Gson().fromJson(fContent, VedioEntity.class);
                            VedioPath = vedioEntity.getVedioUrl();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", VedioPath);
                        startActivity(PlayActivity.class, bundle);
                        break;
                    case 28:
                        String vrCOntent = tblist.get(position).getContent();
                        VedioEntity vedioEntity1 = new Gson().fromJson(vrCOntent, VedioEntity.class);
                        String vedioUrl = vedioEntity1.getVedioUrl();
                        Bundle v_bundle = new Bundle();
                        v_bundle.putString("videoUrl", vedioUrl);
                        startActivity(PlayActivity.class, v_bundle);
                        break;
                }
            }
        });
        voiceBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                MediaPlayer mp = new MediaPlayer();
                try {
                    //根据录音文件保存地址，设置播放位置
                    mp.setDataSource(audioPath);
                    //调用prepare()方法，当音频录制完成以后调用此方法，系统将解码该声音文件，为播放做好准备
                    mp.prepare();
                    //获取音频的时间长度（以毫秒为单位），换算为秒
                    float countTime = mp.getDuration() / 1000;

                    sendVoice(countTime, audioPath);
                    mp.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActionDown() {

            }

            @Override
            public void onActionMove() {

            }

            @Override
            public void onActionUp() {

            }

            @Override
            public void noCancel() {

            }

            @Override
            public void readCancel() {

            }
        });
        myList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // state is reset to 0 on every scroll-state change.
                state = 0;
                switch (newState) {
                    //空闲状态
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When idle, pending adapter callbacks are dropped and GIF playback
                        // resumes.
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.setIsGif(true);
                        tbAdapter.isPicRefresh = false;
                        break;
                    //滚动中
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // While dragging, GIFs pause, the keyboard and the bottom panel are
                        // hidden, and reset() is called.
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.setIsGif(false);
                        tbAdapter.isPicRefresh = true;
                        reset();
                        KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                        linear_bottom_kl.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The list starts fully transparent.
        myList.setAlpha(0f);

        // Both extras are read before super.init(). isMySpickState runs only when "msg" was
        // supplied.
        getmessage = (ImMessage) getIntent().getSerializableExtra("msg");
        msgPos= (ImMessage) getIntent().getSerializableExtra("msgPos");
        super.init();
        if(getmessage!=null){
            isMySpickState();
        }
        getMyNoSpickState();
        searchAiteNums();
        tbAdapter.setGroupEntivity(mGroupEntivity);

        //有传入的消息集合时隐藏底部栏和取消按钮
        if(addForMessage!=null&&addForMessage.size()>0){
            ll_chat_bottom.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            preVBack.setVisibility(View.VISIBLE);
            isMySpickStates();
            recoveryInterface();
        }

        // The runnable is posted to run after 2 seconds. Its body is empty.
        handler.postDelayed(runnable,2000);
        clearMessage();
    }

}
