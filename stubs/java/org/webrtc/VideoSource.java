// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

/** A camera source with no camera behind it. */
public class VideoSource {
    public void stop() {
    }

    public void restart() {
    }

    public void dispose() {
    }
}
