// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

public class MediaConstraints {
}
