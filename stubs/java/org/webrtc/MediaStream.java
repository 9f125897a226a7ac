// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<>();
}
