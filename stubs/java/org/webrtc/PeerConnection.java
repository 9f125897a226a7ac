// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

/**
 * A connection with no media: an offer or answer it creates is a bare session description with no
 * media lines, setting a local description yields one host candidate on 127.0.0.1 (as gathering
 * would), and descriptions and candidates from the other side are taken and nothing is negotiated.
 */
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

    private static final String SDP = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";

    private final Observer observer;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, SDP));
    }

    public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
        observer.onSetSuccess();
        if (this.observer != null) {
            this.observer.onIceCandidate(new IceCandidate("0", 0, "candidate:0 1 UDP 2122252543 127.0.0.1 9 typ host"));
        }
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return true;
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        observer.onSetSuccess();
    }

    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, SDP));
    }

    public void dispose() {
    }
}
