// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

import android.content.Context;

import java.util.List;

/** No media engine behind it: the connections it makes carry no audio or video. */
public class PeerConnectionFactory {
    public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio,
                                                   boolean initializeVideo, boolean videoHwAcceleration) {
        return true;
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
                                               MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public void dispose() {
    }
}
