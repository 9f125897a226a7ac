/*
 * Opens a socket.io signalling connection to the chat server and feeds incoming WebRTC negotiation
 * messages into the shared peer connection App.pc. The constructor builds the socket and registers
 * every listener before calling connect, so no event arrives without a handler. Offers and answers
 * become the remote description. An offer also triggers an answer, and that result goes to the
 * shared RtcSdpObserver. ICE candidates are added as they arrive.
 */
package com.cyleto.im.samimpro.callmain;

import android.app.Activity;
import android.util.Log;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

public class ChatApplication {

	public static Socket socket;

	public static PeerConnection pc;

	public static PeerConnectionFactory pcFactory;

	/**
	 * One SDP observer is used both for setting the remote description and for creating the
	 * answer, so both results reach the same callback.
	 */
	public static RtcSdpObserver observer = new RtcSdpObserver();

	//当前的Activity
	public static Activity context;

	public ChatApplication(){
		IO.Options options = new IO.Options();
		options.forceNew = false;
		options.reconnection = true;
		try {
			// 与 App.initSocket 同一服务器、同一凭证（登录时保存的 socket 地址和 token），device=3 为信令连接
			String[] strtoken = ToolsUtils.savesocketstr(App.getInstance(), "", "", 2).split("___");
			// The stored string holds the address and the token joined by "___". Index 0 becomes
			// the server URL and index 1 the token query value.
			socket = IO.socket(strtoken[0] + "?token=" + strtoken[1] + "&device=3", options);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				Log.d("debug---", "连接建立 \r\n");
			}
		}).on("echo", new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				Log.i("收到服务器的聊天消息：", String.valueOf(args[0]));
				
				//  回调ack，确认收到数据
				Ack ack = (Ack)args[args.length -1];
				ack.call();
			}
		}).on("chat", new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				//  回调ack，确认收到数据
				Ack ack = (Ack)args[args.length -1];
				ack.call();
				String chatMsg = String.valueOf(args[0]);
				
				try {
					JSONObject object = new JSONObject(chatMsg);
					int messagetype = object.getInt("messageType");
					// content is itself a JSON string, so it is parsed a second time to reach the
					// SDP or candidate fields. Any parse failure drops the message in the catch
					// below.
					JSONObject cont = new JSONObject(object.getString("content"));
					if (messagetype == 49){ //  候选人
						Log.i("info", "=======app49");
						IceCandidate candidate = new IceCandidate(cont.getString("sdpMid"),
								cont.getInt("sdpMLineIndex"), cont.getString("candidate"));
						App.pc.addIceCandidate(candidate);
					} else if (messagetype == 47  //  offer
							|| messagetype == 48){  // answer
						Log.i("info", "call: ==="+object.toString());
						SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(cont.getString("type")), 
								cont.getString("sdp"));
						App.pc.setRemoteDescription(observer, sdp);
						Log.i("info", "=======app48");
						if (messagetype == 47){
							// 生成的 answer 由 observer（RtcSdpObserver.onCreateSuccess）设为本地描述并以 48 发出
							App.pc.createAnswer(observer, RtcUtil.getPcConstraints());
							Log.i("info", "=======app47");
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				Log.d("debug---", "连接断开");
			}
		});
		
		socket.connect();
		
	}

}
