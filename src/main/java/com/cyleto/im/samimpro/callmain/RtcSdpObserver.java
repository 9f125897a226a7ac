package com.cyleto.im.samimpro.callmain;

import android.util.Log;

import com.cyleto.im.samimpro.app.App;

import org.json.JSONObject;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import io.socket.client.Ack;

/**
 * 音视频通话的 SDP 回调，App.observer 持有一个实例。
 * offer 生成后设为本地描述并以消息 47 经信令 socket（ChatApplication.socket）发给 App.rtcdestid；
 * answer 同样设为本地描述，消息 48 由 ChatApplication 收到 offer 时发出。
 */
public class RtcSdpObserver implements SdpObserver {

    private static final String TAG = "RtcSdpObserver";

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        App.pc.setLocalDescription(this, sdp);
        if (sdp.type == SessionDescription.Type.OFFER) {
            try {
                JSONObject message = new JSONObject();
                message.put("type", sdp.type.canonicalForm());
                message.put("sdp", sdp.description);
                ChatApplication.socket.emit("chat", IMMessage.createSimpleMsg(message.toString(), 47), new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.i(TAG, "offer sent...");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetSuccess() {
        Log.i(TAG, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.i(TAG, "onCreateFailure: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.i(TAG, "onSetFailure: " + error);
    }
}
