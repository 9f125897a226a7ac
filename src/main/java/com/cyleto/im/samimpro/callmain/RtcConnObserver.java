/*
 * Forwards peer connection events to two places. Each local ICE candidate is wrapped in JSON and
 * emitted on the chat channel, while state names and the arrival or removal of the remote stream
 * go to the RtcListener given at construction.
 */
package com.cyleto.im.samimpro.callmain;

import android.util.Log;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

import io.socket.client.Ack;

/**
 * 连接的回调：本地候选以消息 49（sdpMid、sdpMLineIndex、candidate）经信令 socket 发给对方，
 * 状态和远端流转给通话页（RtcListener）。
 */
public class RtcConnObserver implements PeerConnection.Observer {

    private static final String TAG = "RtcConnObserver";

    private RtcListener listener;

    public RtcConnObserver(RtcListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        // Passes the enum constant's name as a plain string, for example CONNECTED.
        listener.onStatusChanged(newState.name());
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        try {
            JSONObject message = new JSONObject();
            message.put("sdpMid", candidate.sdpMid);
            message.put("sdpMLineIndex", candidate.sdpMLineIndex);
            message.put("candidate", candidate.sdp);
            // If the socket is null or building the JSON throws, the exception is only printed and
            // this candidate is not sent.
            ChatApplication.socket.emit("chat", IMMessage.createSimpleMsg(message.toString(), 49), new Ack() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "candidate sent...");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddStream(MediaStream stream) {
        listener.onAddRemoteStream(stream);
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        listener.onRemoveRemoteStream();
    }
}
