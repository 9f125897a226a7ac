/*
 * Sends this chat's outgoing messages over a socket.io connection. Each send method builds an
 * ImMessage, appends it to the shared tblist, asks sendMessageHandler to refresh the list, and
 * then hands the message to socketSend. socketSend works on a background executor. It saves the
 * message when asked, uploads any local image, file, voice clip or map snapshot through
 * HttpAssist, and puts the returned URL into the content before emitting a "chat" event. A server
 * ack marks the message sent; without one, the timer tick three seconds later marks it failed.
 * Voice and video calls instead open CallFriendActivity.
 */
package com.cyleto.im.samimpro.publicCode;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.uis.activities.CallFriendActivity;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.yuyh.library.utils.ThreadManager;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

/**
 * 普通消息
 */
public class ChatPublicActivity extends ChatBasePublicActivity implements TextWatcher, View.OnLayoutChangeListener,
        PullToRefreshListener, AudioRecordButton.AudioFinishRecorderListener {
    /**
     * Static, and reassigned from App.socket on every send attempt, so each attempt uses whatever
     * socket the app holds at that moment.
     */
    private static Socket mSocket;
    private String TAG = "-----";
    private Gson gson;
    private UserEntivity userEntivity;
    int i;
    /**
     * 拼接文件json数据
     */
    private FileMsgEntivity fileMsgEntivity;

    /**
     * im消息封装类
     */
    private ImMessage fileimMessage;

    /**
     * adapter
     */
    private ChatRecyclerAdapter tbAdapter;

    /**
     * Receives the codes posted below: 0x1110 after any list or state change, 257 after a send is
     * marked failed, 0x1011 when an upload reply carries the server-error marker, and 0xca when a
     * sendFile upload finishes.
     */
    private SendMessageHandler sendMessageHandler;

    Runnable runnable;

    /**
     * voiceFilePath and seconds are written only by the voice branch of socketSend, from
     * imgfilePath and the message's recorded duration.
     */
    String voiceFilePath;

    float seconds;


    private AnimatorSet set;

    /**
     * Set by sendImage and sendimgs to the latest image path; the voice branch of socketSend
     * copies it into voiceFilePath.
     */
    String imgfilePath;//图片路径

    /**
     * 要撤回的消息id
     */
    private String sendmsgId;

    /**
     * 消息发送并发管理类
     *
     * @param messageBubble
     * @param address
     * @param asamZong
     * @param asamHeng
     * @param isSave
     */
    public void socketSend(final ImMessage messageBubble, final String address,
                           final double asamZong, final double asamHeng, final boolean isSave) {
        // isSave decides whether the message is written to the database before sending. address,
        // asamZong and asamHeng are read only by the location branch.
        Log.i("WGD_SOCKET", "sendImage: ======WGD_SOCKET=====002========" + messageBubble);
        // A null message is only logged; nothing is queued and no state changes.
        if (messageBubble == null) {
            Log.i("WGD_SOCKET", "socketSend: ===============这里发送消息，ImMessage=null=================");
            return;
        }
        // Uploads are blocking network calls, so the work runs off the calling thread. Each call
        // gets its own Runnable with its own timer, retry counter and Handler.
        ThreadManager.getCache().execute(new Runnable() {
            Runnable runnable;
            Handler socketSendHandler = new Handler();
            boolean sendState = false;
            // Starts at 0. The first attempt raises it to 1, so the delayed call from the timer
            // takes the failure branch instead of sending again.
            int retryCount = 0;

            @Override
            public void run() {
                Log.i("WGD_SOCKET", "socketSend: ==========0001=====这里发送消息，===============" + messageBubble.getMessageType());
                // Type-33 messages are never saved or reloaded. Other messages are saved when
                // isSave is set and then re-read by id, so the copy that gets sent carries the
                // database id. findById therefore needs a message that already has an id.
                if (messageBubble.getMessageType() != 33) {
                    if (isSave) {
                        messageBubble.save();
                    }
                    ImMessage imMessage = ImMessage.findById(ImMessage.class, messageBubble.getId());
                    IMMessageToJson.ImMessageToMessageEntivity(imMessage, 1);
                    socketSendTimer(imMessage);
                }else{
                    socketSendTimer(messageBubble);
                }
            }

            //定时器
            private void socketSendTimer(ImMessage imMessage) {
                // Kept in a field so that socketSendHandler can later cancel exactly this pending
                // call.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        socketSend(imMessage);
                    }
                };
                socketSend(imMessage);
            }

            //发送消息
            private void socketSend(ImMessage imMessage) {
                Log.i("WGD_SOCKET", "socketSend: ==========发消息001===============");

                boolean isSendToSocket = true;
                // Reached only when the timer fires three seconds after an attempt that no ack
                // cancelled. The message is marked failed (state 2) and saved unless it is type
                // 33. Its tblist entry is replaced by msgId, and 257 is posted.
                if (retryCount == 1) {
                    Log.i("WGD_SOCKET", "socketSend: ==========发消息002===============");
                    imMessage.setSendState(2);
                    if (imMessage.getMessageType() != 33) {
                        imMessage.save();
                    }
                    messageBubble.setSendState(2);
                    if (tblist != null && tblist.size() > 0) {
                        for (int i = 0; i < tblist.size(); i++) {
                            if (imMessage.getMessageType() != 33) {
                                if (TextUtils.equals(imMessage.getMsgId(), tblist.get(i).getMsgId())) {
                                    tblist.set(i, imMessage);
                                }
                            }
                        }
                    }
                    sendMessageHandler.sendEmptyMessage(257);
                    socketSendHandler.removeCallbacks(runnable);
                } else {
                    Log.i("wgd_1220", "socketSend: ==========发消息003=====imMessage.getType()==========" + imMessage.getType());
                    try {
                        // An image whose content lacks "http" has not been uploaded yet. Because |
                        // binds tighter than &&, the null check guards both contains calls. A path
                        // without "storage" or "sdcard" is not uploaded and the emit is skipped.
                        if ((imMessage.getMessageType() == 3 | imMessage.getType() == 35) && !imMessage.getContent().contains("http")) {//发的图片
                            //确认图片拿到真正的文件路径
                            if (imMessage.getFilePath() != null && imMessage.getFilePath().contains("storage") | imMessage.getFilePath().contains("sdcard")) {
                                Log.i(TAG, "socketSend: ===发图片TO_USER_IMG====001==");
                                String imgurl = HttpAssist.uploadFile(new File(imMessage.getFilePath()), "", false);
                                Log.i(TAG, "socketSend: ===发图片TO_USER_IMG====002=response=" + imgurl);
                                // A reply of "0" or "" means the upload failed. Otherwise the
                                // reply is JSON, and its data.info first entry is the URL. Both
                                // imMessage and messageBubble are updated because the reloaded
                                // copy can be a different object.
                                if (!"0".equals(imgurl) && !"".equals(imgurl)) {
                                    ImageEntity imageEntity = gson.fromJson(imgurl, ImageEntity.class);
                                    imgurl = imageEntity.getData().getInfo().get(0);
                                    imMessage.setContent(imgurl);
                                    imMessage.setFileUrl(imgurl);
                                    messageBubble.setContent(imgurl);
                                    messageBubble.setFileUrl(imgurl);
                                } else {
                                    isSendToSocket = false;
                                }
                            } else {
                                isSendToSocket = false;
                            }
                            Log.i(TAG, "socketSend: ===发图片TO_USER_IMG====003==");
                        } else if (imMessage.getType() == 25) {
                            Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====001==" + imMessage.getFilePath());
                            if (imMessage.getFilePath() != null) {
                                if (!imMessage.getFilePath().contains("http")) {
                                    String fileurl = HttpAssist.uploadFile(new File(imMessage.getFilePath()), imMessage.getMsgId(), true);
                                    Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====002==fileurl=" + fileurl);
                                    if (fileurl != null && !fileurl.equals("0") && !fileurl.equals("")) {
                                        Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====003===");
                                        if (fileurl.contains("服务器异常")) {
                                            sendMessageHandler.sendEmptyMessage(0x1011);
                                            Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====004===");
                                            socketSendHandler.removeCallbacks(runnable);
                                        }
                                        try {
                                            Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====005===");
                                            ImageEntity imageEntity = new Gson().fromJson(fileurl, ImageEntity.class);
                                            imMessage.setFileUrl(imageEntity.getData().getInfo().get(0));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====006===");
                                            isSendToSocket = false;
                                        }
                                    } else {
                                        // On failure this updates fileimMessage, the message last
                                        // built by sendFile, not imMessage itself.
                                        Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====007===");
                                        //上传失败
                                        isSendToSocket = false;
                                        showToast(getResources().getString(R.string.file_send_fail));
                                        fileimMessage.setSendState(2);
                                        sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
                                        socketSendHandler.removeCallbacks(runnable);
                                    }
                                }
                                Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====008==isSendToSocket=" + isSendToSocket);
                            } else {
                                isSendToSocket = false;
                            }
                        } else if (imMessage.getType() == 5) {
                            //发语音
                            if (!imMessage.getContent().contains("http")) {
                                String voiceurl = HttpAssist.uploadFile(new File(imMessage.getFilePath()), "", false);
                                if (!"0".equals(voiceurl) && !"".equals(voiceurl)) {
                                    ImageEntity imageEntity = gson.fromJson(voiceurl, ImageEntity.class);
                                    String url = imageEntity.getData().getInfo().get(0);
                                    String voiceData = ToolsUtils.voiceEntivityToStr(url, imMessage.getUserVoiceTime());
                                    imMessage.setContent(voiceData);
                                    imMessage.setFileUrl(url);
                                    messageBubble.setContent(voiceData);
                                    messageBubble.setFileUrl(url);
                                    seconds = imMessage.getUserVoiceTime();
                                    voiceFilePath = imgfilePath;
                                } else {
                                    isSendToSocket = false;
                                }
                            } else {
                                seconds = imMessage.getUserVoiceTime();
                                voiceFilePath = imgfilePath;
                            }

                        } else if (imMessage.getType() == 15) {
                            //发送位置
                            if (!imMessage.getContent().contains("http")) {
                                String mapurl = HttpAssist.uploadFile(new File(imMessage.getFilePath()), "", false);
                                if (!"0".equals(mapurl) && !"".equals(mapurl)) {
                                    ImageEntity imageEntity = gson.fromJson(mapurl, ImageEntity.class);
                                    String url = imageEntity.getData().getInfo().get(0);
                                    String mapData = ToolsUtils.locationEntivityToStr(url, address, asamZong, asamHeng);
                                    if (mapurl != null && mapurl.contains("http")) {
                                        new File(imMessage.getFilePath()).delete();
                                    }
                                    imMessage.setContent(mapData);
                                    imMessage.setFileUrl(url);
                                    messageBubble.setContent(mapData);
                                    messageBubble.setFileUrl(url);
                                } else {
                                    isSendToSocket = false;
                                }
                            }
                        } else if (imMessage.getType() == 17) {//撤回
                            // The content is replaced by JSON of a WithdrawEntity holding
                            // sendmsgId, so sendmsgId must be set before a type-17 message goes
                            // out.
                            WithdrawEntity withdrawEntity=new WithdrawEntity();
                            withdrawEntity.setMsgid(sendmsgId);
                            String json=new Gson().toJson(withdrawEntity);
                            imMessage.setContent(json);
                            messageBubble.setContent(json);
                        }else if (imMessage.getType() == 27) {//分享个人名片
                            Log.i("WGD_SOCKET", "socketSend: ==========发消息004===============");
                        }
                    } catch (Exception e) {
                        // Any exception during upload or parsing stops the emit. The timer below
                        // is still posted, so the message ends up failed three seconds later.
                        isSendToSocket = false;
                        e.printStackTrace();
                    }
                    mSocket = App.socket;
                    // Incremented before the emit so that the delayed runnable sees 1 and takes
                    // the failure branch unless an ack cancels it first.
                    retryCount++;//重发次数计数器
                    //列表已清空时，将该ImMessage状态设置成失败状态
                    if (tblist.size() == 0) {
                        imMessage.setSendState(2);
                        if (imMessage.getMessageType() != 33) {
                            imMessage.save();
                        }
                        return;
                    }

                    // The emit happens only when a socket exists, is connected and preparation
                    // succeeded. Otherwise nothing is sent, but the timer still runs.
                    if (mSocket != null && isSendToSocket == true) {
                        if (mSocket.connected()) {
                            Log.i("wgd_1220", "=====imMessage.getType()==========imMessage.getType()====" + imMessage.getType());
                            mSocket.emit("chat", IMMessageToJson.changeJSONObject(imMessage), new Ack() {
                                @Override
                                public void call(Object... args) {
                                    // The first ack argument is parsed by jsonToImMessage before
                                    // the local copies are marked sent (state 1).
                                    String dataString = args[0].toString();
                                    IMMessageToJson.jsonToImMessage(dataString);
                                    imMessage.setSendState(1);
                                    messageBubble.setSendState(1);
                                    if (imMessage.getMessageType() != 33) {
                                        imMessage.save();
                                    }//更新数据库消息状态
                                    if (tblist != null && tblist.size() > 0) {
                                        for (int i = 0; i < tblist.size(); i++) {
                                            if (imMessage.getMessageType() != 33) {
                                                // Type-30 entries are matched by msgId. All others
                                                // are matched by database id, compared as strings so
                                                // that null ids compare without throwing.
                                                if (imMessage.getMessageType() == 30) {
                                                    if (TextUtils.equals(imMessage.getMsgId(), tblist.get(i).getMsgId())) {
                                                        tblist.set(i, imMessage);
                                                    }
                                                } else if ((imMessage.getId() + "").equals(tblist.get(i).getId() + "")) {
                                                    tblist.set(i, imMessage);
                                                }
                                            }
                                        }
                                    }
                                    sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
                                    sendState = true;
                                    socketSendHandler.removeCallbacks(runnable);//移除实现定时器
                                }
                            });

                        }
                    }
                    // Posted after every attempt, whether or not anything was emitted. Example:
                    // emit at 0 s with no ack, so at 3 s the runnable calls socketSend with
                    // retryCount 1 and the message is marked failed. An ack before then removes
                    // the runnable.
                    socketSendHandler.postDelayed(runnable, 3 * 1000);//3秒后执行runnable重发
                }
            }
        });
    }

    /**
     * 文件发送
     *
     * @param filepath
     */
    @Override
    protected void sendFile(String filepath) {
        setSocket();

        // Kept in a field because the upload thread below and the 0xca handling read the same
        // instance.
        fileMsgEntivity = new FileMsgEntivity();
        String filename = "";
        // The name is the text after the last "/", e.g. "/sdcard/docs/b.pdf" gives "b.pdf". A path
        // with no slash yields the whole string.
        String[] split = filepath.split("/");
        filename = split[split.length - 1];
        fileMsgEntivity.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
        fileMsgEntivity.setFileName(filename);
        try {
            FileInputStream fis = new FileInputStream(new File(filepath));
            // The size is shown in megabytes with two decimals, e.g. 1572864 bytes / 1024 / 1024 =
            // 1.5, shown as "1.50MB". If opening fails, the size stays unset and the message still
            // goes into the list.
            float size = fis.available() / 1024f / 1024f;
            DecimalFormat df = new DecimalFormat("0.00");//定义格式，0必须写
            fileMsgEntivity.setFileSize(df.format(size) + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = new Gson().toJson(fileMsgEntivity);
        long currentTimeMillis = System.currentTimeMillis();
        // The msgId is "1-" + destid + "-" + fromid + "-" + current millis. Long.parseLong throws
        // if fromid is not numeric.
        fileimMessage = ToolsUtils.getTbub(1, 1, 0, 25, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 5, destid, json, 4, currentTimeMillis,
                System.currentTimeMillis(), 0, filepath, fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        // Added before the upload so the bubble appears at once.
        tblist.add(fileimMessage);
        sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
        // This path does not call socketSend. On success it fills fileUrl and filished on the
        // shared fileMsgEntivity and posts 0xca. On failure it shows a toast, marks fileimMessage
        // failed and refreshes the list.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                String fileurl = HttpAssist.uploadFile(new File(filepath), fileimMessage.getMsgId(), true);
                if (fileurl != null && !fileurl.equals("0") && !fileurl.equals("")) {
                    // A reply containing the server-error marker posts 0x1011 and stops without
                    // touching the message state.
                    if (fileurl.contains("服务器异常")) {
                        sendMessageHandler.sendEmptyMessage(0x1011);
                        return;
                    }
                    try {
                        ImageEntity imageEntity = new Gson().fromJson(fileurl, ImageEntity.class);
                        fileMsgEntivity.setFileUrl(imageEntity.getData().getInfo().get(0));
                        fileMsgEntivity.setFilished(true);
                        sendMessageHandler.sendEmptyMessage(0xca);//更新文件message
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //上传失败
                    showToast(getResources().getString(R.string.file_send_fail));
                    fileimMessage.setSendState(2);
                    sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
                }
            }
        });
    }

    /**
     * 阅后即删
     *
     * @param filepath
     */
    @Override
    protected void sendReadDelete(final File filepath) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        // Unlike the other send methods, the id here is a random UUID. The file path serves as
        // both content and file path, so socketSend's image branch uploads it.
        final ImMessage messageBubble1 = ToolsUtils.getTbub(1, 1, 0, 35, UUID.randomUUID().toString(), Long.parseLong(fromid),
                5, destid, filepath.getPath(), 31, currentTimeMillis, System.currentTimeMillis(), 0,
                filepath.getPath(), fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        tblist.add(messageBubble1);
        sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
        socketSend(messageBubble1, null, 0, 0);
    }

    /**
     * 语音通话
     */
    @Override
    protected void sendCallVoice() {
        // Only starts the call screen, passing the peer id and the call kind "voice"; nothing is
        // sent over the socket here.
        Intent intent = new Intent(ChatPublicActivity.this, CallFriendActivity.class);
        intent.putExtra("destid", destid);  //被邀请人id
        intent.putExtra("type", "voice");
        startActivity(intent);
    }

    /**
     * 视频通话
     */
    @Override
    protected void sendCallVideo() {
        // Same as sendCallVoice but with the call kind "video".
        Intent intent = new Intent(ChatPublicActivity.this, CallFriendActivity.class);
        intent.putExtra("destid", destid);
        intent.putExtra("type", "video");
        startActivity(intent);
    }

    /**
     * @param files 发送多张图片
     */
    @Override
    protected void sendimgs(final List<File> files) {
        // The loop runs on an IO thread and changes tblist, imageList and imagePosition from
        // there. Each socketSend is posted to the UI thread.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < files.size(); i++) {
                    setSocket();
                    long currentTimeMillis = System.currentTimeMillis();
                    final ImMessage messageBubble1 = ToolsUtils.getTbub(1, 1, 0, 3, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                            Long.parseLong(fromid), 5, destid, files.get(i).getPath(), 3, currentTimeMillis,
                            System.currentTimeMillis(), 0, files.get(i).getPath(), fromid + "_____" + destid, 0, userEntivity.getHeadUrl());

                    tblist.add(messageBubble1);
                    // imagePosition maps a list index to an imageList index. Example: with 4
                    // messages and 1 image already present, the new message gets list index 4 and
                    // image index 1.
                    imageList.add(tblist.get(tblist.size() - 1).getFilePath());
                    imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                    // After the loop this holds the last file's path.
                    imgfilePath = files.get(i).getPath();
                    sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            socketSend(messageBubble1, null, 0, 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * @param filePath 发送图片
     */
    @Override

    protected void sendImage(File filePath) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.i(TAG, "sendImage: ===图片发送==filePath.getPath()=" + filePath.getPath());
        final ImMessage imMessage = ToolsUtils.getTbub(1, 1, 0, 3, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 5, destid, filePath.getPath(), 3, currentTimeMillis,
                System.currentTimeMillis(), 0, filePath.getPath(), fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        // Same bookkeeping as one iteration of sendimgs, but done on the calling thread with
        // socketSend called directly.
        tblist.add(imMessage);
        imageList.add(tblist.get(tblist.size() - 1).getFilePath());
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        imgfilePath = filePath.getPath();
        sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
        Log.i("WGD_SOCKET", "sendImage: ======WGD_SOCKET=====001=======imMessage=" + imMessage);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * @param seconds  , filePath 发送语音
     */
    @Override
    protected void sendVoice(float seconds, String filePath) {
        try {
            setSocket();
            long currentTimeMillis = System.currentTimeMillis();
            // The duration is stored as the message's voice time; the voice branch of socketSend
            // reads it back through getUserVoiceTime.
            final ImMessage imMessage = ToolsUtils.getTbub(1, 1, 0, 5, "1-" + destid + "-" + fromid + "-" +
                            System.currentTimeMillis(), Long.parseLong(fromid), 5, destid, filePath,
                    16, currentTimeMillis, System.currentTimeMillis(), 0, filePath,
                    fromid + "_____" + destid, seconds, userEntivity.getHeadUrl());
            tblist.add(imMessage);
            sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
            socketSend(imMessage, null, 0, 0);
            // The adapter is also notified directly. The whole body is inside try, so an exception
            // such as a non-numeric fromid is only printed and the message is not sent.
            tbAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * @param imgfile , adress, asamZong, asamHeng 发送位置
     */
    @Override
    protected void sendLocation(File imgfile, String adress, double asamZong, double asamHeng) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        // The map snapshot path serves as both content and file path, so the location branch of
        // socketSend uploads it.
        final ImMessage imMessage = ToolsUtils.getTbub(1, 1, 0, 15, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 5, destid, imgfile.getPath(), 29, currentTimeMillis, System.currentTimeMillis(), 0,
                imgfile.getPath(), fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(0x1110);//更新adapter
        // Only location messages pass a real address and coordinates; the other send methods pass
        // null and zeros.
        socketSend(imMessage, adress, asamZong, asamHeng);
    }
}
