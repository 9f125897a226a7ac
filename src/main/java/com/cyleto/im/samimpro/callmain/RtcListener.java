/*
 * Callbacks a call screen receives for call state changes and for local or remote media streams.
 */
package com.cyleto.im.samimpro.callmain;

import org.webrtc.MediaStream;

public interface RtcListener{
	void onCallReady(String callId);

	void onStatusChanged(String newStatus);

	void onLocalStream(MediaStream localStream);

	void onAddRemoteStream(MediaStream remoteStream);

	void onRemoveRemoteStream();
}
