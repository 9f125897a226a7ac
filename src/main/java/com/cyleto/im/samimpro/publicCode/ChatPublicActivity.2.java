/*
 * Runs a chat screen in public mode, where one ChatRecyclerAdapter over the shared tblist both
 * shows the conversation and reports every tap, long press and retry back to the activity. The
 * setup method binds the adapter, list, touch, scroll and record-button listeners, and these edit
 * tblist and the stored ImMessage rows. Slow work such as video uploads and file downloads runs on
 * ThreadManager's IO pool, then posts numbered messages to sendMessageHandler so the list is
 * refreshed on the main thread. Message sending, the socket, paging and most views come from
 * ChatBasePublicActivity, and its setup runs after this class has wired the adapter.
 */
package com.cyleto.im.samimpro.publicCode;

import android.animation.AnimatorSet;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialcamera.internal.PlayActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.PathEntivity;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.AffirmReceiveTransferActivity;
import com.cyleto.im.samimpro.uis.activities.FriendDetailActivity;
import com.cyleto.im.samimpro.uis.activities.RedPackageDetailsActivity;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.uis.widgets.SpaceItemDecoration;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.KeyBoardUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.cyleto.im.samimpro.view.RecordButton;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.Utils;
import io.socket.client.Socket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the text, layout, pull-to-refresh and audio-finish callbacks, but the shown setup
 * only registers itself as the edit box's TextWatcher. The other listeners are anonymous classes
 * that close over the fields below.
 */
public class ChatPublicActivity extends ChatBasePublicActivity implements TextWatcher, View.OnLayoutChangeListener, PullToRefreshListener, AudioRecordButton.AudioFinishRecorderListener {
    private PullToRefreshRecyclerView myList;

    private String sendmsgId;
    /**
     * Static, so the latest created activity replaces the value for every instance. The setup
     * method assigns it before the list gets its layout manager.
     */
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;

    private SendMessageHandler sendMessageHandler;
    /**
     * Holds the message whose video is being re-uploaded. The background upload task reads it
     * after its own setup has returned.
     */
    private ImMessage vedioMessage;

    private int lastVisibleItemPosition;
    private static LinearLayoutManager layoutManager;
    private static View childAt;
    /**
     * Messages the user has marked in multi-select mode. The select listener adds and removes
     * entries as each message's flag changes between "1" and "2".
     */
    private List<ImMessage> addMessage = new ArrayList<>();
    private List<ImMessage> addForMessage;
    TextView cancel;
    PGService mPgService;
    private static Socket mSocket;
    private long sendMsgId;
    private ChatRecyclerAdapter tbAdapter;

    /**
     * When true, the list's touch listener consumes every touch event, so the list ignores the
     * user while a refresh is running.
     */
    private boolean mIsRefreshing = false;
    ImageView imgDelete;
    LinearLayout ll_chat_bottom;
    ImageView preVBack;
    ProgressBar loading;
    int i;
    private ImMessage getimsg;
    private Gson gson;
    private String redPackageId;

    private int height;
    /**
     * Static flag that the setup method sets to true, so other code can tell that a public chat
     * screen has been created.
     */
    public static boolean isLive;
    private FileMsgEntivity fileMsgEntivity;
    private ImMessage choseimMessage;
    ImageView right;
    private AnimatorSet set;
    private String uuid = "";
    /**
     * Adapter position of the voice message most recently started, or -1 before any voice message
     * is played.
     */
    private int playingItemvoice = -1;
    Runnable runnable;

    /**
     * Sets up the whole screen. Intent extras, ids and the adapter must be ready before
     * super.init() runs at the end, and the forwarded messages are sent only after that call.
     */
    @Override
    protected void init() {
        isLive = true;
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.lanmu_person);
        // A missing "destid" extra falls back to 0, and every later lookup and notification cancel
        // then uses 0.
        destid = getIntent().getLongExtra("destid", 0);
        page = 0;
        // An optional message passed in by the caller. It is sent to this chat once base setup has
        // finished.
        getimsg = (ImMessage) getIntent().getSerializableExtra("msg");
        mPgService = PGService.getInstance();
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mEditTextContent.addTextChangedListener(this);
        gson = new Gson();
        uuid = Utils.getUDID(this);
        fromid = ToolsUtils.getMyUserId();
        getInfo();
        // Asks the handler to process message 0x111, but only if a handler already exists at this
        // point in setup.
        if (sendMessageHandler != null) {
            sendMessageHandler.sendEmptyMessage(0x111);
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the pending notification for this chat, using destid cast to int as its id.
        // Values that do not fit in an int keep only their low 32 bits.
        nm.cancel((int) destid);
        mSocket = App.socket;
        Display display = getWindowManager().getDefaultDisplay();
        // The list starts fully transparent. The shown code never sets the alpha back.
        myList.setAlpha(0f);
        height = display.getHeight();
        // First callback gives message ids to sendReads. Second callback handles long presses by
        // choosing which context menu to open.
        tbAdapter = new ChatRecyclerAdapter(this, tblist, new ChatRecyclerAdapter.OnreadMsgListenler() {
            @Override
            public void sendread(List<String> msgIds) {
                sendReads(msgIds);
            }
        }, new ChatRecyclerAdapter.OnlongclickMsgListenler() {
            @Override
            public void msgLongClick(final int position, final int messageType, final View view) {
                // Records the pressed message and its ids in fields so the menu actions can use
                // them later.
                choseimMessage = tblist.get(position);
                sendmsgId = choseimMessage.getMsgId();
                sendMsgId = choseimMessage.getId();
                Long longtime = choseimMessage.getSendTime();
                long time = System.currentTimeMillis();
                // true while the message is at most two minutes old
                boolean isreback = false;
                // Integer division keeps whole minutes only. A message sent 2 minutes 59 seconds
                // ago gives (179000 / 60000) = 2, so it still counts, while one sent exactly 3
                // minutes ago gives 3 and does not.
                long i = (time - longtime) / (60 * 1000);
                if (i <= 2) {
                    isreback = true;
                }
                // Only types 1, 3, 5, 19, 21, 25 and 27 pass the age test to initMenu. Types 0, 2,
                // 4, 20, 22, 26 and 28 always pass false. Types 35 and 36 open an image preview
                // instead of a menu, and any other type does nothing.
                switch (messageType) {
                    case 0:
                        initMenu(view, false, messageType);
                        break;
                    case 1:
                        initMenu(view, isreback, messageType);
                        break;
                    case 2:
                        initMenu(view, false, messageType);
                        break;
                    case 4:
                        initMenu(view, false, messageType);
                        break;
                    case 5:
                        initMenu(view, isreback, messageType);
                        break;
                    case 19:
                    case 3:
                    case 21:
                    case 25:
                    case 27:
                        initMenu(view, isreback, messageType);
                        break;
                    case 26:
                    case 20:
                    case 22:
                    case 28:
                        initMenu(view, false, messageType);
                        break;
                    case 35:
                    case 36:
                        String uripath = "";
                        // A local file path is preferred. The remote URL is used only when the
                        // path is null or empty, and if both are missing Glide gets an empty
                        // string.
                        if (tblist.get(position).getFilePath() == null || tblist.get(position).getFilePath().equals("")) {
                            if (tblist.get(position).getFileUrl() != null) {
                                uripath = tblist.get(position).getFileUrl();
                            }
                        } else {
                            uripath = tblist.get(position).getFilePath();
                        }
                        // Shows the preview before the bitmap arrives. The callback then hides the
                        // progress bar and fills the image.
                        imgDelete.setVisibility(View.VISIBLE);
                        Glide.with(ChatPublicActivity.this).asBitmap().load(uripath).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                loading.setVisibility(View.GONE);
                                try {
                                    imgDelete.setImageBitmap(resource);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    default:
                        break;

                }
            }
        });
        tbAdapter.setPublic(true);
        // WrapContentLinearLayoutManager, vertical and not reversed, so the oldest message is at
        // the top.
        wcLinearLayoutManger = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myList.setLayoutManager(wcLinearLayoutManger);
        myList.setAdapter(tbAdapter);
        myList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsRefreshing) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        sendMessageHandler = new SendMessageHandler(this);
        // Set true here and again below. The scroll listener later sets it to true while dragging
        // and false when the list is idle.
        tbAdapter.isPicRefresh = true;
        // 设置间隔
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_twelve);
        myList.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        sendMessageHandler = new ChatPublicActivity.SendMessageHandler(this);
        tbAdapter.isPicRefresh = true;
        tbAdapter.notifyDataSetChanged();

        // Retry handler for a failed send. It first sets send state 0 and saves the message so it
        // shows as pending, then sends it again through the socket or, for type 30, by uploading
        // the video first.
        tbAdapter.setSendErrorListener(new ChatRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {
                // Prepares the socket before either resend path uses it.
                setSocket();
                String json;
                ImMessage imMessageSend = tblist.get(position);
                // Checks whether the message already has a row in the database. If it has none,
                // the in-memory copy is saved, which creates the row.
                ImMessage imMessageOne = ImMessage.findById(ImMessage.class, imMessageSend.getId());
                if (imMessageOne == null) {
                    imMessageSend.setSendState(0);
                    imMessageSend.save();
                    if (tblist != null && tblist.size() > 0) {
                        for (int j = 0; j < tblist.size(); j++) {
                            // Ids are compared as strings, so two null ids still match ("null"
                            // equals "null"). Every matching row in tblist is replaced, not just
                            // the first.
                            if (("" + imMessageSend.getId()).equals("" + tblist.get(j).getId())) {
                                tblist.set(j, imMessageSend);
                            }


                        }

                    }
                    // Type 30 messages keep their local video and thumbnail paths as JSON in the
                    // content field. Both files are uploaded again before the message is marked as
                    // sent.
                    if (imMessageSend.getMessageType() == 30) {
                        try {
                            vedioMessage = imMessageSend;
                            VedioEntity vedioEntity = null;
                            json = imMessageSend.getContent();
                            vedioEntity = new Gson().fromJson(json, VedioEntity.class);
                            final String vedioPath = vedioEntity.getVedioPath();
                            final String vedioBitmappath = vedioEntity.getVedioBitmappath();
                            final VedioEntity finalVedioEntity = vedioEntity;
                            ThreadManager.getIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Uploads the thumbnail first, then the video, and waits
                                        // for each on the IO thread. Each response is parsed as an
                                        // ImageEntity and its first info entry is taken as the
                                        // file's URL.
                                        String bitmapCallBack = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                                        String vedioPathCallBcck = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                                        ImageEntity imageEntity = new Gson().fromJson(bitmapCallBack, ImageEntity.class);
                                        ImageEntity imageEntity1 = new Gson().fromJson(vedioPathCallBcck, ImageEntity.class);
                                        finalVedioEntity.setVedioUrl((String) imageEntity1.getData().getInfo().get(0));
                                        finalVedioEntity.setGetVedioBitmapUrl((String) imageEntity.getData().getInfo().get(0));
                                        String videoJson = new Gson().toJson(finalVedioEntity);
                                        vedioMessage.setContent(videoJson);
                                        // State 1 is set only after both URLs are written into the
                                        // content JSON. Message 0xd4 then hands the message back
                                        // to the main thread to be sent.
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
                    } else {
                        // For types other than 30, message 0x1110 is posted first, then the
                        // message is sent straight through socketSend with no location and no
                        // extra flag.
                        sendMessageHandler.sendEmptyMessage(0x1110);
                        socketSend(imMessageSend, null, 0.0, 0.0, false);
                    }

                } else {
                    // Same flow as above, but it uses the stored row, so fields saved in the
                    // database take priority over the adapter's copy.
                    imMessageOne.setSendState(0);
                    imMessageOne.save();
                    if (tblist != null && tblist.size() > 0) {
                        for (int j = 0; j < tblist.size(); j++) {
                            if (("" + imMessageOne.getId()).equals("" + tblist.get(j).getId())) {
                                tblist.set(j, imMessageOne);
                            }
                        }

                    }
                    Log.i("wgd1211", "onClick: ==========10001==============getMessageType====" + imMessageOne.getMessageType());
                    if (imMessageOne.getMessageType() == 30) {
                        try {
                            vedioMessage = imMessageOne;
                            VedioEntity vedioEntity = null;
                            json = imMessageOne.getContent();
                            vedioEntity = new Gson().fromJson(json, VedioEntity.class);
                            final String vedioPath = vedioEntity.getVedioPath();
                            final String vedioBitmappath = vedioEntity.getVedioBitmappath();
                            final VedioEntity finalVedioEntity = vedioEntity;
                            // In this branch 0x1110 is posted before the video upload starts, not
                            // after.
                            sendMessageHandler.sendEmptyMessage(0x1110);
                            Log.i("wgd1211", "onClick: ==========10002==================");

                            ThreadManager.getIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String bitmapCallBack = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                                        String vedioPathCallBcck = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                                        ImageEntity imageEntity = new Gson().fromJson(bitmapCallBack, ImageEntity.class);
                                        ImageEntity imageEntity1 = new Gson().fromJson(vedioPathCallBcck, ImageEntity.class);
                                        finalVedioEntity.setVedioUrl((String) imageEntity1.getData().getInfo().get(0));
                                        finalVedioEntity.setGetVedioBitmapUrl((String) imageEntity.getData().getInfo().get(0));
                                        String videoJson = new Gson().toJson(finalVedioEntity);
                                        vedioMessage.setContent(videoJson);
                                        vedioMessage.setSendState(1);
                                        sendMessageHandler.sendEmptyMessage(0xd4);
                                        Log.i("wgd1211", "onClick: ==========10003==================");
                                    } catch (Exception e) {
                                        showToast("小视频上传失败！");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        sendMessageHandler.sendEmptyMessage(0x1110);
                        socketSend(imMessageOne, null, 0.0, 0.0, false);
                    }
                }

            }
        });
        tbAdapter.setOnStartplayVoice(new ChatRecyclerAdapter.onStartplayVoice() {
            @Override
            public void onclickvoice(int voicePosition) {
                // Only records which voice item was started. Playback itself happens inside the
                // adapter.
                playingItemvoice = voicePosition;
            }
        });
        tbAdapter.setImessageOnlongClickListener(new ChatRecyclerAdapter.ImessageOnlongClick() {
            @Override
            public void longClickMessage(int position, int messageType) {
                Toast.makeText(ChatPublicActivity.this, "点击了消息" + position, Toast.LENGTH_SHORT).show();
            }
        });

        tbAdapter.setVoiceIsReadListener(new ChatRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(int position) {
                // unReadPosition stores positions as strings, so the int is turned into a string
                // to compare. Only the first match is removed, which marks that voice message as
                // heard.
                for (int i = 0; i < tbAdapter.unReadPosition.size(); i++) {
                    if (tbAdapter.unReadPosition.get(i).equals("" + position)) {
                        tbAdapter.unReadPosition.remove(i);
                        break;
                    }
                }
            }
        });

        tbAdapter.setSelectMessageListener(new ChatRecyclerAdapter.SelectMessageOnClick() {
            @Override
            public void selectMessageOnClick(int position) {
                // Taps only select messages while the adapter is in selection mode.
                if (!tbAdapter.getShowStats()) {
                    return;
                }
                ImMessage imMessageSelect = tblist.get(position);
                if (imMessageSelect != null) {
                    // A null, empty or "2" flag means not selected. Tapping sets "1" and adds the
                    // message to addMessage. Otherwise the flag becomes "2" and entries with the
                    // same msgId are removed.
                    if (imMessageSelect.getSelectMessage() == null || imMessageSelect.getSelectMessage().equals("") ||
                            imMessageSelect.getSelectMessage().equals("2")) {
                        imMessageSelect.setSelectMessage("1");
                        addMessage.add(imMessageSelect);
                    } else {
                        imMessageSelect.setSelectMessage("2");
                        for (int i = 0; i < addMessage.size(); i++) {
                            if (addMessage.get(i).getMsgId().equals(imMessageSelect.getMsgId())) {
                                addMessage.remove(i);
                            }
                        }
                    }

                }

                // Redraws the whole list so the checkmarks match the new flags.
                tbAdapter.myNotifyDataSetChanged(tblist);
            }
        });

        tbAdapter.setRedPacketListener(new ChatRecyclerAdapter.RedPacketOnClick() {
            private Bundle bundle;

            @Override
            public void redOnClick(ImMessage imMessageRp, int poistion) {
                String content = imMessageRp.getContent();
                bundle = new Bundle();
                // The red-packet id is parsed from the message content on every tap and stored in
                // a field, even for the transfer cases.
                redPackageId = ToolsUtils.getRedPacketInfo(content);
                switch (poistion) {
                    case 0:
                        if (ToolsUtils.currentNetState(ChatPublicActivity.this)) {
                            getRedPacketHistory(redPackageId, imMessageRp);
                        }
                        break;
                    case 1:
                        showProgress(getResources().getString(R.string.now_open));
                        // Shows a progress dialog until the history request either fails with a
                        // toast or opens RedPackageDetailsActivity with type 0.
                        mPgService.getRedPacketHistory(redPackageId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                            @Override
                            protected void onResultError(ApiException ex) {
                                hideProgress();
                                showToast(getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onNext(RedPacketHistoryEntivity redPacketHistoryEntivity) {
                                hideProgress();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("redPacketId", redPacketHistoryEntivity);
                                bundle.putInt("type", 0);
                                startActivity(RedPackageDetailsActivity.class, bundle);
                            }
                        });
                        break;
                    case 2:
                        bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                        bundle.putInt("type", 1);
                        startActivityForResult(AffirmReceiveTransferActivity.class, 103, bundle);
                        break;
                    case 3:
                        bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                        bundle.putInt("type", 0);
                        startActivity(AffirmReceiveTransferActivity.class, bundle);
                        break;
                }
            }
        });
        tbAdapter.setFanYiListener(new ChatRecyclerAdapter.FanYiOnClick() {
            @Override
            public void fanYiOnClick(String content, int position, int showFanyi) {
                // 0 starts a new translation request. 1 shows the stored translation ("1"), and
                // any other value hides it ("0"). Message 18 then refreshes the list.
                if (showFanyi == 0) {
                    getFanYi(content, position);
                } else {
                    ImMessage imMessage = tblist.get(position);
                    if (1 == showFanyi) {
                        imMessage.setIsShowFY("1");
                    } else {
                        imMessage.setIsShowFY("0");
                    }
                    tblist.set(position, imMessage);
                    sendMessageHandler.sendEmptyMessage(18);
                }
            }
        });
        tbAdapter.setHeadUserListener(new ChatRecyclerAdapter.HeadUserOnClick() {
            @Override
            public void detailsOnClick(int position, int type) {
                // Only type 0 opens FriendDetailActivity, with the message's destid and type 3.
                // The result comes back under request code 1008.
                if (type == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", tblist.get(position).getDestid());
                    bundle.putInt("type", 3);
                    startActivityForResult(FriendDetailActivity.class, 1008, bundle);
                }
            }

            @Override
            public void detailsOnLongClick(int position, int type) {
            }
        });
        tbAdapter.setOnTouchUplistener(new ChatRecyclerAdapter.OnTouchUplistener() {
            // Removes the message at this position from the list first, then deletes its stored
            // row found by msg_id. Any exception, such as a position outside the list, is silently
            // ignored.
            @Override
            public void onTouchup(int position) {
                try {
                    ImMessage imMessage = tblist.get(position);
                    String msgId = imMessage.getMsgId();
                    imgDelete.setVisibility(View.GONE);
                    tblist.remove(position);
                    tbAdapter.notifyDataSetChanged();
                    List<ImMessage> modle = ImMessage.find(ImMessage.class, "msg_id=?", msgId);
                    if (modle.size() > 0) {
                        ImMessage model = modle.get(0);
                        model.delete();
                    }

                } catch (Exception e) {
                }
            }
        });
        tbAdapter.setOnclickDownloadListenler(new ChatRecyclerAdapter.OnclickDownloadListenler() {
            // Field of the listener object, shared by the dialog callback and the background
            // download. Every download writes its latest JSON into it.
            String json;

            @Override
            public void clickDown(int positon, int clickType) {
                switch (clickType) {
                    case 25:
                        // Type 25 opens the local file with an app chosen by the system. A null
                        // intent means the file is gone, so a toast is shown instead.
                        Intent it = ToolsUtils.openFile(tblist.get(positon).getFilePath());
                        if (null != it) {
                            startActivity(it);
                        } else
                            showToast(getString(R.string.fileisdelete));
                        break;
                    case 27:
                        ImMessage imMessage = tblist.get(positon);
                        // For type 27 the file path field holds JSON, not a path. The local video
                        // is used only if its path contains "storage" and the file still exists;
                        // otherwise the remote vedioUrl from the content JSON is played.
                        String pathJson = imMessage.getFilePath();
                        PathEntivity pathEntivity = new Gson().fromJson(pathJson, PathEntivity.class);
                        String videoPath = "";
                        if (pathEntivity != null && pathEntivity.getVideoPath() != null && pathEntivity.getVideoPath().contains("storage")) {
                            if (new File(pathEntivity.getVideoPath()).exists()) {
                                videoPath = pathEntivity.getVideoPath();
                            } else {
                                videoPath = new Gson().fromJson(imMessage.getContent(), VedioEntity.class).getVedioUrl();
                            }
                        } else {
                            videoPath = new Gson().fromJson(imMessage.getContent(), VedioEntity.class).getVedioUrl();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", videoPath);
                        startActivity(PlayActivity.class, bundle);
                        break;

                    case 26:
                        // Type 26 asks for confirmation first. Cancel does nothing, and OK starts
                        // the download.
                        AlertDialog.Builder builderdown = new AlertDialog.Builder(ChatPublicActivity.this);
                        builderdown.setTitle(getResources().getString(R.string.tip_down));
                        builderdown.setMessage((getResources().getString(R.string.start_down_file)));
                        builderdown.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builderdown.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Loads the row again from the database so the latest content JSON
                                // is used. Nothing happens if the row has been deleted.
                                final ImMessage imMessage = ImMessage.findById(ImMessage.class, tblist.get(positon).getId());
                                if (imMessage != null) {
                                    json = imMessage.getContent();
                                    final FileMsgEntivity fileMsgEntivity = new Gson().fromJson(json, FileMsgEntivity.class);
                                    final String fileUrl = fileMsgEntivity.getFileUrl();
                                    if (fileUrl != null) {
                                        // If the file is not present locally it is downloaded on
                                        // the IO thread. The returned path and the finished flag
                                        // are then written to both the list item and the database
                                        // before 0x1111 refreshes the view.
                                        if (!ToolsUtils.isExsite(fileUrl)) {
                                            ThreadManager.getIO().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String filePath = HttpAssist.fileDown(fileUrl, 0, imMessage.getMsgId());
                                                    fileMsgEntivity.setFilished(true);
                                                    fileMsgEntivity.setFileUrl(fileUrl);
                                                    json = new Gson().toJson(fileMsgEntivity);
                                                    tblist.get(positon).setFilePath(filePath);
                                                    tblist.get(positon).setContent(json);
                                                    imMessage.setFilePath(filePath);
                                                    imMessage.setContent(json);
                                                    imMessage.save();
                                                    sendMessageHandler.sendEmptyMessage(0x1111);
                                                }
                                            });
                                        } else {
                                            // If the file is already present locally, only the
                                            // finished flag is set; the stored file path is not
                                            // changed.
                                            fileMsgEntivity.setFilished(true);
                                            json = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                            tblist.get(positon).setContent(json);
                                            imMessage.setContent(json);
                                            imMessage.save();
                                            sendMessageHandler.sendEmptyMessage(0x1111);
                                        }
                                    }

                                }
                            }
                        });
                        builderdown.create().show();
                        break;
                    case 28:
                        // Type 28 always plays the remote vedioUrl from the content JSON and never
                        // a local copy.
                        String jsonContent = tblist.get(positon).getContent();
                        VedioEntity vedioEntity = new Gson().fromJson(jsonContent, VedioEntity.class);
                        String videoUrlMessageList = vedioEntity.getVedioUrl();

                        Bundle videoBundle = new Bundle();
                        videoBundle.putString("videoUrl", videoUrlMessageList);
                        startActivity(PlayActivity.class, videoBundle);
                        break;
                }
            }
        });
        voiceBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {//audioPath 录音存储地址
                Log.i("wgd_voice", "onFinishedRecord: =================001====s===================" + audioPath);
                // A short-lived MediaPlayer reads the recording's length. getDuration returns
                // milliseconds, and integer division rounds down, so a 2500 ms clip is sent as 2
                // seconds.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(audioPath);
                    mediaPlayer.prepare();
                    int second = mediaPlayer.getDuration();
                    Log.i("wgd_voice", "onFinishedRecord: =================002====duration===================" + second);
                    second = second / 1000;
                    sendVoice(second, audioPath);
                    mediaPlayer.release();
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
            public void readCancel() {

            }

            @Override
            public void noCancel() {

            }
        });
        // Reads back the manager just set on the list. When setup runs the list usually has no
        // children yet, so the saved position and child may be empty.
        layoutManager = (LinearLayoutManager) myList.getLayoutManager();

        if (layoutManager != null) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            childAt = myList.getChildAt(lastVisibleItemPosition);
        }
        myList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag clears the adapter handler's pending work, hides the keyboard
                // and calls reset(). Becoming idle also clears that handler and turns isPicRefresh
                // off.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        KeyBoardUtils.hideKeyBoard(ChatPublicActivity.this, mEditTextContent);
                        tbAdapter.isPicRefresh = true;
                        reset();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.isPicRefresh = false;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Posts the Integer 9032 on the default EventBus for any subscriber.
        EventBus.getDefault().post(9032);

        // Runs runnable on the base class's handler after two seconds.
        handler.postDelayed(runnable, 2000);
        sendNotLine();
        // Base setup runs only after the adapter, list and listeners above are in place.
        super.init();
        Log.i("info", "imgsize = " + imageList.size());
        // The message passed in through the intent is sent to this chat only after base setup has
        // run.
        if (getimsg != null) {
            senmsgtoFriend(getimsg);
        }
        // When addForMessage already holds messages, the input bar and cancel button are hidden
        // and preVBack is shown. Each message is sent in list order, then recoveryInterface() is
        // called.
        if (addForMessage != null && addForMessage.size() > 0) {
            ll_chat_bottom.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            preVBack.setVisibility(View.VISIBLE);
            for (int i = 0; i < addForMessage.size(); i++) {
                senmsgtoFriend(addForMessage.get(i));
            }
            recoveryInterface();
        }
    }

}
