// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

public class VideoRenderer {
    /** Where frames would be drawn; the stand-in has no frames. */
    public interface Callbacks {
    }

    public final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
