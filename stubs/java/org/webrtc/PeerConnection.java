// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

/** A connection with no media: descriptions and candidates are taken and nothing is negotiated. */
public class PeerConnection {
    public static class IceServer {
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);
    }

    PeerConnection() {
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return true;
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
    }

    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
    }

    public void dispose() {
    }
}
