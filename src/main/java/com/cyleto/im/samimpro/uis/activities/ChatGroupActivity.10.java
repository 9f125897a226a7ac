package com.cyleto.im.samimpro.uis.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.audiovideo.StartSelectUserActivity;
import com.cyleto.im.samimpro.audiovideo.my.MyAVchatActivity;
import com.cyleto.im.samimpro.entities.FanYiBean;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.SearchUserEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.entities.model.FileProEtivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.AudioVideoEntity;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.SocketUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import io.socket.client.Socket;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {
    private PGService mPgService;
    private Socket mSocket;

    private UserEntivity userEntivity;
    private FileMsgEntivity fileMsgEntivity;

    ImageView red0;
    ImageView red1;
    ImageView red10;
    ImageView red11;
    ImageView red12;
    ImageView red13;
    ImageView red2;
    ImageView red3;
    ImageView red4;
    ImageView red5;
    ImageView red6;
    ImageView red7;
    ImageView red8;
    ImageView red9;
    RelativeLayout relative_audiovideo;
    TextView txt_audiovideo_num;

    private List<ImMessage> ownerMessage = new ArrayList<>();

    private ChatGroupRecyclerAdapter tbAdapter;
    private SendMessageHandler sendMessageHandler;
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    private String TAG = "ChatGroupActivity";
    int i = 0;

    @Override
    protected void gotoSendVideoS(List<String> path) {
        List<VedioEntity> vedioEntities = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            String pathstr = path.get(i);
            try {
                Log.e("lzf_video", pathstr);
                if (pathstr != null) {
                    if (!pathstr.equals("")) {
                        Log.i("info", "视频保存在：" + pathstr);
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        // The thumbnail is the frame returned by getFrameAtTime(). It is saved
                        // under the external storage root, named by the current time in
                        // milliseconds, and any file already at that name is deleted first.
                        media.setDataSource(new FileInputStream(new File(pathstr).getAbsolutePath()).getFD());
                        Bitmap bitmap = media.getFrameAtTime();
                        pathstr.substring(0, pathstr.lastIndexOf("/"));
                        String bitmapPath = Environment.getExternalStorageDirectory() + "/" + (System.currentTimeMillis() + ".jpg");
                        int videoTime = 0;
                        try {
                            // The duration is stored in milliseconds. If the metadata is missing
                            // or not a number, videoTime stays 0 and the video is still sent.
                            videoTime = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        File file = new File(bitmapPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            out.close();

                            VedioEntity vedioEntity = new VedioEntity();
                            vedioEntity.setVedioPath(pathstr);
                            vedioEntity.setVedioSize(videoTime);
                            vedioEntity.setVedioBitmappath(bitmapPath);

                            vedioEntities.add(vedioEntity);
                        } catch (FileNotFoundException e) {
                            showToast(getResources().getString(R.string.sp_hetpath_fail));
                            e.printStackTrace();

                        } catch (IOException e) {
                            showToast(getResources().getString(R.string.sp_hetpath_fail));
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        if (vedioEntities.size() > 0) {
            sendVedioS(vedioEntities);
        }
    }

    /**
     * Upload progress arrives through EventBus. MAIN delivery keeps the adapter update on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oncommitLenght(FileProEtivity fileProEtivity) {
        Log.i("info", "上传的速度==" + fileProEtivity.getCommitsize());
        tbAdapter.setProgressint(fileProEtivity.getCommitsize(), fileProEtivity.getLenth(), fileProEtivity.getMsgID());
    }

    @Override
    protected void sendFile(String path) {
        // Reconnects first if needed, so the later send does not go out on a dropped socket.
        setSocket();
        fileMsgEntivity = new FileMsgEntivity();
        // The file name is the last "/" segment, so "/sdcard/docs/a.pdf" gives "a.pdf".
        String[] fs = path.split("/");
        String fname = fs[fs.length - 1];
        fileMsgEntivity.setFileName(fname);
        try {
            FileInputStream fis = new FileInputStream(new File(path));

            // Size in megabytes with two decimals, taken from available() on the freshly opened
            // stream. For example, 1572864 bytes gives "1.50MB". If opening fails, the size stays
            // unset and the message is still sent.
            float actmb = fis.available() / 1024f / 1024f;
            DecimalFormat format = new DecimalFormat("0.00");
            String mbstr = format.format(actmb);
            fileMsgEntivity.setFileSize(mbstr + "MB");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String bodyUrl = new Gson().toJson(fileMsgEntivity);
        long currentTimeMillis = System.currentTimeMillis();

        // The message id has the form "2-<destid>-<fromid>-<millis>". The message is added to
        // tblist and the list refreshed before the upload starts, so it appears at once and is
        // later updated by state.
        ImMessage fileimMessage = getTbub(0, 1, 0, 25, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, bodyUrl, 4, currentTimeMillis, System.currentTimeMillis(), 0, path, fromid + "__" + destid, 0, userEntivity.getHeadUrl(),
                mGroupEntivity.getMarkName());
        tblist.add(fileimMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                String re = HttpAssist.uploadFile(new File(path), fileimMessage.getMsgId(), true);
                // A null, "0" or empty reply marks the message with send state 2 and refreshes the
                // list. A reply containing the server error text posts 3209 and returns, leaving
                // the send state unchanged.
                if (re == null || re.equals("0") || re.equals("")) {
                    showToast(getResources().getString(R.string.send_faild));
                    fileimMessage.setSendState(2);
                    sendMessageHandler.sendEmptyMessage(4368);
                } else {
                    if (re.contains("服务器异常")) {
                        sendMessageHandler.sendEmptyMessage(3209);
                        return;
                    }
                    // The first entry of the returned info list becomes the file URL. A reply that
                    // does not parse is dropped silently, so no 202 is posted for that message.
                    try {
                        ImageEntity imageEntity = new Gson().fromJson(re, ImageEntity.class);
                        fileMsgEntivity.setFileUrl(imageEntity.getData().getInfo().get(0));
                        fileMsgEntivity.setFilished(true);

                        Message msg = new Message();
                        msg.what = 202;
                        msg.obj = fileimMessage;

                        sendMessageHandler.sendMessage(msg);
                    } catch (Exception e1) {
                    }
                }
            }
        });
    }

    private void setSocket() {
        mSocket = App.socket;
        // On a missing or disconnected socket, "1108" is posted on EventBus and the socket is
        // rebuilt from the saved string. That string is split on "___", so it must hold at least
        // two parts, e.g. "a___b", or urls[1] throws.
        if (null == mSocket || !mSocket.connected()) {
            EventBus.getDefault().post("1108");
            String url = ToolsUtils.savesocketstr(this, "", "", 2);
            String[] urls = url.split("___");
            App.initSocket(urls[0], urls[1]);
        }
    }

    private void getGroupMember(String idstr, String uid) {
        mPgService.getGroupMember(idstr, uid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(SearchUserEntity searchUserEntity) {
                Log.i("ChatGroupActivity", "查询到的群成员=002===" + searchUserEntity.getInfo().toString());
                mFriendEntivities = searchUserEntity.getInfo();

                ToolsUtils.saveGroupUserS(mFriendEntivities, destid);

                tbAdapter.setImFriendEntivity(mFriendEntivities);
                tbAdapter.notifyDataSetChanged();

                // The title reads as the group name with the member count, e.g. "Team(5)". On a
                // request error it is only logged and the title stays unchanged.
                tvTitle.setText(mGroupEntivity.getName() + "(" + (mFriendEntivities == null ? 0 : mFriendEntivities.size()) + ")");
                getMyNoSpickState();
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    @Override
    protected void startAdVd() {
        goAdVdInfo("" + destid, true);
    }

    @Override
    protected void sendZhen() {
        long currentTimeMillis = System.currentTimeMillis();

        ImMessage fileimMessage = getTbub(0, 1, 0, 42, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, "🔔我正在震所有群友上线", 76, currentTimeMillis, System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0, userEntivity.getHeadUrl(),
                mGroupEntivity.getMarkName());
        tblist.add(fileimMessage);
        // The message is queued in tblist first. The socket is then checked and rebuilt if needed
        // before socketSend runs.
        setSocket();
        socketSend(fileimMessage, null, 0, 0);
    }

    /**
     * 判断音视频是否在通话
     */
    private void goAdVdInfo(final String groid, final boolean type) {
        if (type) {
            showProgress("", false);
        }
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String result = HttpAssist.getAudioVideo(groid);
                    if (result != null) {
                        Log.i("shainfo", "run: ===========================" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AudioVideoEntity audioVideoEntity = new Gson().fromJson(result, AudioVideoEntity.class);

                                    if (audioVideoEntity != null && audioVideoEntity.isSuccess()) {
                                        if (audioVideoEntity.getData().isChannel_exist()) {
                                            // A channel may exist with a total of 0 or less. That
                                            // case is treated like no channel, and the banner is
                                            // hidden.
                                            if (audioVideoEntity.getData().getTotal() <= 0) {
                                                relative_audiovideo.setVisibility(View.GONE);
                                                if (type) {
                                                    StartSelectUserActivity.start(ChatGroupActivity.this, "" + destid);
                                                } else {
                                                    sengAdVdEnd();
                                                }
                                            } else if (audioVideoEntity.getData().getTotal() >= 7) {
                                                showToast("音视频通话人数已满！");
                                            } else {
                                                txt_audiovideo_num.setText("" + audioVideoEntity.getData().getTotal());
                                                relative_audiovideo.setVisibility(View.VISIBLE);
                                                if (type) {
                                                    ImMessage tb = ToolsUtils.getTbub(1, 1, 0, 39, "", Long.parseLong(fromid), 2, destid, destid + "", 171, System.currentTimeMillis(), System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0, userEntivity.getHeadUrl());
                                                    new SocketUtils().sendMessage(ChatGroupActivity.this, tb, false, false);
                                                }
                                                MyAVchatActivity.start(ChatGroupActivity.this, null, "" + destid);
                                            }
                                        } else {
                                            if (type) {
                                                relative_audiovideo.setVisibility(View.GONE);
                                                StartSelectUserActivity.start(ChatGroupActivity.this, "" + destid);
                                            } else {
                                                sengAdVdEnd();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                hideProgress();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike goAdVdInfo, type true joins any existing channel with no participant cap. Type false
     * only updates the banner: visible with the count when at least 1 is in the call, hidden
     * otherwise.
     */
    private void getAdVdInfo(final String groid, final boolean type) {
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String result = HttpAssist.getAudioVideo(groid);
                    if (result != null) {
                        Log.i("shainfo", "run: ===========================" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AudioVideoEntity audioVideoEntity = new Gson().fromJson(result, AudioVideoEntity.class);

                                    if (audioVideoEntity != null && audioVideoEntity.isSuccess()) {
                                        if (audioVideoEntity.getData().isChannel_exist()) {

                                            if (type) {
                                                ImMessage tb = ToolsUtils.getTbub(1, 1, 0, 39, "", Long.parseLong(fromid), 2, destid, destid + "", 171, System.currentTimeMillis(), System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0, userEntivity.getHeadUrl());
                                                new SocketUtils().sendMessage(ChatGroupActivity.this, tb, false, false);
                                                MyAVchatActivity.start(ChatGroupActivity.this, null, "" + destid);
                                            } else {
                                                if (audioVideoEntity.getData().getTotal() >= 1) {
                                                    txt_audiovideo_num.setText("" + audioVideoEntity.getData().getTotal());
                                                    relative_audiovideo.setVisibility(View.VISIBLE);

                                                } else {
                                                    relative_audiovideo.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            relative_audiovideo.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                hideProgress();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signature for the translation request. The MD5 is taken over the app id, the text, the
     * current user id and the secret key, concatenated in that order; any change of order or
     * content changes the hash.
     */
    private String getMd5Text(String q) {
        String salts = ("APP_ID_PLACEHOLDER" + q + ToolsUtils.getMyUserId() + "SECRET_KEY_PLACEHOLDER");
        salts = MD5.MD532(salts);
        return salts;
    }

    private void getFanYi(String msg, final int localindex, final int type) {
        // Without a network the request is skipped silently, and the message keeps its
        // untranslated state.
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        String mylange = Locale.getDefault().getLanguage();
        // Only Chinese gets the country appended, e.g. "zh" plus "TW" gives "zhTW", so variants
        // can map to different targets. A code missing from the map falls back to "zh".
        if (mylange.equals("zh")) {
            mylange = mylange + Locale.getDefault().getCountry();
        }
        mylange = ToolsUtils.getMyFanYiMap().get(mylange);
        if (null == mylange || TextUtils.isEmpty(mylange)) {
            mylange = "zh";
        }

        mPgService.getTextFanYi(msg, "auto", mylange, "APP_ID_PLACEHOLDER", ToolsUtils.getMyUserId(), getMd5Text(msg)).subscribe(new AbsAPICallback<FanYiBean>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(FanYiBean fanYiBean) {
                Log.i(TAG, "onNext: fanyi=" + fanYiBean);

                // localindex is resolved when the response arrives. It must still point at the
                // same message in tblist (type 0) or ownerMessage (otherwise), or a different
                // message is updated or get throws.
                if (type == 0) {
                    ImMessage tmpmess = tblist.get(localindex);
                    tmpmess.setContent_fy(new Gson().toJson(fanYiBean));
                    tmpmess.setIsShowFY("1");
                    tblist.set(localindex, tmpmess);
                    sendMessageHandler.sendEmptyMessage(18);
                } else {
                    ImMessage tmpmess = ownerMessage.get(localindex);
                    tmpmess.setContent_fy(new Gson().toJson(fanYiBean));
                    tmpmess.setIsShowFY("1");
                    ownerMessage.set(localindex, tmpmess);
                    sendMessageHandler.sendEmptyMessage(19);
                }
            }
        });

    }

    /**
     * All fourteen views are shown, but only red0 to red6 get an animation; red7 to red13 stay in
     * place. Message 256 is queued 1500 ms later.
     */
    public void doRainRed() {
        red0.setVisibility(View.VISIBLE);
        red1.setVisibility(View.VISIBLE);
        red2.setVisibility(View.VISIBLE);
        red3.setVisibility(View.VISIBLE);
        red4.setVisibility(View.VISIBLE);
        red5.setVisibility(View.VISIBLE);
        red6.setVisibility(View.VISIBLE);
        red7.setVisibility(View.VISIBLE);
        red8.setVisibility(View.VISIBLE);
        red9.setVisibility(View.VISIBLE);
        red10.setVisibility(View.VISIBLE);
        red11.setVisibility(View.VISIBLE);
        red12.setVisibility(View.VISIBLE);
        red13.setVisibility(View.VISIBLE);

        // Each call gives x offset, rotation and duration. For example, red0 moves 120 px right,
        // turns 700 degrees and falls over 5100 ms.
        shuxingSet(red0, 5100, 120, 700);
        shuxingSet(red1, 2800, 110, 300);
        shuxingSet(red2, 3900, 80, 500);
        shuxingSet(red3, 2800, 50, 380);
        shuxingSet(red4, 4600, -70, 400);
        shuxingSet(red5, 3800, -120, 700);
        shuxingSet(red6, 5800, -70, 3300);
        handler.sendEmptyMessageDelayed(256, 1500);
    }

    /**
     * 下雨动画取消
     */
    public void doCancelRain() {
        // Pending 256 and 272 messages are removed before hiding, so steps queued by doRainRed do
        // not run after cancel.
        handler.removeMessages(256);
        handler.removeMessages(272);
        red0.setVisibility(View.GONE);
        red1.setVisibility(View.GONE);
        red2.setVisibility(View.GONE);
        red3.setVisibility(View.GONE);
        red4.setVisibility(View.GONE);
        red5.setVisibility(View.GONE);
        red6.setVisibility(View.GONE);
        red7.setVisibility(View.GONE);
        red8.setVisibility(View.GONE);
        red9.setVisibility(View.GONE);
        red10.setVisibility(View.GONE);
        red11.setVisibility(View.GONE);
        red12.setVisibility(View.GONE);
        red13.setVisibility(View.GONE);
    }

    private AnimatorSet set;

    // Moves the view by xf horizontally, drops it below the screen and rotates it by yf degrees
    public void shuxingSet(View view, int time, float xf, float yf) {
        // The set field holds only the most recent AnimatorSet. Earlier sets keep running but are
        // no longer referenced here.
        set = new AnimatorSet();
        ObjectAnimator a = ObjectAnimator.ofFloat(view, "translationX", 0, xf);
        // The fall ends 100 px beyond height, so with height 1920 the view stops at translationY
        // 2020.
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "translationY", 0, height + 100);
        ObjectAnimator r = ObjectAnimator.ofFloat(view, "rotation", 0, yf);
        set.setDuration(time);
        set.play(a2).with(a).with(r);
        set.start();
    }

    private int height;

    @Override
    protected void onResume() {
        super.onResume();
        // The open group is recorded in App.destid before the state refreshes that follow.
        App.destid = destid;

        groupFriendsNumber();
        initBQmm();
        setChatBG();
        getNoReadNotice();
        initRedKLMessage();
        getMySpickState();
        getGroupLevelState();
        initOwnerMsgTop();
    }
}
