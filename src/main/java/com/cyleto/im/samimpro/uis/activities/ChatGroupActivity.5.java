package com.cyleto.im.samimpro.uis.activities;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.ThreadManager;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.File;
import java.util.List;

/**
 * Group chat screen. It sends messages over the socket after saving them locally, and marks each
 * one sent or failed based on the socket ack.
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {


    private String TAG = "ChatGroupActivity";

    private UserEntivity userEntivity;

    private Socket mSocket;

    private AnimatorSet set;

    private ChatGroupRecyclerAdapter tbAdapter;

    private SendMessageHandler sendMessageHandler;

    private Gson gson;

    private String sendmsgId;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    int i = 0;
    String filePath = "";
    float seconds = 0.0F;
    String voiceFilePath = "";


    /**
     * Same as the full overload with isFlag true, so the message is saved before sending.
     */
    public void socketSend(ImMessage tbMessage, String addrss, double lat, double lut) {
        socketSend(tbMessage, addrss, lat, lut, true);
    }

    //通过socket发送消息
    public void socketSend(ImMessage tbMessage, String addrss, double lat, double lut, boolean isFlag) {
        Log.i("wgd_zhuan", "发送的消息==" + tbMessage);
        if (tbMessage == null) {
            Log.i(TAG, "socketSend: ===============这里发送消息，ImMessage=null=================");
            return;
        }
        // The message goes further only when this returns true. Otherwise it is dropped with no
        // state change and no retry.
        if (getMyNoSpickState()) { //查看自己是否被禁言
            Log.i("wgd_zhuan", "发送的消息==========001=================");
        } else {
            Log.i("wgd_zhuan", "发送的消息==========002=================");
            return;
        }

        ThreadManager.getCache().execute(new Runnable() {

            Runnable runnable;
            Handler socketSendHandler = new Handler();
            boolean sendState = false;
            int retryCount = 0;

            @Override
            public void run() {

                Log.i("wgd_zhuan", "发送的消息==========002=================");
                //isFlag为true时先将消息保存到本地数据库，再发送
                if (isFlag) {
                    Log.i(TAG, "socketSend: ===============消息保存=================");
                    tbMessage.save();
                }
                Log.i("fanhui", "imMessagetbub:" + tbMessage.getMsgId() + "     tbubidss:" + tbMessage.getId());
                //获取数据库中本条消息数据
                ImMessage mytb = null;
                try {
                    //findById是通过ID来查找数据库
                    mytb = ImMessage.findById(ImMessage.class, tbMessage.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the row id lookup fails, the message is found again by msg_id, and the first
                // match is used.
                if (mytb == null) {
                    try {
                        //通过msg_id来搜索数据库
                        List<ImMessage> mylist = ImMessage.find(ImMessage.class, "msg_id=?", tbMessage.getMsgId());
                        if (mylist != null && mylist.size() > 0) {
                            mytb = mylist.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //将聊天消息类ImMessage转换成Json数据
                IMMessageToJson.ImMessageToMessageEntivity(mytb, 1);//组装聊天信息Json格式数据

                socketSendTimer(mytb);
            }

            // The retry runnable is built before the first send so that postDelayed and
            // removeCallbacks use the same object.
            private void socketSendTimer(final ImMessage myImMessage) {
                //未收到回执时，延时后再次调用发送
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        socketSend(myImMessage);
                    }
                };
                socketSend(myImMessage);
            }


            /**
             * 发送网络请求包
             */
            private void socketSend(final ImMessage myImMessage) {

                // The first pass raises retryCount to 1 before emitting, so this branch runs only
                // when the 3-second timer fires without an ack. There is no second emit: one
                // missed ack marks the message failed.
                if (retryCount == 1) {        //超时未收到回执
                    myImMessage.setSendState(2); //标记发送状态为失败
                    myImMessage.save();
                    tbMessage.setSendState(2);
                    //遍历消息列表中同样的数据，然后全部都标记为发送失败状态
                    if (tblist != null) {
                        for (int tbid = 0; tbid < tblist.size(); tbid++) {
                            String mymsgid = myImMessage.getMsgId();
                            ImMessage tb = tblist.get(tbid);
                            String tbmsgid = tb.getMsgId();
                            if (mymsgid.equals(tbmsgid)) {
                                // Every list entry whose msgId matches is replaced by the caller's
                                // tbMessage, which now carries send state 2.
                                tblist.set(tbid, tbMessage);
                            }
                        }
                    }

                    sendMessageHandler.sendEmptyMessage(4368);
                    socketSendHandler.removeCallbacks(runnable);
                    return;
                }

                boolean isFilePath = false;
                if (myImMessage.getType() == 3 || myImMessage.getType() == 35) {
                    isFilePath = true;
                }

                try {
                    if (isFilePath) { //图片消息
                        // The upload happens only when the path contains "storage" or "sdcard".
                        // Any other path is sent unchanged.
                        if (myImMessage.getFilePath() != null
                                && (myImMessage.getFilePath().contains("storage") | myImMessage.getFilePath().contains("sdcard"))) {
                            File file = new File(myImMessage.getFilePath());
                            //上传图片，返回图片的下载地址
                            String recive_img = HttpAssist.uploadFile(file, "", false);
                            //将返回来的数据转换成实体类
                            ImageEntity imageEntity = gson.fromJson(recive_img, ImageEntity.class);
                            String image_url = imageEntity.getData().getInfo().get(0);
                            myImMessage.setContent(image_url);
                            myImMessage.setFileUrl(image_url);

                            tbMessage.setContent(image_url);
                            tbMessage.setFileUrl(image_url);
                        }
                    } else if (myImMessage.getType() == 25) { // 类型25不做处理

                    } else if (myImMessage.getType() == 5) { //语音消息
                        File file = new File(myImMessage.getFilePath());
                        String recive_media = HttpAssist.uploadFile(file, "", false);
                        ImageEntity imageEntity = gson.fromJson(recive_media, ImageEntity.class);
                        // The content combines the uploaded URL with the recorded duration. The
                        // file URL alone goes into fileUrl.
                        String media_url = ToolsUtils.voiceEntivityToStr(imageEntity.getData().getInfo().get(0), myImMessage.getUserVoiceTime());

                        myImMessage.setContent(media_url);
                        myImMessage.setFileUrl(imageEntity.getData().getInfo().get(0));

                        tbMessage.setContent(media_url);
                        tbMessage.setFileUrl(imageEntity.getData().getInfo().get(0));

                        // These activity fields are overwritten from the background thread on
                        // every voice send.
                        seconds = myImMessage.getUserVoiceTime();
                        voiceFilePath = filePath;
                    } else if (myImMessage.getType() == 15) { //位置消息
                        File file = new File(myImMessage.getFilePath());
                        String recive_media = HttpAssist.uploadFile(file, "", false);
                        ImageEntity imageEntity = gson.fromJson(recive_media, ImageEntity.class);

                        String addr = addrss;
                        String media_url = ToolsUtils.locationEntivityToStr(imageEntity.getData().getInfo().get(0), addr, lat, lut);
                        // The local file is deleted only when the upload reply contains "http".
                        // Otherwise it is kept.
                        if (recive_media != null && recive_media.contains("http"))
                            file.delete();

                        myImMessage.setContent(media_url);
                        myImMessage.setFileUrl(imageEntity.getData().getInfo().get(0));
                        tbMessage.setContent(media_url);
                        tbMessage.setFileUrl(imageEntity.getData().getInfo().get(0));
                    } else if (myImMessage.getType() == 17) {  //撤回消息
                        WithdrawEntity withdrawEntity = new WithdrawEntity();
                        // The content is a JSON WithdrawEntity holding sendmsgId, not this
                        // message's own msgId.
                        withdrawEntity.setMsgid(sendmsgId);
                        String updataMsg = new Gson().toJson(withdrawEntity);

                        myImMessage.setContent(updataMsg);
                        tbMessage.setContent(updataMsg);
                    }
                } catch (Exception ex) {
                    Log.e("", "");
                }
                mSocket = App.getInstance().getSocket();
                // The count must go up before the emit and before the timer is posted. Otherwise
                // the delayed rerun would upload and emit again instead of reaching the failure
                // branch.
                retryCount++;

                // When the list is empty, the message is stored as failed and no emit or timer is
                // posted.
                if (tblist.size() == 0) {
                    myImMessage.setSendState(2);
                    myImMessage.save();
                    return;
                }

                if (mSocket != null) {                             // JSONObject 封包
                    mSocket.emit("chat", IMMessageToJson.changeJSONObject(myImMessage), new Ack() {
                        @Override
                        public void call(Object... args) {

                            // On ack, both the stored copy and the list copy are marked sent
                            // before the list is refreshed.
                            myImMessage.setSendState(1);
                            tbMessage.setSendState(1);
                            myImMessage.save();
                            //初始化消息中包
                            initOwnerMsgTop();
                            //添加消息中包
                            addOwnerTop(myImMessage);

                            sendMessageHandler.sendEmptyMessage(4368);
                            sendState = true;
                            // Removing the timer here keeps the failure branch from running after
                            // a successful ack.
                            socketSendHandler.removeCallbacks(runnable);
                        }
                    });
                }
                // The timer is posted even when mSocket is null. With no socket, nothing is
                // emitted, so the message is marked failed after 3 seconds.
                socketSendHandler.postDelayed(runnable, 3 * 1000);
            }
        });
    }

    private void receriveMsgText(String text) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                String aa = getResources().getString(R.string.reply);
                String str = aa + text;
                ImMessage myImMessage = new ImMessage();
                myImMessage.setContent(str);
                myImMessage.setType(0);
                // The reply string resource is prefixed to the text, and the item is added as type
                // 0.
                tblist.add(myImMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
        });

    }

    @Override
    protected void sendReadDelete(File file) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        // The msgId has the form 2-destid-fromid-millis, for example "2-88-17-1234", and the
        // uniqueness key is "17__88". Long.parseLong throws if fromid is not numeric.
        ImMessage picTB = getTbub(1, 1, 0, 35,
                2 + "-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, file.getPath(),
                31,  //类型
                currentTimeMillis, System.currentTimeMillis(),
                0, file.getPath(), fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(picTB);                 //添加到消息列表
        sendMessageHandler.sendEmptyMessage(4368);
        // Must run right after tblist.add, since it reads the last list item.
        imageList.add(tblist.get(tblist.size() - 1).getFilePath());
        // Maps the message's list index to its index in imageList. With 5 messages and 2 images,
        // this puts (4, 1).
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        // The send state is set to 0 before socketSend, which saves the message first because
        // isFlag is true.
        picTB.setSendState(0);
        socketSend(picTB, null, 0, 0);
    }

    @Override
    protected void sendImage(File file) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        ImMessage picTB = getTbub(1, 1, 0, 3,
                2 + "-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, file.getPath(),
                3,  //类型
                currentTimeMillis, System.currentTimeMillis(),
                0, file.getPath(), fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(picTB);                 //添加到消息列表
        sendMessageHandler.sendEmptyMessage(4368);
        imageList.add(tblist.get(tblist.size() - 1).getFilePath());
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        picTB.setSendState(0);
        socketSend(picTB, null, 0, 0);
    }


    private void receriveImageText(String text) {

        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                ImMessage myImMessage = new ImMessage();
                myImMessage.setType(2);
                tblist.add(myImMessage);

                imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                sendMessageHandler.sendEmptyMessage(4369);
            }
        });
    }


    @Override
    protected void sendVoice(float seconds, String filePath) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        ImMessage picTB = getTbub(1, 1, 0, 5,
                2 + "-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, filePath,
                16,  //类型
                currentTimeMillis, System.currentTimeMillis(),
                0, filePath, fromid + "__" + destid, seconds,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(picTB);                 //添加到消息列表
        sendMessageHandler.sendEmptyMessage(4368);
        // Voice messages are not added to imageList, so they get no imagePosition entry.
        picTB.setSendState(0);
        socketSend(picTB, null, 0, 0);
    }

    @Override
    protected void sendLocation(File file, String addr, double lat, double lut) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        ImMessage picTB = getTbub(1, 1, 0, 15,
                2 + "-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, file.getPath(),
                29,  //类型
                currentTimeMillis, System.currentTimeMillis(),
                0, file.getPath(), fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(picTB);                 //添加到消息列表
        sendMessageHandler.sendEmptyMessage(4368);
        // The image index entry is added as for images, but from the file URL rather than the file
        // path.
        imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        picTB.setSendState(0);
        socketSend(picTB, addr, lat, lut);
    }

    private void receriveVoiceText(float seconds, String recodePath) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                ImMessage myImMessage = new ImMessage();
                myImMessage.setUserVoiceTime(seconds);
                myImMessage.setUserVoicePath(recodePath);
                // Records the index the voice message will take, which is the list size before the
                // add. With 7 items it stores "7".
                tbAdapter.unReadPosition.add("" + tblist.size());
                myImMessage.setType(4);//将数据保持到 列表中
                tblist.add(myImMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
        });
    }

    /**
     * 用户名称变化，更新消息的用户名称
     */


    private long updateNameForMsgTime = 0;

    private void newUserNameUpdateMSG(final ImMessage imMessage) {
        // Runs at most once every 10 seconds. Calls inside the window return without updating
        // either the list or the database.
        if (System.currentTimeMillis() - updateNameForMsgTime > 10 * 1000) {
            updateNameForMsgTime = System.currentTimeMillis();
        } else {
            return;
        }
        if (tblist != null && tblist.size() > 0) {
            for (int tbid = 0; tbid < tblist.size(); tbid++) {
                ImMessage newtb = tblist.get(tbid);
                // Only entries whose destid matches the incoming message are updated.
                if (imMessage != null && newtb != null && imMessage.getDestid().equals(newtb.getDestid())) { //查看群的ID和消息里群组ID是否一致
                    if (!imMessage.getFromname().equals(newtb.getFromname())) {
                        newtb.setFromname(imMessage.getFromname());
                    }
                    if (!newtb.getImageIconUrl().equals(imMessage.getImageIconUrl())) {
                        newtb.setImageIconUrl(imMessage.getImageIconUrl());
                    }
                    tblist.set(tbid, newtb);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tbAdapter.notifyDataSetChanged();
                }
            });
        }

        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //查看本地群组里用户数据
                    List<GroupFriendEntivity> mlist = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", "" + imMessage.getFromid(), "" + imMessage.getDestid());
                    if (mlist != null && mlist.size() > 0) {
                        for (int num = 0; num < mlist.size(); num++) {
                            GroupFriendEntivity groupFriendEntivity = mlist.get(num);
                            if (groupFriendEntivity != null) {  //发现头像有变
                                // An empty icon URL never overwrites a stored head URL.
                                if (!"".equals(imMessage.getImageIconUrl()) && !imMessage.getImageIconUrl().equals(groupFriendEntivity.getHeadUrl())) {
                                    groupFriendEntivity.setHeadUrl(imMessage.getImageIconUrl());
                                    groupFriendEntivity.save();
                                }
                            }
                        }
                    }
                    //通过用户id查看本地好友数据
                    ImFriendEntivity friendById = ImFriendEntivity.findById(ImFriendEntivity.class, imMessage.getDestid());
                    if (!"".equals(imMessage.getImageIconUrl()) && friendById != null && !imMessage.getImageIconUrl().equals(friendById.getHeadUrl())) {
                        friendById.setHeadUrl(imMessage.getImageIconUrl());
                        friendById.save();
                    }

                    //查看本地群聊天的消息数据
                    String uniqueness = fromid + "__" + destid;
                    List<ImMessage> messageList = ImMessage.find(ImMessage.class, "uniqueness=? and destid=?", uniqueness, "" + (imMessage != null ? imMessage.getDestid() : ""));
                    if (messageList != null && messageList.size() > 0) {
                        for (int i = 0; i < messageList.size(); i++) {
                            // The anonymous Runnable needs an effectively final copy of the loop
                            // index.
                            int pos = i;

                            // One runnable is posted per stored message, and each save runs on the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImMessage message = messageList.get(pos);
                                    Log.i(TAG, "onImMessageEvent: -----更新用户群昵称-----" + message.toString());
                                    if (imMessage != null && message != null && imMessage.getDestid().equals(message.getDestid())
                                            && !imMessage.getFromname().equals(message.getFromname())) {
                                        //imMessage 接收的数据  message 本地数据
                                        message.setFromname(imMessage.getFromname());
                                        if (!message.getImageIconUrl().equals(imMessage.getImageIconUrl())) {
                                            message.setImageIconUrl(imMessage.getImageIconUrl());
                                        }
                                        message.save();
                                    }
                                }
                            });

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
