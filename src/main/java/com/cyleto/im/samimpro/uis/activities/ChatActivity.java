/*
 * Runs a one-to-one chat with the friend in destid. History comes from the local ImMessage table
 * keyed by "self_friend", one page at a time in loadRecords, and is topped up once at start with
 * offline messages fetched over the socket; incoming messages arrive as EventBus events. Every
 * outgoing message goes through newMessage, which appends it to tblist and refreshes, and then
 * through socketSend, which saves, uploads on an IO thread, emits, and waits for an ack or a
 * 3-second timeout. SendMessageHandler does all list refreshes on the main thread, and
 * imageList/imagePosition must be rebuilt whenever rows in tblist move.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialcamera.internal.PlayActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.AAentivity;
import com.cyleto.im.samimpro.entities.FanYiBean;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.ReadedEntity;
import com.cyleto.im.samimpro.entities.RedPacketEntivity;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.entities.TransferViewEntivity;
import com.cyleto.im.samimpro.entities.TransfreCreateEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.entities.message.FaceBody;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.uis.beans.BGsetAll;
import com.cyleto.im.samimpro.uis.beans.SessionBean;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ImMessageReceiveUtil;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.cyleto.im.samimpro.view.RecordButton;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.data.safe.MD5;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import io.socket.client.Ack;
import io.socket.client.Socket;

/**
 * 单聊页：会话列表、好友详情、选好友转发都以 destid（好友 id）打开它，可带 "msg"（一条要转发的消息）、
 * "msgData"（多条要转发的消息）。消息的会话键是 自己id_好友id，fromType 为 1。
 * 发出的消息先进列表、存库，再（上传本地文件后）从 App.socket 以 "chat" 发出，收到回执为已发送，
 * 3 秒没有回执为发送失败（点失败图标重发）。收到的消息由 ServiceDataAnalyse 存库后经 EventBus 送来。
 */
public class ChatActivity extends ChatBaseActivity implements TextWatcher, PullToRefreshListener {

    private static final String TAG = ChatActivity.class.getSimpleName();
    /** 聊天页是否开着 */
    public static boolean isLive;

    /** 发消息后刷新并滚到底 */
    static final int MSG_SENT = 4368;
    /** 收到消息后刷新并滚到底 */
    static final int MSG_RECEIVED = 4369;
    /** 发送状态变了，只刷新 */
    static final int MSG_STATE = 257;
    /** 翻译结果到了 */
    static final int MSG_FANYI = 18;
    /** 下拉加载更早的记录完成 */
    static final int MSG_LOADED = 273;
    /** 多久以内的消息可撤回：按整分钟算，不超过 2 分钟 */
    static final int WITHDRAW_MINUTES = 2;

    /**
     * Created in init; SendMessageHandler ignores every message while this is still null.
     */
    private ChatRecyclerAdapter tbAdapter;
    private PullToRefreshRecyclerView myList;
    private LinearLayoutManager layoutManager;
    private ImageView imageView_bg;
    /** 阅后即焚按住时显示的图片 */
    private ImageView imgDelete;
    /**
     * Bound to the main looper, so refreshes posted from IO threads and socket acks run on the UI
     * thread; it also carries the per-message send timeouts.
     */
    private final SendMessageHandler sendMessageHandler = new SendMessageHandler(this);
    private UserEntivity userEntivity;
    /**
     * One message to forward, from the "msg" extra; init sends it again as a new message.
     */
    private ImMessage getimsg;
    /**
     * Several messages to forward, from the "msgData" extra, sent in list order by init.
     */
    private List<ImMessage> addForMessage;
    private PGService mPgService;
    private final Gson gson = new Gson();

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat;
    }

    /**
     * Besides the title, loads destid, fromid, the forwarded messages and the own user from the
     * intent and the local store; init and every send read these fields. With no known friend the
     * title is empty and friendheadurl keeps its value.
     */
    @Override
    protected String getTitleText() {
        // A missing extra gives 0, which then serves as the friend id in every query and message.
        destid = getIntent().getLongExtra("destid", 0);
        fromid = ToolsUtils.getMyUserId();
        getimsg = (ImMessage) getIntent().getSerializableExtra("msg");
        addForMessage = (List<ImMessage>) getIntent().getSerializableExtra("msgData");
        userEntivity = ToolsUtils.getUser();
        ImFriendEntivity friend = ToolsUtils.getFriendById(destid + "");
        if (friend != null) {
            friendheadurl = friend.getHeadUrl();
            return ToolsUtils.getNick(friend);
        }
        return "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this page app-wide; onDestroy clears it only if it still points here, so a
        // newer chat page that registered later is not unset.
        App.chatActivity = this;
    }

    @Override
    protected void findView() {
        super.findView();
        myList = (PullToRefreshRecyclerView) findViewById(R.id.pulltorefreshrecyclerview);
        imageView_bg = (ImageView) findViewById(R.id.imageView_bg);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        // Older records come only from pulling down; load-more is off and onLoadMore does nothing.
        myList.setPullRefreshEnabled(true);
        myList.setLoadingMoreEnabled(false);
        myList.setPullToRefreshListener(this);
    }

    @Override
    protected void init() {
        isLive = true;
        // page starts at 0 here; getNotLineMessages later moves it to the last page when offline
        // messages arrive.
        page = 0;
        tbAdapter = new ChatRecyclerAdapter(this, tblist, new ChatRecyclerAdapter.OnreadMsgListenler() {
            @Override
            public void sendread(List<String> msgIds) {
                sendReads(msgIds);
            }
        }, new ChatRecyclerAdapter.OnlongclickMsgListenler() {
            @Override
            public void msgLongClick(int position, int messageType, View view) {
                onMessageLongClick(position, messageType, view);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        myList.setLayoutManager(layoutManager);
        myList.setAdapter(tbAdapter);
        tbAdapter.setSendErrorListener(new ChatRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {
                // The same object, msgId included, is marked sending (0), the list is refreshed,
                // and it goes through socketSend again, which re-uploads only what is still local;
                // address and coordinates are passed as null and 0.
                ImMessage resend = tblist.get(position);
                resend.setSendState(0);
                sendMessageHandler.sendEmptyMessage(MSG_STATE);
                socketSend(resend, null, 0, 0);
            }
        });
        tbAdapter.setOnTouchUplistener(new ChatRecyclerAdapter.OnTouchUplistener() {
            @Override
            public void onTouchup(int position) {
                imgDelete.setVisibility(View.GONE);
                readDeleteDone(position);
            }
        });
        tbAdapter.setFanYiListener(new ChatRecyclerAdapter.FanYiOnClick() {
            @Override
            public void fanYiOnClick(String content, int position, int showFanyi) {
                // showFanyi 0 fetches a translation; 1 shows the stored one, and any other value
                // hides it by storing "0".
                if (showFanyi == 0) {
                    getFanYi(content, position);
                } else {
                    tblist.get(position).setIsShowFY(showFanyi == 1 ? "1" : "0");
                    sendMessageHandler.sendEmptyMessage(MSG_FANYI);
                }
            }
        });
        tbAdapter.setHeadUserListener(new ChatRecyclerAdapter.HeadUserOnClick() {
            @Override
            public void detailsOnClick(int position, int type) {
                // Only type 0 opens the friend's detail page; other head taps do nothing.
                if (type == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", destid);
                    bundle.putInt("type", 3);
                    startActivityForResult(FriendDetailActivity.class, 1008, bundle);
                }
            }

            @Override
            public void detailsOnLongClick(int position, int type) {
            }
        });
        tbAdapter.setRedPacketListener(new ChatRecyclerAdapter.RedPacketOnClick() {
            @Override
            public void redOnClick(ImMessage imMessage, int poistion) {
                onMoneyClick(imMessage, poistion);
            }
        });
        tbAdapter.setOnclickDownloadListenler(new ChatRecyclerAdapter.OnclickDownloadListenler() {
            @Override
            public void clickDown(int position, int clickType) {
                openFileOrVideo(tblist.get(position), clickType);
            }
        });
        voiceBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                // The recording's length in whole seconds is measured from the file before it is
                // sent.
                sendVoice(voiceSeconds(audioPath), audioPath);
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
            public void readCancel() {
            }

            @Override
            public void noCancel() {
            }
        });
        mEditTextContent.addTextChangedListener(this);
        sendBtn.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel((int) destid);
        // The notification cancelled just above is the one whose id is the friend id narrowed to
        // int. clearMessage runs on an IO thread, so the unread reset may finish after the page is
        // drawn.
        clearMessage();
        super.init();
        // Does nothing when the socket is missing or disconnected.
        getNotLineMessages();
        // Forwarded messages get fresh msgIds and times from newMessage and go through the same
        // upload and emit path as typed ones.
        if (getimsg != null) {
            senmsgtoFriend(getimsg);
        }
        if (addForMessage != null) {
            for (ImMessage m : addForMessage) {
                senmsgtoFriend(m);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this friend's chat as the one in front while resumed; onStop resets it to -1.
        App.destid = destid;
        // Re-binds the sticker keyboard to this page's input on every resume; onDestroy calls
        // DongtuStore.destroy.
        initBQmm();
        setChatBG();
    }

    @Override
    protected void onStop() {
        App.destid = -1L;
        // Clears the unread count again so messages that arrived while the page was open are not
        // left counted.
        clearMessage();
        super.onStop();
    }

    /** 会话列表里这个好友的一行（uniqueness "_"）的未读数清零、离线会话（1000 同步的）删掉，再刷新列表 */
    private void clearMessage() {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Only the first matching row has its count zeroed; an empty result skips that
                // step, but the offline sessions are still deleted.
                List<MessageEntivity> list = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", fromid, destid + "", "_");
                if (list.size() > 0) {
                    list.get(0).setMessageNum(0L);
                    list.get(0).save();
                }
                SessionBean.deleteAll(SessionBean.class, "save_uid=? and from_id=?", fromid, destid + "");
                // The Integer 1003 is posted from the IO thread; its subscribers choose their own
                // delivery thread.
                EventBus.getDefault().post(1003);
            }
        });
    }

    @Override
    protected void onDestroy() {
        isLive = false;
        DongtuStore.destroy();
        if (tbAdapter != null) {
            // Stops any voice message that is still playing.
            tbAdapter.stopPlayVoice(false);
        }
        if (App.chatActivity == this) {
            App.chatActivity = null;
        }
        // Drops pending refreshes and 3-second send timeouts so none of them runs against the
        // destroyed page.
        sendMessageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_v_back) {
            finish();
        } else if (v.getId() == R.id.ok) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", destid);
            bundle.putInt("type", 3);
            startActivityForResult(FriendDetailActivity.class, 1008, bundle);
        }
    }

    // ------------------------------------------------------------------ 记录

    /**
     * 下拉（及打开时）加载一页更早的记录，放在已显示的前面；page 从最后一页往前走，到第 0 页后不再下拉。
     */
    @Override
    protected void loadRecords() {
        // isDown blocks onRefresh until the MSG_LOADED handling clears it, so one pull cannot
        // start two loads.
        isDown = true;
        // The limit is "offset,count": with page 3 and number 20 it is "60,20", which is rows 61
        // to 80 in send-time order.
        pagelist = ImMessage.find(ImMessage.class, "uniqueness=?", new String[]{fromid + "_" + destid},
                null, "send_time asc", page * number + "," + number);
        if (pagelist.size() > 0) {
            // Puts the new page in front of what is already shown and copies the result back into
            // tblist, so the adapter keeps the same list object.
            pagelist.addAll(tblist);
            tblist.clear();
            tblist.addAll(pagelist);
            // position becomes the number of rows just added above the old first row.
            position = pagelist.size();
            applyReaded();
            // Every old row moved down by pagelist.size(), so the image index has to be rebuilt.
            rebuildImages();
        }
        // Page 0 is the oldest, so pulling is turned off once it has loaded; otherwise page steps
        // back for the next pull, even if this page came back empty.
        if (page == 0) {
            pullList.setPullGone();
            myList.setPullRefreshEnabled(false);
        } else {
            pullList.setPull();
            page--;
        }
        sendMessageHandler.sendEmptyMessage(MSG_LOADED);
    }

    /**
     * 离线时好友发来、服务器为我保留的消息：打开时以 1002 取回（回执 data.messages），如群聊那样逐条存库并以 1003 确认，
     * 再从最后一页重新加载记录。
     */
    private void getNotLineMessages() {
        final Socket socket = App.socket;
        if (socket == null || !socket.connected()) {
            return;
        }
        // Asks for the stored offline messages with a control message whose content is
        // "MESSAGE_NO_LINE_GET_LIST" and whose type is 1002; the answer arrives in the ack on the
        // socket's thread.
        socket.emit("chat", IMMessageToJson.changeJSONObject(control("MESSAGE_NO_LINE_GET_LIST", 1002)), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    // data.messages is a JSON array held as a string, so it is parsed a second
                    // time.
                    JSONArray messages = new JSONArray(new org.json.JSONObject(args[0].toString()).getJSONObject("data").getString("messages"));
                    for (int i = 0; i < messages.length(); i++) {
                        // 发送人在 fromid 时定显示类型，再按本会话存（fromid 自己、destid 好友）
                        ImMessage m = ImMessageReceiveUtil.changeMessageType(IMMessageToJson.jsonToImMessage(messages.getString(i), true));
                        // From, dest and uniqueness are overwritten after the type is set, so each
                        // message is filed under this conversation however the server addressed
                        // it.
                        m.setFromid(Long.parseLong(fromid));
                        m.setDestid(destid);
                        m.setUniqueness(fromid + "_" + destid);
                        m.save();
                        // Each message is confirmed by its msgId with type 1003, and only after it
                        // is saved.
                        socket.emit("chat", IMMessageToJson.changeJSONObject(control(m.getMsgId(), 1003)));
                    }
                    if (messages.length() > 0) {
                        // Rebuilding the list touches the adapter's data, so it is posted to the
                        // main thread. page jumps to the last page given by getPages(number), and
                        // pull is re-enabled because an earlier load at page 0 may have turned it
                        // off.
                        sendMessageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tblist.clear();
                                page = (int) getPages(number);
                                myList.setPullRefreshEnabled(true);
                                loadRecords();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any parse error ends the loop; messages saved before it stay saved, but no
                    // reload happens.
                    Log.i(TAG, "getNotLineMessages: " + e);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull that comes while a load is running is ignored.
        if (!isDown) {
            loadRecords();
        }
    }

    @Override
    public void onLoadMore() {
    }

    /** 对方的已读回执（ServiceDataAnalyse 存的 ReadedEntity）标到列表里，用过即删 */
    private void applyReaded() {
        // Each receipt marks the matching loaded messages as read and sent (1), then is deleted
        // after its pass whether or not a loaded row matched.
        List<ReadedEntity> readed = ReadedEntity.find(ReadedEntity.class, "uniqueness=?", fromid + "_" + destid);
        for (ReadedEntity r : readed) {
            for (ImMessage m : tblist) {
                if (TextUtils.equals(r.getMsgid(), m.getMsgId())) {
                    m.setRead(true);
                    m.setSendState(1);
                    m.save();
                }
            }
            r.delete();
        }
    }

    /** 图片与位置消息的图片地址，和它们在列表里的位置 */
    private void rebuildImages() {
        imageList.clear();
        imagePosition.clear();
        for (int i = 0; i < tblist.size(); i++) {
            ImMessage m = tblist.get(i);
            // A null display type counts as -1 and is skipped.
            int type = m.getType() == null ? -1 : m.getType();
            if (type == 2 || type == 3) {
                // The local file is preferred; without one the content is used as the address.
                imageList.add(!TextUtils.isEmpty(m.getFilePath()) ? m.getFilePath() : m.getContent());
                // Maps a list row to its image index: for rows [text, image, text, image],
                // imageList has two entries and imagePosition is {1:0, 3:1}.
                imagePosition.put(i, imageList.size() - 1);
            }
        }
        tbAdapter.setImageList(imageList);
        tbAdapter.setImagePosition(imagePosition);
    }

    // ------------------------------------------------------------------ 发送

    private ImMessage newMessage(int type, int messageType, String content, String filePath, float length) {
        // The message gets a random UUID as msgId, the current time twice, the conversation key,
        // and the own head url, which is empty when the user is not loaded.
        ImMessage m = ToolsUtils.getTbub(1, 1, 0, type, UUID.randomUUID().toString(), Long.parseLong(fromid), 1,
                destid, content, messageType, System.currentTimeMillis(), System.currentTimeMillis(), 0, filePath,
                fromid + "_" + destid, length, userEntivity == null ? "" : userEntivity.getHeadUrl());
        // Added and shown before anything is saved or sent, so the bubble appears at once.
        tblist.add(m);
        sendMessageHandler.sendEmptyMessage(MSG_SENT);
        return m;
    }

    @Override
    protected void sendMessage() {
        String s = mEditTextContent.getText().toString();
        // Only a zero-length entry is skipped; text made of spaces is sent as typed.
        if (!TextUtils.isEmpty(s)) {
            // The field is cleared first, so afterTextChanged swaps the send button back to the
            // more button.
            mEditTextContent.setText("");
            // 与群聊一样：文字为 FaceBody（msgType "texttype"）的 JSON，显示类型 21，消息类型 34
            FaceBody faceBody = new FaceBody();
            faceBody.setMsgString(s);
            faceBody.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
            faceBody.setMsgType("texttype");
            socketSend(newMessage(21, 34, gson.toJson(faceBody), null, 0), null, 0, 0);
            // Checks the untrimmed text against a pending command red packet after the message is
            // on its way.
            openklRed(s);
        }
    }

    // ------------------------------------------------------------------ 红包、转账

    /** 点过的口令红包：发出的文字等于它的口令时领取 */
    private ImMessage mredPacketImMessage;
    /**
     * The open-red-packet dialog, kept so openRedPacket can dismiss it on either outcome.
     */
    private Dialog redDialog;

    /**
     * 红包、转账卡片：0 收到的红包（可领时弹出开红包，口令红包把口令放进输入框，发出即领），
     * 1 自己发的红包看详情，2 收到的转账去确认收款（103），3 转账详情
     */
    void onMoneyClick(final ImMessage imMessage, final int click) {
        final String content = imMessage.getContent();
        Bundle bundle = new Bundle();
        switch (click) {
            case 0:
            case 1:
                // The packet id is read from the message content; the history call then tells
                // whether the packet can still be opened.
                final String redPacketId = ToolsUtils.getRedPacketInfo(content);
                showProgress(getResources().getString(R.string.now_open));
                mPgService.getRedPacketHistory(redPacketId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(RedPacketHistoryEntivity data) {
                        hideProgress();
                        RedPacketEntivity redPacket = ToolsUtils.getRedPacket(content);
                        String status = data.getRedPacket().getStatus();
                        // Only a received packet (click 0) with status "1" can be opened; any
                        // other case opens the details page, with an expired toast first when the
                        // status is "3".
                        if (click == 0 && "1".equals(status)) {
                            if (redPacket != null && "3".equals(redPacket.getRedPacketType())) {
                                mredPacketImMessage = imMessage;
                                // A command packet is not opened here: its command, or the
                                // gx_facai text when the command is empty, is put in the input,
                                // and sending that text opens it through openklRed.
                                mEditTextContent.setText(TextUtils.isEmpty(redPacket.getCommand())
                                        ? getResources().getString(R.string.gx_facai) : redPacket.getCommand());
                            } else {
                                redDialog = MyAlertDialogManages.initShowRedPacket(ChatActivity.this, data.getRedPacket().getHeadUrl(),
                                        data.getRedPacket().getName(), data.getRedPacket().getRedPacketContent(),
                                        data.getRedPacket().getRedPacketType(), new MyAlertDialogManages.OnAlertOkImage() {
                                            @Override
                                            public void onOkImageClick(ImageView openButton) {
                                                // The open button animates while openRedPacket runs.
                                                ToolsUtils.startAnimal(openButton);
                                                openRedPacket(redPacketId);
                                            }
                                        });
                            }
                        } else {
                            if ("3".equals(status)) {
                                showToast(getResources().getString(R.string.red_package_already_overtime));
                            }
                            showRedPacketDetails(data);
                        }
                    }
                });
                break;
            case 2:
                bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                bundle.putInt("type", 1);
                // Request 103 comes back in onActivityResult, which sends the confirmation as a
                // type 20 message.
                startActivityForResult(AffirmReceiveTransferActivity.class, 103, bundle);
                break;
            case 3:
                bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                bundle.putInt("type", 0);
                startActivity(AffirmReceiveTransferActivity.class, bundle);
                break;
        }
    }

    private void showRedPacketDetails(RedPacketHistoryEntivity data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("redPacketId", data);
        bundle.putInt("type", 0);
        startActivity(RedPackageDetailsActivity.class, bundle);
    }

    /** 领红包，领到后看详情；已领过、已领完或已过期（码 3）也看详情 */
    void openRedPacket(final String redPacketId) {
        // Cleared first so the same command packet cannot be claimed twice by a later matching
        // message.
        mredPacketImMessage = null;
        mPgService.openRedPacket(redPacketId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                if (redDialog != null) {
                    redDialog.dismiss();
                }
                // Error code 3 shows the red_is_old text; any other error shows the server's
                // message.
                showToast(ex.getCode() == 3 ? getResources().getString(R.string.red_is_old) : ex.getDisplayMessage());
            }

            @Override
            public void onNext(String money) {
                if (redDialog != null) {
                    redDialog.dismiss();
                }
                // History is fetched again after a claim so the details page includes it.
                mPgService.getRedPacketHistory(redPacketId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(RedPacketHistoryEntivity data) {
                        showRedPacketDetails(data);
                    }
                });
            }
        });
    }

    /** 发出的文字等于点过的口令红包的口令（没有口令时是 gx_facai “恭喜发财”）时领取它 */
    private void openklRed(String s) {
        if (mredPacketImMessage != null) {
            RedPacketEntivity redPacket = ToolsUtils.getRedPacket(mredPacketImMessage.getContent());
            // Exact match on the sent text: a trailing space stops the claim, and
            // mredPacketImMessage stays set for a later try.
            if (redPacket != null && s.equals(TextUtils.isEmpty(redPacket.getCommand())
                    ? getResources().getString(R.string.gx_facai) : redPacket.getCommand())) {
                openRedPacket(redPacket.getRedPacketId());
            }
        }
    }

    /**
     * 发红包（101）、转账（102）、确认收款（103）回来时发出对应的消息；页面以 resultCode 10 带回。
     * 选好的位置（104，resultCode 11：地图截图 pic、地址各段、经纬度）与录好的小视频（SMALL_VEDIO，"videoUrl"）照样发出；
     * 收藏里点的一条（13，CollectionActivity.RESULT_SEND，"imessage"）发给好友。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 104 with resultCode 11 is handled before the generic resultCode 10 check below.
        if (requestCode == 104 && resultCode == 11 && data != null) {
            // 地址为非空的 dis、ste、stenum、poi 依次连起来
            StringBuilder address = new StringBuilder();
            for (String key : new String[]{"dis", "ste", "stenum", "poi"}) {
                String part = data.getStringExtra(key);
                // Parts are joined with no separator: "A", null, "12", "B" gives "A12B".
                address.append(part == null ? "" : part);
            }
            // The "lut" extra is passed as the longitude.
            sendLocation(new File(data.getStringExtra("pic")), address.toString(),
                    data.getDoubleExtra("lat", 0.0), data.getDoubleExtra("lut", 0.0));
            return;
        }
        if (requestCode == 13 && resultCode == CollectionActivity.RESULT_SEND && data != null) {
            senmsgtoFriend((ImMessage) data.getSerializableExtra("imessage"));
            return;
        }
        if (requestCode == SMALL_VEDIO && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("videoUrl");
            gotoSendVideo(path != null && path.startsWith("file://") ? path.substring(7) : path);
            return;
        }
        // Red packet, transfer and confirmation pages answer with resultCode 10; any other result
        // is dropped.
        if (resultCode != 10 || data == null) {
            return;
        }
        Map<String, String> content = new HashMap<String, String>();
        if (requestCode == 101) {
            content.put("redPacketId", data.getStringExtra("redPacketId"));
            // For a command packet (type 3), the command serves as both the shown text and the
            // claim text, and redPacketType "3" is what onMoneyClick checks.
            if (data.getIntExtra("type", 0) == 3) {
                content.put("msg", data.getStringExtra("command"));
                content.put("command", data.getStringExtra("command"));
                content.put("redPacketType", "3");
            } else {
                content.put("msg", data.getStringExtra("liuyan"));
            }
            // Content is this map as JSON; display type 7, message type 17.
            socketSend(newMessage(7, 17, gson.toJson(content), null, 0), null, 0, 0);
        } else if (requestCode == 102) {
            TransfreCreateEntivity transfer = (TransfreCreateEntivity) data.getSerializableExtra("transfreCreate");
            content.put("transId", transfer.getId());
            content.put("msg", transfer.getMsg());
            content.put("amount", transfer.getAmount());
            content.put("destId", transfer.getDestId());
            socketSend(newMessage(9, 18, gson.toJson(content), null, 0), null, 0, 0);
        } else if (requestCode == 103) {
            TransferViewEntivity transfer = (TransferViewEntivity) data.getSerializableExtra("TransferViewEntivity");
            content.put("transId", transfer.getId());
            content.put("msg", transfer.getMsg());
            content.put("amount", transfer.getAmount());
            // The confirmation carries no destId, unlike the transfer it answers.
            socketSend(newMessage(12, 20, gson.toJson(content), null, 0), null, 0, 0);
        }
    }

    @Override
    protected void sendImage(File imgfile) {
        // Content and file path are both the local path until upload replaces the content with the
        // server address.
        ImMessage m = newMessage(3, 3, imgfile.getPath(), imgfile.getPath(), 0);
        imageList.add(imgfile.getPath());
        // The new message is last in tblist, so its row is size() - 1 and no full rebuild is
        // needed.
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        socketSend(m, null, 0, 0);
    }

    @Override
    protected void sendimgs(List<File> imgfiles) {
        for (File f : imgfiles) {
            sendImage(f);
        }
    }

    @Override
    protected void sendReadDelete(File imgfile) {
        // Burn-after-reading image: display type 35, message type 31, uploaded like an image.
        socketSend(newMessage(35, 31, imgfile.getPath(), imgfile.getPath(), 0), null, 0, 0);
    }

    @Override
    protected void sendVoice(float seconds, String filePath) {
        // The recorded seconds travel in the length field and end up in the voice content after
        // upload.
        socketSend(newMessage(5, 16, filePath, filePath, seconds), null, 0, 0);
    }

    @Override
    protected void sendFile(String path) {
        File file = new File(path);
        FileMsgEntivity entivity = new FileMsgEntivity();
        entivity.setFileName(file.getName());
        // The size is in bytes, as a string; fileUrl starts as the local path, and upload swaps in
        // the server address.
        entivity.setFileSize(file.length() + "");
        entivity.setFileUrl(path);
        entivity.setFilished(true);
        socketSend(newMessage(25, 4, gson.toJson(entivity), path, 0), null, 0, 0);
    }

    @Override
    protected void sendLocation(File imgFile, String address, double latitude, double longitude) {
        // Address and coordinates are not stored on the message; upload uses them to build the
        // content once the screenshot is uploaded, and the failure icon's resend passes null and 0
        // for them.
        socketSend(newMessage(15, 29, imgFile.getPath(), imgFile.getPath(), 0), address, latitude, longitude);
    }

    @Override
    protected void sendVedio(VedioEntity vedioEntity) {
        socketSend(newMessage(27, 30, gson.toJson(vedioEntity), vedioEntity.getVedioPath(), 0), null, 0, 0);
    }

    @Override
    protected void gotoSendVideo(String path) {
        VedioEntity vedioEntity = new VedioEntity();
        vedioEntity.setVedioPath(path);
        // Size in whole kilobytes: a 1,500,000-byte file gives 1464.
        vedioEntity.setVedioSize((int) (new File(path).length() / 1024));
        // 首帧做封面
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap frame;
            try {
                retriever.setDataSource(path);
                frame = retriever.getFrameAtTime();
            } finally {
                // Released in finally so a failed setDataSource does not leak the retriever.
                retriever.release();
            }
            if (frame != null) {
                // The cover is written next to the video as path + ".jpg", at JPEG quality 80.
                File thumb = new File(path + ".jpg");
                FileOutputStream out = new FileOutputStream(thumb);
                try {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
                vedioEntity.setVedioBitmappath(thumb.getPath());
            }
        } catch (Exception e) {
            // A failure here only loses the cover; the video is still sent, and upload then has no
            // cover to send.
            Log.i(TAG, "gotoSendVideo: " + e);
        }
        sendVedio(vedioEntity);
    }

    @Override
    protected void gotoSendVideoS(List<String> strones) {
        for (String path : strones) {
            gotoSendVideo(path);
        }
    }

    @Override
    protected void withdrawMsg(long destid) {
        // The parameter named destid is the local row id, since onMessageMenu passes msg.getId();
        // a row that is no longer stored ends the method here.
        ImMessage withdrawn = ImMessage.findById(ImMessage.class, destid);
        if (withdrawn == null) {
            return;
        }
        WithdrawEntity withdrawEntity = new WithdrawEntity();
        withdrawEntity.setMsgid(withdrawn.getMsgId());
        // Deleted from the database before it is removed from the list, where it is matched by
        // msgId.
        withdrawn.delete();
        for (int i = 0; i < tblist.size(); i++) {
            if (TextUtils.equals(withdrawn.getMsgId(), tblist.get(i).getMsgId())) {
                tblist.remove(i);
                break;
            }
        }
        rebuildImages();
        // The withdraw notice goes out as display type 17, message type 32, carrying the withdrawn
        // msgid, and it appears as a new row.
        socketSend(newMessage(17, 32, gson.toJson(withdrawEntity), null, 0), null, 0, 0);
    }

    /** AA 收款：先在服务器发起（destType 1 好友），再把它的回答（AAentivity）作为消息发出 */
    @Override
    protected void sendAAcollection(String people, String amount, String remark, String single) {
        mPgService.aaTrans(people, destid + "", "1", remark, amount, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<AAentivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(AAentivity aAentivity) {
                // The message is sent only after the server has accepted the collection; display
                // type 33, message type 40.
                socketSend(newMessage(33, 40, gson.toJson(aAentivity), null, 0), null, 0, 0);
            }
        });
    }

    /** 视频通话：打开呼叫页，type "video" */
    @Override
    protected void sendCallVideo() {
        startCall("video");
    }

    /** 语音通话：打开呼叫页，type "voice" */
    @Override
    protected void sendCallVoice() {
        startCall("voice");
    }

    private void startCall(String type) {
        Intent intent = new Intent(this, CallFriendActivity.class);
        intent.putExtra("destid", destid);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /** 贴图键盘选的表情包：小表情为 msgCodes 里的代码，网络图片为 sticker_url 等 */
    private void initBQmm() {
        DongtuStore.setEditText(mEditTextContent);
        DongtuStore.setKeyboard(bqmmKeyboard);
        DongtuStore.load();
        DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker sticker) {
                // A small sticker is sent as a JSON array of its code followed by the number 2.
                JSONArray codes = new JSONArray();
                codes.put(sticker.code);
                codes.put(2);
                // Both sticker kinds share display type 19 and message type 34 and are told apart
                // by msgType "facetype" or "webtype".
                sendSticker(sticker.text, codes.toString(), "facetype", 19);
            }

            @Override
            public void onSendDTImage(DTImage image) {
                Map<String, Object> big = new HashMap<String, Object>();
                big.put("sticker_url", image.getImage());
                big.put("data_id", image.getId());
                big.put("w", image.getWidth());
                big.put("h", image.getHeight());
                // Animated images are flagged "1", still ones "0".
                big.put("is_gif", image.isAnimated() ? "1" : "0");
                sendSticker(image.getText(), gson.toJson(big), "webtype", 19);
            }
        });
    }

    private void sendSticker(String text, String codes, String msgType, int type) {
        // Content is MsgEntity JSON holding the shown text, the codes string and msgType, which is
        // the shape textOf reads for type 34.
        MsgEntity entity = new MsgEntity();
        entity.setMsgString(text);
        entity.setMsgCodes(codes);
        entity.setMsgType(msgType);
        socketSend(newMessage(type, 34, gson.toJson(entity), null, 0), null, 0, 0);
    }

    /** 转发一条已有的消息给这个好友（显示类型换成自己发出的那种） */
    private void senmsgtoFriend(ImMessage bean) {
        int type;
        // Maps the original message type to the display type of an own message; for example, a
        // received voice message (type 16) becomes display type 5. Unlisted types keep the
        // original display type.
        switch (bean.getMessageType()) {
            case 2: type = 1; break;
            case 3: type = 3; break;
            case 4: type = 25; break;
            case 16: type = 5; break;
            case 28: type = 37; break;
            case 29: type = 15; break;
            case 30: type = 27; break;
            case 34: type = 19; break;
            case 40: type = 33; break;
            default: type = bean.getType(); break;
        }
        // Content and file path are reused; upload skips a message whose path, or for non-file
        // types whose content, already holds a remote address, and a null voice length becomes 0.
        socketSend(newMessage(type, bean.getMessageType(), bean.getContent(), bean.getFilePath(),
                bean.getUserVoiceTime() == null ? 0 : bean.getUserVoiceTime()), null, 0, 0);
    }

    /** 发给这个好友的控制消息（已读回执 33、取离线消息 1002、确认 1003），不进列表、不存库 */
    private ImMessage control(String content, int messageType) {
        // Display type 23 with an empty file path; it bypasses newMessage, so nothing is added to
        // tblist.
        return ToolsUtils.getTbub(1, 1, 0, 23, UUID.randomUUID().toString(), Long.parseLong(fromid), 1, destid, content,
                messageType, System.currentTimeMillis(), System.currentTimeMillis(), 0, "", fromid + "_" + destid, 0f, "");
    }

    /** 收到的消息的已读回执：messageType 33，内容为 [{"id":msgId}…]，不存库 */
    private void sendReads(List<String> msgIds) {
        com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
        for (String id : msgIds) {
            JSONObject o = new JSONObject();
            o.put("id", id);
            array.add(o);
        }
        ImMessage receipt = control(array.toJSONString(), 33);
        for (String id : msgIds) {
            // Every stored row for each id, possibly several, is marked read before the receipt is
            // sent.
            List<ImMessage> stored = ImMessage.find(ImMessage.class, "msg_id=?", id);
            for (ImMessage m : stored) {
                m.setRead(true);
                m.save();
            }
        }
        socketSend(receipt, null, 0, 0);
    }

    /**
     * 存库（已读回执 33 不存）、上传本地的图片/语音/文件/位置截图/小视频，再从 socket 发出。
     * 回执到了标为已发送（1），3 秒没有回执或上传失败标为失败（2）。
     */
    public void socketSend(final ImMessage message, final String address, final double lat, final double lut) {
        // messageType is read once up front; type 33 is neither saved nor mirrored into the
        // conversation row.
        final int messageType = message.getMessageType();
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                if (messageType != 33) {
                    // Saved before upload, so a failed upload still leaves the message in history
                    // with a failed state.
                    message.save();
                }
                boolean ok;
                try {
                    ok = upload(message, address, lat, lut);
                } catch (Exception e) {
                    Log.i(TAG, "upload: " + e);
                    // An exception during upload counts the same as a failed upload.
                    ok = false;
                }
                Socket socket = App.socket;
                // A missing or disconnected socket fails the send at once, without waiting for the
                // timeout.
                if (ok && socket != null && socket.connected()) {
                    if (messageType != 33) {
                        IMMessageToJson.ImMessageToMessageEntivity(message, 1);
                    }
                    socket.emit("chat", IMMessageToJson.changeJSONObject(message), new Ack() {
                        @Override
                        public void call(Object... args) {
                            // The ack cancels this message's timeout, matched by the message
                            // object, and then marks it sent (1).
                            sendMessageHandler.removeMessages(MSG_STATE, message);
                            setSendState(message, 1);
                        }
                    });
                    // A 3000 ms timeout carrying the message, which SendMessageHandler turns into
                    // state 2. If the ack arrives first the timeout is removed; if the ack arrives
                    // before this line even runs, the guard in setSendState still keeps state 1.
                    sendMessageHandler.sendMessageDelayed(sendMessageHandler.obtainMessage(MSG_STATE, message), 3000);
                } else {
                    setSendState(message, 2);
                }
            }
        });
    }

    private void setSendState(ImMessage message, int state) {
        // A message already marked sent (1) is never downgraded to failed (2) by a late timeout.
        if (state == 2 && message.getSendState() != null && message.getSendState() == 1) {
            return;
        }
        message.setSendState(state);
        if (message.getMessageType() != 33) {
            message.save();
        }
        // Called from IO and socket threads; the refresh itself runs on the main thread.
        sendMessageHandler.sendEmptyMessage(MSG_STATE);
    }

    /** 把消息引用的本地文件传上去，内容换成服务器地址；失败返回 false */
    private boolean upload(ImMessage m, String address, double lat, double lut) {
        int type = m.getType();
        // Only image 3, voice 5, location 15, file 25, video 27 and burn-after-reading 35 carry a
        // local file; every other type needs no upload.
        if (type != 3 && type != 5 && type != 15 && type != 25 && type != 27 && type != 35) {
            return true;
        }
        if (type == 27) {
            VedioEntity video = gson.fromJson(m.getContent(), VedioEntity.class);
            // Upload happens only while the video has no URL, so a resend after a successful
            // upload skips it.
            if (video.getVedioUrl() == null) {
                video.setVedioUrl(uploadedUrl(video.getVedioPath(), m.getMsgId(), false));
                // A failed cover upload leaves the cover URL null without failing the send;
                // success depends only on the video URL.
                if (video.getVedioBitmappath() != null) {
                    video.setGetVedioBitmapUrl(uploadedUrl(video.getVedioBitmappath(), m.getMsgId(), false));
                }
                m.setContent(gson.toJson(video));
            }
            return video.getVedioUrl() != null;
        }
        String path = m.getFilePath();
        // Nothing is uploaded when there is no local path, when the path is already remote, or
        // when a non-file message's content already holds an address. File content is JSON that
        // can hold a URL, so for files only the path decides.
        if (path == null || path.startsWith("http") || (type != 25 && m.getContent().contains("http"))) {
            return true;
        }
        // isFile is true only for type 25 file messages.
        String url = uploadedUrl(path, m.getMsgId(), type == 25);
        if (url == null) {
            return false;
        }
        m.setFileUrl(url);
        if (type == 5) {
            m.setContent(ToolsUtils.voiceEntivityToStr(url, m.getUserVoiceTime()));
        } else if (type == 15) {
            m.setContent(ToolsUtils.locationEntivityToStr(url, address, lat, lut));
        } else if (type == 25) {
            FileMsgEntivity file = gson.fromJson(m.getContent(), FileMsgEntivity.class);
            file.setFileUrl(url);
            m.setContent(gson.toJson(file));
        } else {
            // Images and burn-after-reading images carry the bare address as their content.
            m.setContent(url);
        }
        return true;
    }

    private String uploadedUrl(String path, String msgId, boolean isFile) {
        String answer = HttpAssist.uploadFile(new File(path), msgId, isFile);
        try {
            // Expects an answer shaped like {"data":{"info":[url,...]}} and takes the first entry.
            return JSON.parseObject(answer).getJSONObject("data").getJSONArray("info").getString(0);
        } catch (Exception e) {
            // A null answer or any missing key gives null, which upload treats as failure.
            return null;
        }
    }

    private float voiceSeconds(String audioPath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            // Integer division happens before widening to float: 2,700 ms gives 2.0 seconds.
            return mediaPlayer.getDuration() / 1000;
        } catch (Exception e) {
            // An unreadable file gives 0 seconds; the player is released in every case.
            return 0;
        } finally {
            mediaPlayer.release();
        }
    }

    // ------------------------------------------------------------------ 接收

    /**
     * 这个好友发来的消息（ServiceDataAnalyse 已存库并定好显示类型），以及他对我的消息的撤回和已读回执。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(ImMessage tbub) {
        // Only messages with fromType 1 whose destid is this chat's friend id are handled; events
        // for other chats are ignored.
        if (tbub.getFromType() == null || tbub.getFromType() != 1 || tbub.getDestid() == null
                || tbub.getDestid() != destid) {
            return;
        }
        switch (tbub.getMessageType()) {
            case 32: {
                // A withdraw removes the original row by msgid and adds the notice at the end,
                // then rebuilds the image index because rows shifted.
                WithdrawEntity withdraw = gson.fromJson(tbub.getContent(), WithdrawEntity.class);
                for (int i = 0; i < tblist.size(); i++) {
                    if (TextUtils.equals(tblist.get(i).getMsgId(), withdraw.getMsgid())) {
                        tblist.remove(i);
                        break;
                    }
                }
                tblist.add(tbub);
                rebuildImages();
                break;
            }
            case 33:
                markRead(tbub.getContent());
                break;
            case 16:
                tblist.add(tbub);
                // Incoming voice rows are recorded by index, as a string, among the adapter's
                // unread positions.
                tbAdapter.unReadPosition.add("" + (tblist.size() - 1));
                break;
            case 3:
                tblist.add(tbub);
                // Received images use the remote fileUrl as the viewer address.
                imageList.add(tbub.getFileUrl());
                imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                break;
            default:
                // A message with no display type is dropped without a refresh.
                if (tbub.getType() == null) {
                    return;
                }
                tblist.add(tbub);
                break;
        }
        sendMessageHandler.sendEmptyMessage(MSG_RECEIVED);
    }

    /** 已读回执：内容 [{"id":msgId}…] 里的消息标为已读 */
    private void markRead(String content) {
        // A null parse result skips the loop and marks nothing.
        com.alibaba.fastjson.JSONArray ids = JSON.parseArray(content);
        for (int i = 0; ids != null && i < ids.size(); i++) {
            String id = ids.getJSONObject(i).getString("id");
            for (ImMessage m : tblist) {
                if (TextUtils.equals(id, m.getMsgId())) {
                    m.setRead(true);
                    m.setSendState(1);
                    m.save();
                }
            }
        }
        // All stored receipts for this conversation are removed after the loaded rows are marked.
        ReadedEntity.deleteAll(ReadedEntity.class, "uniqueness=?", fromid + "_" + destid);
    }

    // ------------------------------------------------------------------ 消息操作

    /**
     * 长按消息：阅后即焚显示图片（松手即删）；其它弹出菜单：复制、删除、翻译（文字），
     * 自己 2 分钟内的消息可撤回。
     */
    void onMessageLongClick(final int position, int type, View view) {
        final ImMessage msg = tblist.get(position);
        // Burn-after-reading messages (35 own, 36 received) show the image while held; releasing
        // triggers onTouchup, which hides it and deletes the message.
        if (type == 35 || type == 36) {
            imgDelete.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(this, TextUtils.isEmpty(msg.getFilePath()) ? msg.getContent() : msg.getFilePath(), imgDelete);
            return;
        }
        PopupMenu popupMenu = new PopupMenu(this, view);
        Menu menu = popupMenu.getMenu();
        // Copy and translate appear only for text display types 0, 1, 21 and 22.
        if (type == 0 || type == 1 || type == 21 || type == 22) {
            menu.add(0, R.id.menu_chat_copy, 0, R.string.chat_copy);
            menu.add(0, R.id.menu_chat_translate, 0, R.string.chat_translate);
        }
        if (collectType(msg) != null) {
            menu.add(0, R.id.menu_chat_collect, 0, R.string.group_msg_collect);
        }
        menu.add(0, R.id.menu_chat_delete, 0, R.string.chat_delete);
        if (canWithdraw(msg, System.currentTimeMillis())) {
            menu.add(0, R.id.menu_chat_withdraw, 0, R.string.chat_withdraw);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onMessageMenu(item.getItemId(), position);
                return true;
            }
        });
        popupMenu.show();
    }

    /** 只有自己发出的（奇数类型）、已发出的、不超过 2 整分钟的消息可撤回 */
    static boolean canWithdraw(ImMessage msg, long now) {
        Integer type = msg.getType();
        // Odd display types are own messages; 17, the withdraw notice itself, cannot be withdrawn.
        if (type == null || type % 2 == 0 || type == 17 || msg.getSendTime() == null) {
            return false;
        }
        // Whole minutes, truncated: 179,000 ms gives 2 and is allowed, while 180,000 ms gives 3
        // and is not, so the real window is just under three minutes.
        return (now - msg.getSendTime()) / (60 * 1000) <= WITHDRAW_MINUTES;
    }

    void onMessageMenu(int itemId, int position) {
        ImMessage msg = tblist.get(position);
        if (itemId == R.id.menu_chat_copy) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", textOf(msg)));
        } else if (itemId == R.id.menu_chat_translate) {
            getFanYi(textOf(msg), position);
        } else if (itemId == R.id.menu_chat_delete) {
            // Only a row that has been stored has a local id; every row with its msgId is deleted.
            if (msg.getId() != null) {
                ImMessage.deleteAll(ImMessage.class, "msg_id=?", msg.getMsgId());
            }
            tblist.remove(position);
            rebuildImages();
            sendMessageHandler.sendEmptyMessage(MSG_STATE);
        } else if (itemId == R.id.menu_chat_withdraw) {
            // Passes the local row id, which withdrawMsg looks up.
            withdrawMsg(msg.getId());
        } else if (itemId == R.id.menu_chat_collect) {
            collect(msg);
        }
    }

    /** 收藏的类型（与群聊相同）：文字 2/34 为 "1"，图片 3 为 "2"，语音 16 为 "3"，小视频 30 为 "4"；其它不可收藏 */
    static String collectType(ImMessage msg) {
        switch (msg.getMessageType()) {
            case 2:
            case 34:
                return "1";
            case 3:
                return "2";
            case 16:
                return "3";
            case 30:
                return "4";
            default:
                return null;
        }
    }

    /** 收藏一条消息（addcolaction），记下发送人（自己发的类型为奇数）；成功时提示服务器的 info */
    private void collect(ImMessage msg) {
        // An odd display type means an own message, which decides the sender name and the sender
        // id sent with it.
        boolean mine = msg.getType() % 2 == 1;
        String name = mine ? ToolsUtils.getNick(userEntivity) : ToolsUtils.getNick(ToolsUtils.getFriendById(destid + ""));
        mPgService.addcolaction(collectType(msg), msg.getImageIconUrl(), msg.getContent(), name, ToolsUtils.getMyUserId(),
                mine ? fromid : destid + "").subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                showToast(validateEntivity.getInfo());
            }
        });
    }

    /** 文字消息的文字：消息类型 34 的是 FaceBody 的 msgString，其它的是内容本身 */
    static String textOf(ImMessage msg) {
        if (msg.getMessageType() != null && msg.getMessageType() == 34) {
            // Parsed as MsgEntity; sendMessage stores FaceBody JSON, and both carry msgString. A
            // JSON null gives an empty string.
            MsgEntity entity = new Gson().fromJson(msg.getContent(), MsgEntity.class);
            return entity == null ? "" : entity.getMsgString();
        }
        return msg.getContent();
    }

    /** 阅后即焚看完：从列表和库里删掉 */
    void readDeleteDone(int position) {
        if (position < 0 || position >= tblist.size()) {
            return;
        }
        // Removal from the list comes before rebuildImages and the database delete, which is
        // matched by msgId.
        ImMessage msg = tblist.remove(position);
        rebuildImages();
        ImMessage.deleteAll(ImMessage.class, "msg_id=?", msg.getMsgId());
        tbAdapter.notifyDataSetChanged();
    }

    private void openFileOrVideo(ImMessage msg, int clickType) {
        // 27 is an own video and plays the local file while it still exists; 28 always plays from
        // the URL.
        if (clickType == 27 || clickType == 28) {
            VedioEntity video = gson.fromJson(msg.getContent(), VedioEntity.class);
            String path = clickType == 27 && video.getVedioPath() != null && new File(video.getVedioPath()).exists()
                    ? video.getVedioPath() : video.getVedioUrl();
            Bundle bundle = new Bundle();
            bundle.putString("videoUrl", path);
            startActivity(PlayActivity.class, bundle);
            return;
        }
        // A file already on the device opens through ToolsUtils.openFile; when no intent comes
        // back, nothing happens.
        if (msg.getFilePath() != null && new File(msg.getFilePath()).exists()) {
            Intent it = ToolsUtils.openFile(msg.getFilePath());
            if (it != null) {
                startActivity(it);
            }
            return;
        }
        final ImMessage target = msg;
        final FileMsgEntivity file = gson.fromJson(msg.getContent(), FileMsgEntivity.class);
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Downloaded on an IO thread, and the local path is saved so the next tap
                    // opens the file directly; the refresh is posted even when the download fails.
                    String local = HttpAssist.fileDown(file.getFileUrl(), 0, target.getMsgId());
                    target.setFilePath(local);
                    target.save();
                } catch (Exception e) {
                    Log.i(TAG, "fileDown: " + e);
                }
                sendMessageHandler.sendEmptyMessage(MSG_STATE);
            }
        });
    }

    /** 翻译：译文（FanYiBean 的 JSON）写进该消息的 content_fy 并显示 */
    void getFanYi(String requestText, final int position) {
        // Target language key: the system language, with the country appended for Chinese, so "zh"
        // plus "CN" gives "zhCN"; a key missing from the map falls back to "zh".
        String loa = Locale.getDefault().getLanguage();
        if ("zh".equals(loa)) {
            loa = loa + Locale.getDefault().getCountry();
        }
        String toloan = ToolsUtils.getMyFanYiMap().get(loa);
        if (TextUtils.isEmpty(toloan)) {
            toloan = "zh";
        }
        // The request signature is the MD5 of the app id, the text, the own user id and the
        // secret, joined in that order.
        String sign = MD5.MD532("YOUR_TRANSLATE_APP_ID" + requestText + ToolsUtils.getMyUserId() + "YOUR_TRANSLATE_SECRET");
        // The message object is captured now, so the result goes to it even if rows move before
        // the answer arrives.
        final ImMessage target = tblist.get(position);
        mPgService.getTextFanYi(requestText, "auto", toloan, "YOUR_TRANSLATE_APP_ID", ToolsUtils.getMyUserId(), sign)
                .subscribe(new AbsAPICallback<FanYiBean>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(getString(R.string.chat_translate_fail));
                    }

                    @Override
                    public void onNext(FanYiBean fanYiBean) {
                        target.setContent_fy(gson.toJson(fanYiBean));
                        target.setIsShowFY("1");
                        sendMessageHandler.sendEmptyMessage(MSG_FANYI);
                    }
                });
    }

    /** 聊天背景：本会话（"1_好友id"）的设置优先，"默认" 为主题底色，没有则用全局设置 */
    private void setChatBG() {
        // Per-chat settings are keyed by the own user id and a session id of "1_" plus the friend
        // id.
        List<BGchat> list = BGchat.find(BGchat.class, "creatid=? and sessionid=?", ToolsUtils.getMyUserId(), "1_" + destid);
        String path = list.size() > 0 ? list.get(0).getBgchat() : "";
        if ("默认".equals(path)) {
            // Clears any earlier image so the theme color shows.
            imageView_bg.setImageDrawable(null);
            imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
            return;
        }
        if (TextUtils.isEmpty(path)) {
            List<BGsetAll> all = BGsetAll.find(BGsetAll.class, "creatid=?", ToolsUtils.getMyUserId());
            path = all.size() > 0 ? all.get(0).getBgpath() : "";
        }
        if (TextUtils.isEmpty(path)) {
            imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
        } else {
            imageView_bg.setTag(R.id.imageView_bg, path);
            GlideUtils.loadImageNull(this, path, imageView_bg);
        }
    }

    // ------------------------------------------------------------------ 输入框

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** 有字时显示发送按钮，没字时显示更多按钮 */
    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = s.length() > 0;
        sendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
        mess_iv.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    /**
     * 在主线程刷新列表与发送状态；页面关闭时清空它的待办。
     */
    static class SendMessageHandler extends Handler {
        private final ChatActivity activity;

        SendMessageHandler(ChatActivity activity) {
            // Uses the main looper whatever thread builds the handler, so posts from any thread
            // are handled on the UI thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity a = activity;
            // Messages that arrive before init has built the adapter are dropped.
            if (a.tbAdapter == null) {
                return;
            }
            switch (msg.what) {
                case MSG_STATE:
                    // A MSG_STATE with a message attached is that message's 3-second send timeout;
                    // without one it is a plain refresh.
                    if (msg.obj instanceof ImMessage) {
                        a.setSendState((ImMessage) msg.obj, 2);
                        return;
                    }
                    a.tbAdapter.notifyDataSetChanged();
                    break;
                case MSG_FANYI:
                    a.tbAdapter.notifyDataSetChanged();
                    break;
                case MSG_LOADED:
                    a.pullList.refreshComplete();
                    a.myList.setRefreshComplete();
                    a.tbAdapter.notifyDataSetChanged();
                    // Scrolls to the bottom only while the list holds at most one page, so loading
                    // older pages keeps the reader's place.
                    if (a.tblist.size() <= a.number) {
                        a.myList.scrollToPosition(a.tbAdapter.getItemCount());
                    }
                    a.isDown = false;
                    break;
                case MSG_SENT:
                case MSG_RECEIVED:
                    // New rows from sending or receiving refresh through myNotifyDataSetChanged
                    // and then scroll to the last row.
                    a.tbAdapter.myNotifyDataSetChanged(a.tblist);
                    a.myList.scrollToPosition(a.tbAdapter.getItemCount());
                    break;
            }
        }
    }
}
