/*
 * Stand-in for Android WebRTC (org.webrtc.PeerConnection), which is not served. Only the type
 * that App's field names; the calls area adds the members its screens call.
 */
package org.webrtc;

public class PeerConnection {
}
