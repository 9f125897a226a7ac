/*
 * Runs a one-to-one chat screen on top of ChatBasePublicActivity. It pages stored ImMessage rows
 * for the conversation key fromid + "_____" + destid into tblist, rebuilds the image index the
 * adapter needs, and reconciles read state from stored ReadedEntity rows and from a background
 * pass. Outgoing text and withdraw messages are appended to tblist, signalled to
 * sendMessageHandler, then passed to socketSend. A separate IO-thread path emits on App.socket,
 * saves any messages returned in the ack, confirms each one with a type 1003 message and reloads
 * from the last page. Layout and text listeners keep the list scrolled and the send button in step
 * with the input.
 */
package com.cyleto.im.samimpro.publicCode;

import android.animation.AnimatorSet;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ReadedEntity;
import com.cyleto.im.samimpro.entities.RedPacketEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ImMessageReceiveUtil;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.utils.ThreadManager;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mabeijianxi.camera.util.StringUtils;
import org.json.JSONArray;

public class ChatPublicActivity extends ChatBasePublicActivity implements TextWatcher, View.OnLayoutChangeListener, PullToRefreshListener,
        AudioRecordButton.AudioFinishRecorderListener {

    /**
     * Static, so it outlives a single activity instance; loadIMmessage reads the first visible
     * position from it only when it is non-null.
     */
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;//默认实现是LinearLayoutManager为展示列表item的一个集合管理类，他负责回收、滚动等工作

    /**
     * First visible item position and its child view, captured in loadIMmessage just before the
     * merged list is shown; both are static and shared by every instance.
     */
    private static int visibPosition = 0;
    private static View v;
    /**
     * Size of tblist right after the last successful page merge in loadIMmessage.
     */
    private static int tbsizes = 0;
    /**
     * Starts at -1, and while it stays -1 onLayoutChange never auto-scrolls to the end of the
     * list.
     */
    private static int firstTag = -1;

    /**
     * Refreshed from App.socket before every emit, so a reconnected socket is picked up without
     * other bookkeeping.
     */
    private static Socket mSocket;
    /**
     * Set to true by the ack callback in sendSocketNoSave, which ends that method's wait loop; it
     * is reset to false each time the loop starts.
     */
    boolean sendStateNo;
    int i;
    private PullToRefreshRecyclerView myList;
    private ChatRecyclerAdapter tbAdapter;
    /**
     * Candidate messages that openklRed checks against typed text, but only when
     * mredPacketImMessage is null.
     */
    private List<ImMessage> mRedMessages = new ArrayList<>();
    private int screenHeight;
    private String sendmsgId;
    private SendMessageHandler sendMessageHandler;
    private AnimatorSet set;
    private ImMessage mredPacketImMessage;
    private UserEntivity userEntivity;


    /**
     * Loads one page of history, places it before the messages already shown, and rebuilds image
     * and read state for the merged list. A non-empty result moves page one step toward 0, so
     * successive pulls walk backwards through older pages. An empty result changes nothing except
     * closing the pull header when page is already 0.
     */
    private void loadIMmessage() {
        isDown = true;
        if (pagelist != null) {
            pagelist.clear();
        }
        // The last argument is the SQL limit "offset,count": with page = 2 and number = 20 it is
        // "40,20", rows 41 to 60 in send_time order.
        pagelist = ImMessage.find(ImMessage.class, "uniqueness=? ",
                new String[]{fromid + "_____" + destid}, null, "send_time asc", page * number + "," + number);
        position = pagelist.size();
        Log.i("info", "size==加载数据==" + position);
        if (pagelist.size() != 0) {
            // pagelist is the older page, so appending tblist and copying the result back puts the
            // new rows in front of what is already on screen.
            pagelist.addAll(tblist);
            tblist.size();
            tblist.clear();
            tblist.addAll(pagelist);
            tbsizes = tblist.size();

            if (imageList != null) {
                imageList.clear();
            }
            if (imagePosition != null) {
                imagePosition.clear();
            }

            int position = 0;
            int imgpos = 0;
            // Maps each message's index in the merged list to its index in imageList. For types
            // [1, 3, 2] imageList gets two entries and imagePosition becomes {1→0, 2→1}.
            for (ImMessage imMessage : pagelist) {
                if (imMessage.getType() == 3) {
                    // Type 3 prefers a non-empty local filePath and falls back to content; type 2
                    // always uses fileUrl.
                    if (imMessage.getFilePath() != null && !StringUtils.isEmpty(imMessage.getFilePath())) {
                        imageList.add(imMessage.getFilePath());
                    } else {
                        imageList.add(imMessage.getContent());
                    }

                    imagePosition.put(position, imgpos);
                    imgpos++;
                } else if (imMessage.getType() == 2) {
                    imageList.add(imMessage.getFileUrl());
                    imagePosition.put(position, imgpos);
                    imgpos++;
                }
                position++;
            }
            tbAdapter.setImageList(imageList);
            tbAdapter.setImagePosition(imagePosition);

            if (wcLinearLayoutManger != null) {
                //获取可视的第一个view
                visibPosition = wcLinearLayoutManger.findFirstVisibleItemPosition();
                v = myList.getChildAt(visibPosition);
            }

            //判断是否已读列表里是否有数据，有就刷新已读状态
            Log.i("wgd0404", "loadIMmessage: ==================fromid============" + fromid);
            Log.i("wgd0404", "loadIMmessage: ==================destid============" + destid);
            // Every stored ReadedEntity for this conversation whose msgid matches a shown message
            // marks that message read with sendState 1, both in the database row and in tblist,
            // and the entity is then deleted so it is applied only once.
            List<ReadedEntity> readedEntities = ReadedEntity.find(ReadedEntity.class,
                    "uniqueness = ?", new String[]{fromid + "_____" + destid});
            if (readedEntities.size() > 0) {
                for (int a = 0; a < readedEntities.size(); a++) {
                    for (int b = 0; b < tblist.size(); b++) {
                        if (readedEntities.get(a).getMsgid().equals(tblist.get(b).getMsgId())) {
                            List<ImMessage> messages;
                            messages = ImMessage.find(ImMessage.class, "msg_id =?", tblist.get(b).getMsgId());
                            if (messages.size() > 0) {
                                ImMessage targetMessage = messages.get(0);
                                targetMessage.setRead(true);
                                targetMessage.setSendState(1);
                                targetMessage.save();
                            }
                            tblist.get(b).setRead(true);
                            tblist.get(b).setSendState(1);
                            readedEntities.get(a).delete();
                        }
                    }
                }
                // The adapter refresh is posted to the UI thread only when at least one
                // ReadedEntity was found.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("wgd0201", "run: ================tblist.size()==========" + tblist.size());
                            tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            Log.i("wgd0201", "size==加载数据==");
            // Passing false means the background pass updates flags and stored rows without
            // calling notifyItemRangeChanged.
            updateReadShow(false);
            //保存收到消息的好友信息
            if (tblist != null && tblist.size() > 0) {
                // Walks from the newest message back to index 1 and calls saveFriendInfo for each
                // one whose type isReceiveMsg accepts.
                for (int i = tblist.size() - 1; i > 0; i--) {
                    if (isReceiveMsg(tblist.get(i))) {
                        saveFriendInfo(tblist.get(i));
                    }
                }
            }
            sendMessageHandler.sendEmptyMessage(273);
            // Page 0 is the oldest page, so pulling is turned off; otherwise page is decremented
            // so the next pull fetches the page before this one.
            if (page == 0) {
                pullList.refreshComplete();
                pullList.setPullGone();
                myList.setPullRefreshEnabled(false);
            } else {
                pullList.setPull();
                myList.setPullRefreshEnabled(true);
                page--;
            }
        } else {
            if (page == 0) {
                pullList.refreshComplete();
                pullList.setPullGone();
                myList.setPullRefreshEnabled(false);
            }
        }
        hideProgress();
    }

    /**
     * True only for a non-null message whose type is one of the listed codes; any other type, or
     * null, gives false.
     */
    private boolean isReceiveMsg(ImMessage msg) {
        return msg != null &&
                (msg.getType() == 0
                        || msg.getType() == 2
                        || msg.getType() == 4
                        || msg.getType() == 6
                        || msg.getType() == 10
                        || msg.getType() == 11
                        || msg.getType() == 16
                        || msg.getType() == 18
                        || msg.getType() == 20
                        || msg.getType() == 22
                        || msg.getType() == 23
                        || msg.getType() == 26
                        || msg.getType() == 28
                        || msg.getType() == 29
                        || msg.getType() == 34
                        || msg.getType() == 36);
    }

    /**
     * Runs on the IO pool and scans tblist from newest to oldest. Once a read message is met,
     * every older unread message is marked read with sendState 1, in memory and in its stored row.
     * ToolsUtils.isUpdateRead holds destid while the pass runs and is set back to 0 when it ends,
     * even if the list is empty.
     */
    private void updateReadShow(boolean isRefreshing) {
        ToolsUtils.isUpdateRead = destid;
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    if (tblist != null && tblist.size() > 0) {
                        try {
                            int lastReadPosition = -1;
                            boolean lastRead = false;
                            int firstReadPosition = -1;
                            // Trace with flags [F, F, T, F, T]: i=4 is read, so
                            // firstReadPosition=4 and lastRead turns true; i=3, 1 and 0 are then
                            // marked read, and lastReadPosition ends at 0, the oldest changed
                            // index.
                            for (int i = tblist.size() - 1; i >= 0; i--) {
                                if (tblist.get(i).isRead() && -1 == firstReadPosition) {
                                    firstReadPosition = i;
                                }
                                if (lastRead) {
                                    if (!tblist.get(i).isRead()) {
                                        ImMessage targetMessage = tblist.get(i);
                                        targetMessage.setRead(true);
                                        targetMessage.setSendState(1);
                                        tblist.set(i, targetMessage);
                                        List<ImMessage> messages;
                                        messages = ImMessage.find(ImMessage.class, "msg_id=?",
                                                tblist.get(i).getMsgId());
                                        if (messages != null && messages.size() > 0) {
                                            ImMessage currentMessage = messages.get(0);
                                            currentMessage.setRead(true);
                                            currentMessage.setSendState(1);
                                            currentMessage.save();
                                        }
                                        lastReadPosition = i;
                                    }
                                } else {
                                    lastRead = tblist.get(i).isRead();
                                }
                            }
                            if (-1 != lastReadPosition) {
                                try {
                                    final int startPos = lastReadPosition;
                                    int changeCount = 0;
                                    // The item count is the tail length from lastReadPosition only
                                    // when firstReadPosition is not after it; otherwise it stays
                                    // 0.
                                    if (firstReadPosition <= lastReadPosition) {
                                        changeCount = tblist.size() - lastReadPosition;
                                    }
                                    final int sumCount = changeCount;
                                    ChatPublicActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The range notify runs only when the caller passed
                                            // isRefreshing as true and the adapter exists.
                                            if (null != tbAdapter && isRefreshing) {
                                                tbAdapter.notifyItemRangeChanged(startPos, sumCount);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToolsUtils.isUpdateRead = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any typed text swaps the mess_iv control for the send button; clearing the text swaps
        // them back.
        if (s.length() > 0) {
            mess_iv.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            mess_iv.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Treats the window bottom moving up by more than a quarter of screenHeight as a keyboard
     * opening. With screenHeight 1920 and bottom 1000 the gap is 920, which is more than 480, so
     * the list scrolls; a visible bqmmKeyboard or tbbv panel has the same effect.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

        if (((screenHeight / 4 < (screenHeight - bottom)) || (bqmmKeyboard.getVisibility() == View.VISIBLE)) || (tbbv.getVisibility() == View.VISIBLE)) {
            // No scroll happens for an empty list, or while firstTag is still -1.
            if (tblist.size() > 0 && firstTag != -1) {
                myList.smoothScrollToPosition(tblist.size());
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull on the list header loads the next older page.
        pulltoLoadmore();
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        sendVoice(seconds, filePath);
    }

    @Override
    public void onStart() {
        // Voice playback is stopped before the superclass start logic runs.
        tbAdapter.stopPlayVoice();
        super.onStart();
    }

    @Override
    protected void sendMessage() {
        String s = mEditTextContent.getText().toString();
        // Empty input is ignored. Otherwise the box is cleared first so the same text is not sent
        // twice, and fromid must parse as a long or Long.parseLong throws.
        if (s != null && !s.equals("")) {
            mEditTextContent.setText("");
            setSocket();
            sendMessageHandler.sendEmptyMessage(256);
            String imag = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
            // Builds a text message with a random UUID as msgId and the same conversation key used
            // by the paging query, so it matches the rows loadIMmessage reads.
            final ImMessage tb = ToolsUtils.getTbub(1, 1, 0, 1, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid,
                    s, 2, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
            // The message is appended and signalled to the handler before it is sent, so it shows
            // up without waiting for the socket.
            tblist.add(tb);
            sendMessageHandler.sendEmptyMessage(4368);
            socketSend(tb, null, 0, 0);
            // Runs after sending, so text that matches a red packet command is still sent as an
            // ordinary message.
            openklRed(s);
        }
    }

    /**
     * Checks whether the sent text equals a red packet command. When mredPacketImMessage is set,
     * only that packet is checked. Otherwise mRedMessages is scanned and the first match is
     * opened, then the scan stops. Parse errors are caught and printed.
     */
    private void openklRed(String s) {
        if (mredPacketImMessage != null) {
            try {
                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(mredPacketImMessage.getContent());
                if (redPacketEntivity != null && s.equals(redPacketEntivity.getCommand())) {
                    openRedPacket(redPacketEntivity.getRedPacketId() + "");//领取红包
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (mRedMessages != null && mRedMessages.size() > 0) {
                try {
                    for (ImMessage imMessage : mRedMessages) {
                        if (imMessage != null) {
                            RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                            if (redPacketEntivity != null && s.equals(redPacketEntivity.getCommand())) {
                                openRedPacket(redPacketEntivity.getRedPacketId() + "");//领取红包
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //撤回消息
    @Override
    protected void withdrawMsg(final long l) {
        setSocket();
        String imag = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        WithdrawEntity withdrawEntity = new WithdrawEntity();
        withdrawEntity.setMsgid(sendmsgId);
        Gson gson = new Gson();
        // The withdraw message's content is the Gson JSON of a WithdrawEntity carrying sendmsgId,
        // not the id l.
        String src = gson.toJson(withdrawEntity);//将对象序列化为字符串
        final ImMessage tb = ToolsUtils.getTbub(1, 1, 0, 17, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid, src, 32, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        //删除撤回消息
        ImMessage imMessage = ImMessage.findById(ImMessage.class, l);
        imMessage.delete();
        for (int i = 0; i < tblist.size(); i++) {
            ImMessage imMessage1 = tblist.get(i);
            if (imMessage.getMsgId().equals(imMessage1.getMsgId())) {
                tblist.remove(i);
                break;
            }
        }
        tblist.add(tb);
        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(tb, null, 0, 0);
    }

    /**
     * 检测socket是否有离线消息，有则存储并重新加载
     */
    private void sendSocketNoSave(final ImMessage tb1) {
        if (tb1 == null) {
            return;
        }
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                sendStateNo = false;
                int attemptSend = 0;
                while (!sendStateNo && attemptSend < 2) {
                    if (attemptSend == 1) {
                        return;
                    }
                    attemptSend++;
                    mSocket = App.socket;
                    if (mSocket != null && mSocket.connected()) {
                        mSocket.emit("chat", IMMessageToJson.changeJSONObject(tb1), new Ack() {
                            @Override
                            public void call(Object... args) {
                                // The ack's first argument must be a JSON object; on code 1,
                                // data.messages holds a JSON array of messages.
                                String res = args[0].toString();
                                try {
                                    org.json.JSONObject re = new org.json.JSONObject(res);
                                    int sta = re.getInt("code");
                                    if (1 == sta) {
                                        String data = re.getJSONObject("data").getString("messages");
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            // More than 50 returned messages shows a blocking
                                            // progress dialog on the UI thread while they are
                                            // saved.
                                            if (jsonArray.length() > 50) {
                                                ChatPublicActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showProgress("正在加载离线消息......", false);
                                                    }
                                                });
                                            }
                                            for (int a = 0; a < jsonArray.length(); a++) {
                                                ImMessage imMessage = IMMessageToJson.jsonToImMessage(jsonArray.getString(a));
                                                // fromid and destid are swapped before
                                                // changeMessageType and save, and each saved msgId
                                                // is confirmed to the server at once.
                                                long fromid = imMessage.getFromid();
                                                imMessage.setFromid(imMessage.getDestid());
                                                imMessage.setDestid(fromid);
                                                ImMessage imMessage1 = ImMessageReceiveUtil.changeMessageType(imMessage);
                                                imMessage1.save();
                                                sendSocketNoSave1003(imMessage1.getMsgId());
                                            }
                                            try {
                                                // Waits 1 second after saving, then clears tblist
                                                // and sets page to the value getPages returns for
                                                // number, so loadRecords rebuilds the list from
                                                // scratch.
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            tblist.clear();
                                            page = (int) getPages(number);
                                            ChatPublicActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadRecords();
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("wgd0610", "call: =============0001===========");
                                }
                                // Set even when parsing fails, so the waiting loop stops treating
                                // the emit as pending.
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
     * 离线消息收到后给服务端发送已收到消息通知
     */
    private void sendSocketNoSave1003(String msgId) {
        String imag = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        final ImMessage imMessage1 = ToolsUtils.getTbub(1, 1,
                0, 1,
                imag, Long.parseLong(fromid), 1, destid,
                msgId, 1003,
                System.currentTimeMillis(), System.currentTimeMillis(),
                0, "", fromid + "_" + destid,
                0.0F, "");

        mSocket = App.socket;
        if (mSocket != null && mSocket.connected()) {
            mSocket.emit("chat", IMMessageToJson.changeJSONObject(imMessage1), new Ack() {
                @Override
                public void call(Object... args) {
                    args[0].toString();
                }
            });
        }
    }


    /**
     * 异步的socket 保存 存储本地
     */
    public void socketSend(ImMessage tbub, String addD, double lat, double lut) {
        socketSend(tbub, addD, lat, lut, true);
    }
}
