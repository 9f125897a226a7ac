/*
 * Finishes each locally created session description. The description is first applied to the
 * shared App.pc; offers and answers are then serialized as type plus sdp text and emitted on the
 * chat channel. The set and failure callbacks only log, so a failed create or set leaves no other
 * trace.
 */
package com.cyleto.im.samimpro.callmain;

import android.util.Log;

import com.cyleto.im.samimpro.app.App;

import org.json.JSONObject;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import io.socket.client.Ack;

/**
 * 音视频通话的 SDP 回调，App.observer 持有一个实例。
 * offer 或 answer 生成后设为本地描述，并经信令 socket（ChatApplication.socket）发给 App.rtcdestid：
 * offer 为消息 47，answer（ChatApplication 收到 offer 时生成）为消息 48。
 */
public class RtcSdpObserver implements SdpObserver {

    private static final String TAG = "RtcSdpObserver";

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        // setLocalDescription runs before sending, with this same object as observer, so its
        // outcome arrives in onSetSuccess or onSetFailure.
        App.pc.setLocalDescription(this, sdp);
        if (sdp.type == SessionDescription.Type.OFFER || sdp.type == SessionDescription.Type.ANSWER) {
            try {
                JSONObject message = new JSONObject();
                message.put("type", sdp.type.canonicalForm());
                message.put("sdp", sdp.description);
                // canonicalForm gives the lowercase name, offer or answer.
                ChatApplication.socket.emit("chat", IMMessage.createSimpleMsg(message.toString(), sdp.type == SessionDescription.Type.OFFER ? 47 : 48), new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.i(TAG, sdp.type.canonicalForm() + " sent...");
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
