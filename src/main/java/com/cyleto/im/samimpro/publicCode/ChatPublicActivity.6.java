/*
 * Chat screen logic for messages whose fromType is 5, built around the message list tblist and the
 * handler sendMessageHandler inherited or held by the activity. Outgoing short videos are turned
 * into ImMessage records whose content is the VedioEntity as JSON. The thumbnail and video are
 * uploaded on an IO thread and the returned URLs are written back into that content. Incoming
 * events arrive through EventBus on the main thread and are mapped from messageType to a display
 * type, then appended to tblist. Each change is signalled to sendMessageHandler by a code so the
 * list can be redrawn. Received messages also refresh the peer's stored name and avatar, at most
 * once per ten seconds.
 */
package com.cyleto.im.samimpro.publicCode;

import android.animation.AnimatorSet;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ImMessageData;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.PathEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.entities.model.FileProEtivity;
import com.cyleto.im.samimpro.entities.model.LocationEntivity;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.yuyh.library.utils.ThreadManager;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uses tblist, imageList, imagePosition, fromid, destid and friendheadurl from
 * ChatBasePublicActivity; every handler below reads or writes that shared list state.
 */
public class ChatPublicActivity extends ChatBasePublicActivity implements TextWatcher, View.OnLayoutChangeListener, PullToRefreshListener, AudioRecordButton.AudioFinishRecorderListener {
    private FileMsgEntivity fileMsgEntivity;
    /**
     * Receives the refresh codes used in this class: 0x1110 after an outgoing item is added,
     * 0x1111 after an incoming one, 0x00d5 carrying an uploaded video message in obj, 212 after a
     * single video send, and 0x00de after a file download.
     */
    private SendMessageHandler sendMessageHandler;
    private String TAG = "-----";
    /**
     * Gets upload progress from oncommitLenght and ranged item refreshes from the read-receipt
     * branch; it must be non-null before either event arrives.
     */
    private ChatRecyclerAdapter tbAdapter;
    private AnimatorSet set;
    /**
     * Supplies the head URL stamped on every outgoing video message, so it must be set before
     * sendVedio or sendVedioS runs.
     */
    private UserEntivity userEntivity;
    int i;

    /**
     * The upload task in sendVedio reads this field when it runs rather than capturing a local, so
     * it works on whatever message the field holds at that moment.
     */
    private ImMessage vedioMessage;
    /**
     * Batch video send: each entry is added to tblist and shown at once, then uploaded, then
     * re-signalled with its final content. The list is handled in order on one IO task.
     */
    protected void sendVedioS(final List<VedioEntity> VedioEntityS) {
        setSocket();

        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Each pass blocks on two uploads before the next entry starts, so videos are
                // uploaded one after another in list order.
                for (int i = 0; i < VedioEntityS.size(); i++) {
                    VedioEntity vedioEntity=VedioEntityS.get(i);
                    final String vedioPath = vedioEntity.getVedioPath();
                    final String vedioBitmappath = vedioEntity.getVedioBitmappath();
                    // openfile1 keeps the local file paths as PathEntivity JSON, while openfile
                    // holds the VedioEntity JSON that has no remote URLs yet.
                    PathEntivity pathEntivity = new PathEntivity(vedioPath, vedioBitmappath);
                    String openfile1 = new Gson().toJson(pathEntivity, PathEntivity.class);
                    vedioEntity.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
                    String openfile = new Gson().toJson(vedioEntity);
                    long msgid = System.currentTimeMillis();
                    // The loop index is appended to the timestamp so entries built in the same
                    // millisecond still get distinct ids. With destid 5, fromid 7, time T and i =
                    // 2, the id is "1-5-7-T2". The uniqueness key fromid + "_____" + destid is the
                    // same key the saveMessageAll queries filter on.
                    final ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, 27, ("1-" + destid + "-" + fromid + "-" + System.currentTimeMillis()+i), Long.parseLong(fromid), 5, destid, openfile, 30, msgid, System.currentTimeMillis(), 0, openfile1, fromid + "_____" + destid, 0f, userEntivity.getHeadUrl());
                    tblist.add(tbub);
                    sendMessageHandler.sendEmptyMessage(0x1110);//发送消息
                    // The message id is passed with each file, matching the msgID that later
                    // arrives in FileProEtivity progress events.
                    String bitmap = HttpAssist.uploadFile(new File(vedioBitmappath), tbub.getMsgId(), false);
                    String vedio = HttpAssist.uploadFile(new File(vedioPath), tbub.getMsgId(), false);
                    ImageEntity bitmapEntity = new Gson().fromJson(bitmap, ImageEntity.class);
                    ImageEntity vedioEntity1 = new Gson().fromJson(vedio, ImageEntity.class);
                    // The first element of data.info in each upload response is taken as the
                    // remote URL. Nothing here catches an exception, so a failed upload or an
                    // empty info list ends the loop and later videos are not processed.
                    vedioEntity.setVedioUrl((String) vedioEntity1.getData().getInfo().get(0));
                    vedioEntity.setGetVedioBitmapUrl((String) bitmapEntity.getData().getInfo().get(0));
                    openfile = new Gson().toJson(vedioEntity);
                    tbub.setContent(openfile);
                    // The finished message travels to the handler in obj under code 0x00d5, so the
                    // handler receives the same tbub instance already in tblist.
                    Message message = new Message();
                    message.obj = tbub;
                    message.what = 0x00d5;
                    sendMessageHandler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Single video send: unlike sendVedioS, the message is added to tblist only after both uploads
     * succeed, and a progress indicator covers the wait.
     */
    @Override
    protected void sendVedio(final VedioEntity vedioEntity) {
        showProgress("");
        setSocket();
        final String vedioPath = vedioEntity.getVedioPath();
        final String vedioBitmappath = vedioEntity.getVedioBitmappath();
        PathEntivity pathEntivity = new PathEntivity(vedioPath, vedioBitmappath);
        String openfile1 = new Gson().toJson(pathEntivity, PathEntivity.class);
        vedioEntity.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
        String openfile = new Gson().toJson(vedioEntity);
        long msgid = System.currentTimeMillis();
        // Built on the calling thread with local paths in the extra field and URL-less content;
        // the upload task fills in the content later.
        vedioMessage = ToolsUtils.getTbub(1, 1, 0, 27, ("1-" + destid + "-" + fromid + "-" + System.currentTimeMillis()), Long.parseLong(fromid), 5, destid, openfile, 30, msgid, System.currentTimeMillis(), 0, openfile1, fromid + "_____" + destid, 0f, userEntivity.getHeadUrl());
        Log.i("wgd1211", "sendVedio: =============001============");
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String bitmap = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                    String vedio = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                    Log.i("wgd1211", "sendVedio: =============002============" + bitmap);
                    Log.i("wgd1211", "sendVedio: =============003============" + vedio);
                    ImageEntity bitmapEntity = new Gson().fromJson(bitmap, ImageEntity.class);
                    ImageEntity vedioEntity1 = new Gson().fromJson(vedio, ImageEntity.class);
                    vedioEntity.setVedioUrl((String) vedioEntity1.getData().getInfo().get(0));
                    vedioEntity.setGetVedioBitmapUrl((String) bitmapEntity.getData().getInfo().get(0));
                    String content = new Gson().toJson(vedioEntity);
                    vedioMessage.setContent(content);
                    // Send state 1 is set before the message enters tblist, so it is never listed
                    // in an earlier state by this method.
                    vedioMessage.setSendState(1);
                    tblist.add(vedioMessage);
                    // Both hideProgress calls are posted to the UI thread because this code runs
                    // on an IO worker.
                    sendMessageHandler.sendEmptyMessage(212);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                } catch (Exception e) {
                    showToast("小视频上传失败！");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * Main-thread entry for a recorded or picked video; a null event shows the localized failure
     * string instead of sending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onsendvedio(VedioEntity vedioEntity) {

        if (null != vedioEntity) {
            sendVedio(vedioEntity);

        } else {
            showToast(getResources().getString(R.string.get_smallsp_fail));
        }


    }

    /**
     * Forwards bytes committed, total length and message id to the adapter so the row with that id
     * can draw upload progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oncommitLenght(FileProEtivity fileProEtivity) {
        Log.i("info", "上传的速度==" + fileProEtivity.getCommitsize());
        tbAdapter.setProgressint(fileProEtivity.getCommitsize(), fileProEtivity.getLenth(), fileProEtivity.getMsgID());
    }

    /**
     * Starts at 0, so the first saveFriendInfo call always passes the throttle.
     */
    private long updateFriendInfoTime;

    /**
     * Throttled to one run per ten seconds using a strict comparison. With calls at 0 s, 4 s, 10 s
     * and 11 s after a run, only the 11 s call proceeds, because 10000 > 10000 is false.
     */
    private void saveFriendInfo(final ImMessage tbub) {
        if (System.currentTimeMillis() - updateFriendInfoTime > 10 * 1000) {
            updateFriendInfoTime = System.currentTimeMillis();
            try {
                ThreadManager.getIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        ImFriendEntivity imFriendEntivitys = ImFriendEntivity.findById(ImFriendEntivity.class, destid);
                        // Because && binds tighter than ||, the friend record is rewritten when
                        // the icon URL is non-empty and differs, or when the name differs. In the
                        // name-only case the head URL is overwritten too, even with an empty one.
                        if (!"".equals(tbub.getImageIconUrl()) && !tbub.getImageIconUrl().equals(imFriendEntivitys.getHeadUrl()) || !tbub.getFromname().equals(imFriendEntivitys.getName())) {
                            imFriendEntivitys.setHeadUrl(tbub.getImageIconUrl());
                            imFriendEntivitys.setName(tbub.getFromname());
                            imFriendEntivitys.save();
                        }
                        boolean isNeedChange = false;
                        if (tblist != null && tblist.size() > 0) {
                            try {
                                // A manual index runs beside the for-each so changed entries can
                                // be written back with tblist.set at their position.
                                int i = 0;
                                for (ImMessage messages : tblist) {
                                    if (tbub.getFromid().equals(messages.getFromid()) && isReceiveMsg(messages)) {
                                        if (!"".equals(tbub.getImageIconUrl()) && !tbub.getImageIconUrl().equals(messages.getImageIconUrl()) || !tbub.getFromname().equals(messages.getFromname())) {
                                            // friendheadurl is updated for any mismatching
                                            // received message from this sender, even a type 37
                                            // one, whose list entry is left untouched.
                                            friendheadurl = tbub.getImageIconUrl();
                                            if (messages.getType() != 37) {
                                                messages.setImageIconUrl(tbub.getImageIconUrl());
                                                messages.setFromname(tbub.getFromname());
                                                tblist.set(i, messages);
                                                isNeedChange = true;
                                            }
                                        }
                                    }
                                    i++;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Stored data is rewritten only when an in-memory entry actually changed.
                        // That covers the conversation's messages, the conversation-list row keyed
                        // by the user's own id plus "___" and the sender id, and finally a "1001"
                        // string event for other subscribers.
                        if (isNeedChange) {
                            saveMessageAll(tbub);
                            List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and fromid=? ", ToolsUtils.getMyUserId() + "___", tbub.getFromid() + "");

                            if (messageEntivities != null && messageEntivities.size() > 0) {
                                MessageEntivity messageEntivity = messageEntivities.get(0);
                                messageEntivity.setImgUrl(tbub.getImageIconUrl());
                                messageEntivity.setNick(tbub.getFromname());
                                messageEntivity.save();
                            }
                            EventBus.getDefault().post("1001");
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }



        }
    }

    /**
     * Updates name and icon on the 50 newest stored received messages of this conversation
     * ("send_time desc", limit "0,50"). Within that window it walks from oldest to newest and
     * skips type 37. Only afterwards does it start saveMessageAll2.
     */
    private void saveMessageAll(final ImMessage tbub) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                List<ImMessage> messageEntiviypss = ImMessage.find(ImMessage.class, "uniqueness=? ", new String[]{fromid + "_____" + destid}, null, "send_time desc", "0,50");
                if (messageEntiviypss != null && messageEntiviypss.size() > 0) {
                    for (int i = messageEntiviypss.size() - 1; i >= 0; i--) {
                        ImMessage messageEntivity = messageEntiviypss.get(i);
                        if (messageEntivity.getType() != 37) {
                            if (isReceiveMsg(messageEntivity)) {
                                messageEntivity.setFromname(tbub.getFromname());
                                messageEntivity.setImageIconUrl(tbub.getImageIconUrl());
                                messageEntivity.save();

                            }
                        }

                    }
                }
                // saveMessageAll2 is started from the UI thread only after this pass finishes, so
                // the two passes never overlap.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveMessageAll2(tbub);
                    }
                });

            }
        });

    }

    /**
     * Second pass with the same filter and ordering as saveMessageAll, but with an empty limit
     * argument instead of "0,50". The most recent 50 rows are therefore written again.
     */
    private void saveMessageAll2(final ImMessage tbub) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                List<ImMessage> messageEntiviypss = ImMessage.find(ImMessage.class, "uniqueness=? ", new String[]{fromid + "_____" + destid}, null, "send_time desc", "");
                if (messageEntiviypss != null && messageEntiviypss.size() > 0) {
                    for (int i = messageEntiviypss.size() - 1; i >= 0; i--) {
                        ImMessage messageEntivity = messageEntiviypss.get(i);
                        if (messageEntivity.getType() != 37) {
                            if (isReceiveMsg(messageEntivity)) {
                                messageEntivity.setFromname(tbub.getFromname());
                                messageEntivity.setImageIconUrl(tbub.getImageIconUrl());
                                messageEntivity.save();

                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Wrapper event: unlike the ImMessage overload, no fromType or destid check is made; any
     * non-null payload is appended and signalled as received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(final ImMessageData msgData) {
        Log.i(TAG, "onImMessageEvent: ========1212=====2007===========");
        if (null != msgData){
            tblist.add(msgData.getImMessage());
            sendMessageHandler.sendEmptyMessage(0x1111);//消息接收
        }
    }
    /**
     * Only fromType 5 is handled. A destid equal to the user's own id marks a receipt about an
     * outgoing message, and it is listed only when isRead is true. Otherwise the message must
     * belong to the open conversation's destid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(final ImMessage tbub) {
        if (tbub.getFromType() == 5) {
            Log.i("ServiceDataAnalyse", "聊天界面接收到消息==" + tbub.toString());
            if (("" + tbub.getDestid()).equals(ToolsUtils.getMyUserId())) {//判断是否是自己发出去的回执
                if (tbub.isRead()) {
                    tblist.add(tbub);
                    sendMessageHandler.sendEmptyMessage(0x1110);
                }
            } else if (tbub.getDestid() == destid) {

                // Maps incoming messageType to the display type set on tbub: 0x0002→0, 0x0003→2,
                // 0x0004→26, 16→4, 0x001d→16, 0x001c→38, and 34→20 or 22. The grouped cases keep
                // their type, and any type not listed is never added to tblist.
                switch (tbub.getMessageType()) {
                    case 0x0002:
                        tbub.setType(0);
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(0x1111);//消息接收
                        break;
                    case 0x0003:
                        tbub.setType(2);
                        tblist.add(tbub);
                        // Records the image URL for the viewer and maps the list index to the
                        // image index. With 9 items and 2 images already held, the new item at
                        // index 9 maps to image index 2.
                        imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                        sendMessageHandler.sendEmptyMessage(0x1111);//消息接收
                        break;

                    case 0x0004:
                        tbub.setType(26);
                        String openfile = tbub.getContent();
                        final FileMsgEntivity fileMsgEntivity = new Gson().fromJson(openfile, FileMsgEntivity.class);
                        // The file message is listed before any download so its row appears
                        // immediately; the 0x1111 signal below is sent whether or not a download
                        // starts.
                        tblist.add(tbub);
                        if (null != fileMsgEntivity) {
                            final String fileUrl = fileMsgEntivity.getFileUrl();
                            // When no local copy of fileUrl exists, the file is fetched on an IO
                            // thread. The local path then replaces the URL in the content and
                            // filePath, and the finished flag is set.
                            if (!ToolsUtils.isExsite(fileUrl)) {
                                ThreadManager.getIO().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String s = HttpAssist.fileDown(fileUrl, 1314, tbub.getMsgId());
                                        fileMsgEntivity.setFilished(true);
                                        fileMsgEntivity.setFileUrl(s);

                                        String openfile1 = new Gson().toJson(fileMsgEntivity);
                                        tbub.setFilePath(s);
                                        tbub.setContent(openfile1);
                                        // Any stored record with the same id is deleted before
                                        // tbub is saved, so the downloaded version replaces the
                                        // old one in storage.
                                        ImMessage session = ImMessage.findById(ImMessage.class, tbub.getId());
                                        if (session != null) {
                                            session.delete();
                                        }
                                        tbub.save();
                                        sendMessageHandler.sendEmptyMessage(0x00de);//消息接收
                                    }
                                });

                            } else {
                                fileMsgEntivity.setFilished(true);
                                String openfile1 = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                tbub.setContent(openfile1);
                            }
                        }
                        sendMessageHandler.sendEmptyMessage(0x1111);

                        break;

                    case 40:
                    case 70:
                    case 44:
                    case 45:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 30:
                    case 31:
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(0x1111);//消息接收
                        break;

                    case 16:
                        tbub.setType(4);
                        Log.i("info", "收到语音前size=" + tblist.size());
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(0x1111);//消息接收
                        break;
                    // Withdraw notice: the first listed message whose msgId equals the withdrawn
                    // id is removed from tblist and deleted from storage. The notice itself is
                    // then appended in its place at the end.
                    case 0x0020:
                        String contents = tbub.getContent();
                        WithdrawEntity withdraw = new Gson().fromJson(contents, WithdrawEntity.class);
                        for (int i = 0; i < tblist.size(); i++) {
                            ImMessage msg = tblist.get(i);
                            if (msg.getMsgId().equals(withdraw.getMsgid())) {
                                tblist.remove(i);
                                msg.delete();
                                break;
                            }
                        }
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(0x1111);
                        break;
                    // Read-receipt summary: the content is a JSON array of objects with an "id"
                    // field. Every id is processed on the getIO1_2 executor, with the in-memory
                    // and stored copies marked read with send state 1.
                    case 0x0021:
                        ThreadManager.getIO1_2().execute(new Runnable() {
                            @Override
                            public void run() {
                                String content=tbub.getContent();
                                try {
                                    JSONArray summaryjson=new JSONArray(content);
                                    if (summaryjson.length()>0){
                                        for(int i=0;i<summaryjson.length();i++) {
                                            String msgid=summaryjson.getJSONObject(i).getString("id");
                                            // Stays -1 when no listed message has this id;
                                            // otherwise it ends as the last matching index.
                                            int ChatMessageIndex=-1;
                                            for(int j=0;j<tblist.size();j++){
                                                ImMessage chatMessage=tblist.get(j);
                                                if (chatMessage.getMsgId().equals(msgid)){
                                                    List<ImMessage> tbubs= ImMessage.find(ImMessage.class, "msg_id = ?",msgid);
                                                    if (tbubs.size()>0) {
                                                        tbubs.get(0).setRead(true);
                                                        tbubs.get(0).setSendState(1);
                                                        tbubs.get(0).save();
                                                    }
                                                    chatMessage.setRead(true);
                                                    chatMessage.setSendState(1);
                                                    tblist.set(j,chatMessage);
                                                    ChatMessageIndex=j;
                                                }
                                            }
                                            // Removes the stored copy of the summary message
                                            // itself. This runs once for every id in the array, so
                                            // later passes usually find nothing.
                                            List<ImMessage> tbubs= ImMessage.find(ImMessage.class, "msg_id = ? ",tbub.getMsgId());
                                            if (tbubs.size()>0) {
                                                tbubs.get(0).delete();
                                            }
                                            final int fpos=ChatMessageIndex;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if(-1!=fpos) {
                                                            // Adapter positions are shifted by one from tblist
                                                            // indices here. Only the last match is refreshed,
                                                            // while updateReadShow(true) runs for every id,
                                                            // matched or not.
                                                            tbAdapter.notifyItemRangeChanged((fpos+1), 1);
                                                        }
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                    updateReadShow(true);
                                                }
                                            });
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case 0x001d:
                        tbub.setType(16);
                        tblist.add(tbub);
                        // The location entry is read back from the end of tblist, which is tbub
                        // itself. Its map URL joins imageList the same way images do.
                        String content1 = tblist.get(tblist.size() - 1).getContent();
                        LocationEntivity locationEntivity = new Gson().fromJson(content1, LocationEntivity.class);
                        imageList.add(locationEntivity.getUrl());
                        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                        sendMessageHandler.sendEmptyMessage(0x1111);
                        break;
                    case 34:
                        String content = tbub.getContent();
                        MsgEntity msgEntity= new Gson().fromJson(content,MsgEntity.class);
                        // Type 20 is chosen when msgCodes is non-empty, and type 22 when it is
                        // null or "".
                        if (msgEntity.getMsgCodes()!=null&&!"".equals(msgEntity.getMsgCodes())){
                            tbub.setType(20);
                        }else {
                            tbub.setType(22);
                        }
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(0x1111);
                        break;
                    case 0x001c:
                        tbub.setType(38);
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(0x1111);//消息接收
                        break;
                }


                // The profile refresh runs for every other type reaching this point, including
                // those the switch ignores. messageType 32 has no case above.
                if (tbub.getMessageType()!=0x0021&&32!=tbub.getMessageType().intValue()){//只有收到消息的时候才更新头像和昵称
                    saveFriendInfo(tbub);
                }
            }
        }
    }

}
