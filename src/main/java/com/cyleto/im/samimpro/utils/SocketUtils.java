/*
 * Sends chat messages over the shared App.socket and tracks each send with a 3-second
 * acknowledgement timer. sendMessage stores the context and reconnects through App.initSocket when
 * the socket is missing or disconnected. It then hands the message to socketSend, which saves it
 * and posts it to the UI on a pooled thread before emitting. retryCount, runnable and mContext are
 * instance fields, so they describe the most recent send.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.yuyh.library.utils.ThreadManager;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：socket发送消息工具类
 */

public class SocketUtils {

    private Socket mSocket;

    private Context mContext;

    /**
     * Created with the constructing thread's Looper, so the timeout runnable runs on that thread,
     * which must have a Looper.
     */
    Handler socketSendHandler = new Handler();

    Runnable runnable;

    int retryCount = 0;

    public void sendMessage(Context context, ImMessage imMessage, boolean isSave) {
        this.mContext = context;
        setSocket();
        socketSend(imMessage, isSave);
    }

    public void sendMessage(Context context, ImMessage imMessage, boolean isSave, boolean isEntivity) {
        this.mContext = context;
        setSocket();
        socketSend(imMessage, isSave, isEntivity);
    }

    private void setSocket() {
        mSocket = App.socket;
        if (mSocket == null || !mSocket.connected()) {
            EventBus.getDefault().post("1108");
            // The stored connection string must hold at least two parts split by ___; the first
            // two are passed to App.initSocket.
            String socketstr = ToolsUtils.savesocketstr(mContext, "", "", 2);
            String[] str = socketstr.split("___");
            App.initSocket(str[0], str[1]);
        }
    }


    public void socketSend(final ImMessage msg, final boolean isSave) {
        socketSend(msg, isSave, true);
    }

    public void socketSend(final ImMessage msg, final boolean isSave, final boolean isEntivity) {
        if (msg == null) return;
        retryCount = 0;
        ThreadManager.getCache().execute(new Runnable() {
            @Override
            public void run() {
                // Messages of type 33 skip saving and the UI post and are sent as given.
                if (msg.getMessageType() != 33) {
                    if (isSave) {
                        msg.save();
                    }
                    if (isEntivity) {
                        // The message is reloaded by id from storage and converted for the UI
                        // before it is sent.
                        ImMessage imMessage = ImMessage.findById(ImMessage.class, msg.getId());
                        MessageEntivity entivity = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 1);
                        EventBus.getDefault().post(entivity);
                        // 发送
                        socketSendTimer(imMessage);
                    } else {
                        socketSendTimer(msg);
                    }
                } else {
                    socketSendTimer(msg);
                }
            }
        });
    }

    private void socketSendTimer(final ImMessage imMessage) {
        runnable = new Runnable() {
            @Override
            public void run() {
                socketSend(imMessage);
            }
        };
        socketSend(imMessage);
    }

    private void socketSend(final ImMessage imMessage) {
        // Trace: the first attempt sees 0, raises it to 1 and arms the 3000 ms timer; if no ack
        // cancels the timer, it calls back here, sees 1 and marks the message failed with send
        // state 2 instead of emitting again.
        if (retryCount == 1) {
            imMessage.setSendState(2);
            if (imMessage.getMessageType() != 33) {
                imMessage.save();
            }
            ToolsUtils.showToast(mContext, "发送失败，请到聊天页面，重新发送！");
            socketSendHandler.removeCallbacks(runnable);
            return;
        }
        mSocket = App.socket;
        retryCount++;
        socketSendHandler.postDelayed(runnable, 3000);
        if (null != mSocket && mSocket.connected()) {
            Log.i("wgd0130", "=====imMessage.getType()==========imMessage.getType()====" + imMessage.getType());

            mSocket.emit("chat", IMMessageToJson.changeJSONObject(imMessage), new Ack() {
                @Override
                public void call(Object... args) {
                    imMessage.setSendState(1);
                    if (imMessage.getMessageType() != 33 && imMessage.getMessageType() != 169) {
                        imMessage.save();
                    }
                    // Cancelling here keeps the pending timer from marking an acknowledged message
                    // failed.
                    socketSendHandler.removeCallbacks(runnable);

                }
            });
        } else {
            ToolsUtils.showToast(mContext, "socket连接失败！");
        }

    }
}
