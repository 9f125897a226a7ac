// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

/** A video track with no frames: its renderers draw nothing. */
public class VideoTrack {
    public void addRenderer(VideoRenderer renderer) {
    }
}
