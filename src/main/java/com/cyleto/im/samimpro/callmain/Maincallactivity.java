/*
 * Full-screen video call screen. onCreate reads the intent type: "0" starts the ringtone, the
 * ripple animation and a 30 s no-answer timeout, while "21" hides the cancel controls and sends an
 * accept message. initWebrtc creates the peer connection into App.pc, handing this activity to
 * RtcConnObserver as its RtcListener, and sets up the GL renderers and the play fragment.
 * Call-control messages of type 45 arrive through the EventBus in getCallMessage. Outgoing control
 * messages go through getmessage and then socketSend on a background thread. Stopping the screen
 * finishes it, and onDestroy releases the timer, the ringtone and the renderers.
 */
package com.cyleto.im.samimpro.callmain;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.uis.fragments.PlayFragment;
import com.cyleto.im.samimpro.uis.fragments.PushFragment;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.skyfishjy.library.RippleBackground;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.view.image.CircleImageView;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoSource;

public class Maincallactivity extends AppCompatActivity implements RtcListener {

	private static final String TAG = "Maincallactivity";
	@BindView(R.id.bt_cancle)
	ImageView btCancle;
	@BindView(R.id.tv_cancle)
	TextView tvCancle;
	@BindView(R.id.tb_switch)
	ImageView tbSwitch;
	private GLSurfaceView myVideoView;
	private RelativeLayout parentview;
	private PlayFragment playFragment;
	private PushFragment pushFragment;
	@BindView(R.id.background)
	RippleBackground background;//等待对方响应动画区

	private VideoRenderer.Callbacks localRender;

	private String type;//状态
	private PopupWindow smallpup;

	private String name;
	private String headurl;
	/**
	 * Side length for every renderer rectangle. VideoRendererGui takes percentages of the view, so
	 * 100 by 100 fills it.
	 */
	private int vWidth = 100;
	private int vHeight = 300;


	//---------------------webrtc调用
	private Camera camera;
	private VideoSource videoSource;
	public PeerConnectionParameters pcParams;
	private LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
	private MediaConstraints pcConstraints;

	private MediaPlayer media;
	@BindView(R.id.img_icon)
	CircleImageView imgIcon;
	@BindView(R.id.tv_witing)
	TextView tvWiting;

	/**
	 * The timer task posts to myhandler so that the ringing UI and finish run on the main thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = START_LOCATION;
			myhandler.sendMessage(message);
		}
	};
	Timer timer = new Timer();
	/**
	 * START_LOCATION only tags the timer message. CALL_VIDEO_CANCLE is the result code this screen
	 * sets when it closes unanswered or cancelled.
	 */
	private static int START_LOCATION = 999;
	public static int CALL_VIDEO_CANCLE_THE = 23310;
	public static int CALL_VIDEO_CANCLE = 23311;
	/**
	 * Counts timer ticks. It starts at -1, so the first tick never ends the call.
	 */
	private int firsttag = -1;
	/**
	 * Set when onPause stopped the video source, so that onResume knows to restart it.
	 */
	private boolean isResume = false;

	/**
	 * True once the call is connected. The back key then asks for confirmation and sends a hang-up
	 * instead of just closing.
	 */
	private boolean iscalling;
	private Camera.Parameters parameters = null;

	public void initWebrtc() throws Exception {
		// The global init has to run before the factory is created. Its result is only logged, so
		// setup continues either way.
		if (PeerConnectionFactory.initializeAndroidGlobals(this, true, true, true)) {
			Log.i("info", "webrtc初始化成功");
		} else {
			Log.i("info", "webrtc初始化失败");
		}

		iceServers = RtcUtil.getIceServers();
		pcConstraints = RtcUtil.getPcConstraints();
		pcParams = RtcUtil.getConnParameter(getWindow());
		App.pcFactory = new PeerConnectionFactory();
		// The connection is kept in App.pc so the socket signalling handlers can apply remote SDP
		// and candidates to it. RtcConnObserver is given this activity, which implements
		// RtcListener.
		App.pc = App.pcFactory.createPeerConnection(iceServers, pcConstraints, new RtcConnObserver(this));

		myVideoView = (GLSurfaceView) this.findViewById(R.id.myVideo);
		myVideoView.setPreserveEGLContextOnPause(true);
		myVideoView.setKeepScreenOn(true);
		// The GL view has to be bound to VideoRendererGui before any renderer is created from it.
		VideoRendererGui.setView(myVideoView, new Runnable() {
			@Override
			public void run() {

			}
		});
		localRender = VideoRendererGui.createGuiRenderer(0, 0, vWidth, vWidth, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);

		// The play fragment supplies remoteRender, which onAddRemoteStream draws into.
		setframent();
		//创建camerasource
		RtcUtil.startCamera(this, pcParams, videoSource, RtcUtil.FONT_FACTING);


	}


	private  void setframent(){

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		playFragment = new PlayFragment();
		transaction.add(R.id.framelayout_small, playFragment);
		transaction.commit();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // 点亮屏幕
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 解锁
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED  // 显示在KEYGUARD上
				| WindowManager.LayoutParams.FLAG_FULLSCREEN // 全屏
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON // 保持屏幕常亮
		);
		setContentView(R.layout.callmain_layout);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		App.iscallvideoing = false;
		headurl = getIntent().getStringExtra("headurl");
		type = getIntent().getStringExtra("type");
		//type 0 主动呼出 21已经在视频中
		if (type != null && type.equals("21")){
			iscalling = true;
			btCancle.setVisibility(View.GONE);
			tvCancle.setVisibility(View.GONE);

		}else if ("0".equals(type)){
			media = MediaPlayer.create(this, R.raw.phonering);
			media.setLooping(true);
			media.start();
			background.setVisibility(View.VISIBLE);
			background.startRippleAnimation();
			GlideUtils.loadImageCenterCrop(this, headurl, imgIcon);
			// 第一次立即执行，30 秒后第二次仍无人接听则取消呼叫
			timer.schedule(task, 0, 30 * 1000);
		}
		try {
			// WebRTC setup runs after the UI branch. A failure closes the screen before any accept
			// message is sent.
			initWebrtc();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		if (type != null && type.equals("21")){
			// For an already accepted call, sends call-control type 45 with content "1" (accept)
			// to the peer.
			getmessage("1", 45, 102);
		}
	}

	@Override
	public void onCallReady(String callId) {
		Log.i(TAG, "onCallReady: ==============callId==========" + callId);
	}

	@Override
	public void onStatusChanged(String newStatus) {
		Log.i(TAG, "onStatusChanged: ==============newStatus==========" + newStatus);
	}

	@Override
	public void onLocalStream(MediaStream localStream) {
		//推流
		Log.i(TAG, "onLocalStream: =======================pushFragment=" + pushFragment + "===localRender" + localRender);
		// Only the first video track is rendered, so the stream needs at least one video track.
		localStream.videoTracks.get(0).addRenderer(new VideoRenderer(localRender));
		VideoRendererGui.update(localRender,
				0, 0,
				vWidth, vWidth, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);


	}

	@Override
	public void onAddRemoteStream(MediaStream remoteStream) {
		//拉流，得带视频播放
		Log.i(TAG, "onAddRemoteStream: ==============callId==========" + remoteStream.toString());
		// Remote video goes to the fragment's renderer. Both renderers are then redrawn full size
		// with mirroring on.
		remoteStream.videoTracks.get(0).addRenderer(new VideoRenderer(playFragment.remoteRender));
		VideoRendererGui.update(playFragment.remoteRender,
				0, 0,
				vWidth, vWidth, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);
		VideoRendererGui.update(localRender,
				0, 0,
				vWidth, vWidth, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);


	}

	@Override
	public void onRemoveRemoteStream() {
		VideoRendererGui.update(localRender,
				0, 0,
				vWidth, vWidth, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing disposes the peer connection and clears App.pc, so signalling that arrives
		// afterwards finds no connection. Only the video source is marked for a restart.
		myVideoView.onPause();

		if (App.pc != null){
			App.pc.dispose();
		}
		RtcUtil.disposd();
		//pc销毁之后置空
		if (App.pc != null){
			App.pc = null;
		}
		if (videoSource != null) {
			videoSource.dispose();
			videoSource.stop();
			isResume = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		myVideoView.onResume();
		if (videoSource != null && isResume) {
			videoSource.restart();
			isResume = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		App.iscallvideoing = false;
		// Cancelling the timer stops a pending timeout tick from acting on the destroyed screen.
		timer.cancel();
		if (media != null) {
			media.stop();
			media.release();
			media = null;
		}
		EventBus.getDefault().unregister(this);//注销事件
		//避免空指针异常
		try {
			if (pcConstraints != null) {
				pcConstraints = null;
			}
			if (iceServers != null) {
				iceServers.remove();
			}
			// Renderers are removed before VideoRendererGui and the factory are disposed. An
			// exception at any step skips the steps after it.
			VideoRendererGui.remove(localRender);
			VideoRendererGui.remove(playFragment.remoteRender);
			VideoRendererGui.dispose();
			App.pcFactory.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		// Because the screen finishes on stop, leaving it by the home key or through another
		// activity ends the call.
		finish();
		super.onStop();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getCallMessage(ImMessage imessage){
		// Runs on the main thread because it touches views and the ringtone.
		if (imessage != null && imessage.getMessageType() == 45){
			Log.i("info", "imessage==" + imessage.toString());
			//0拒绝 1接听 2挂断 3对方正忙
			switch (imessage.getContent()){
				case "0":
					timer.cancel();
					ToolsUtils.showToast(Maincallactivity.this, getString(R.string.refouseyourvideorequst));
					finish();
					break;
				case "1":
					timer.cancel();
					iscalling = true;
					ToolsUtils.showToast(Maincallactivity.this, getString(R.string.acceptyourvideorequst));
					// The callee accepted, so this caller side creates the offer. The answer comes
					// back through the socket's chat handler.
					RtcUtil.createOffer(App.observer, pcConstraints);
					if (media != null && media.isPlaying()) {
						media.stop();
					}
					btCancle.setVisibility(View.GONE);
					tvCancle.setVisibility(View.GONE);
					background.stopRippleAnimation();
					background.setVisibility(View.GONE);
					break;
				case "2":
					ToolsUtils.showToast(Maincallactivity.this, getString(R.string.cutyourvideochat));
					if (media != null && media.isPlaying()) {
						media.stop();
					}
					finish();
					break;
				// Busy stops the ringtone but keeps the screen open, and the still-running timer
				// ends the call later.
				case "3":
					ToolsUtils.showToast(Maincallactivity.this, getString(R.string.yourfriendisbusy));
					if (media != null && media.isPlaying()) {
						media.stop();
					}
					break;
			}
			// Runs after every type 45 message, including one with an unknown code.
			background.stopRippleAnimation();
		}else if (imessage != null && imessage.getMessageType() == 45 && imessage.getContent().equals("0")){
			getmessage("3", 48, 102);
		}
	}

	private void getmessage(String msg, int msgType, int chatype){
		// Makes sure App.socket exists. The send thread rereads App.socket on each attempt, so a
		// reconnect started here can still be picked up.
		setSocket();
		long times = System.currentTimeMillis();
		String myUserId = ToolsUtils.getMyUserId();
		long senderId = Long.parseLong(myUserId);
		// Joins a leading 1, the peer id, our id and the current millis with dashes, for example
		// 1-42-7-12345.
		String msgId = 1+"-"+ App.rtcdestid+"-"+myUserId+"-"+System.currentTimeMillis();
		ImMessage chatDefaultMessage =
				ToolsUtils.getTbub(1, 1, 0, chatype, msgId,
						senderId, 1, Long.parseLong(App.rtcdestid), msg, msgType,
						times, System.currentTimeMillis(), 0, "", myUserId + "_" + App.rtcdestid, 0f,
						ToolsUtils.getUser().getHeadUrl());
		// Only content "3" is saved here. socketSend saves every message again before it sends.
		if (msg.equals("3")){
			chatDefaultMessage.save();
		}
		Log.i("info", "===" + chatDefaultMessage);
		socketSend(chatDefaultMessage);
	}

	private static Socket mSocket;
	private void setSocket(){
		mSocket = App.socket;
		// When the socket is missing or disconnected, posts "1108" on the event bus and starts a
		// fresh socket from the stored address and token. It does not wait for that connection.
		if (mSocket == null || !mSocket.connected()){
			EventBus.getDefault().post("1108");
			String[] strtoken = ToolsUtils.savesocketstr(this, "", "", 2).split("___");
			App.initSocket(strtoken[0], strtoken[1]);
		}
	}
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == START_LOCATION){
				// The first tick, at 0 s, only moves firsttag from -1 to 0. The second tick, 30 s
				// later, shows the no-answer toast and closes with CALL_VIDEO_CANCLE.
				if (firsttag != -1){
					ToolsUtils.showToast(Maincallactivity.this, getResources().getString(R.string.call_other_no));
					timer.cancel();
					background.stopRippleAnimation();
					if (media != null && media.isPlaying()) media.stop();
					setResult(CALL_VIDEO_CANCLE);
					finish();
				}
				firsttag++;
			}
		}
	};
	/**
	 * Sends on a background thread. The message is saved, reloaded by id, then emitted on the chat
	 * event up to 10 times, 3 s apart, until the server ack sets sendState.
	 */
	public void socketSend(ImMessage imMessage) {
		final ImMessage tbub = imMessage;
		new Thread(new Runnable() {
			// volatile because the ack callback sets it on the socket's thread while the loop here
			// reads it.
			volatile boolean sendState = false;
			int retryCount = 0;
			@Override
			public void run() {
				imMessage.save();
				socketSend(ImMessage.findById(ImMessage.class, imMessage.getId()));
			}

			private void socketSend(final ImMessage imMessage){
				// Each pass emits again if no ack has arrived yet. After 10 passes, about 30 s,
				// the thread stops without reporting.
				while (!sendState && retryCount < 10){
					mSocket = App.socket;
					retryCount++;
					if (mSocket != null){
						mSocket.emit("chat", IMMessageToJson.changeJSONObject(imMessage), new Ack() {
							@Override
							public void call(Object... args) {
								// On ack, both the reloaded copy and the caller's object are
								// marked sent. The stored row is deleted unless the message type
								// is 33.
								imMessage.setSendState(1);             //发送成功
								tbub.setSendState(1);
								if (imMessage.getMessageType() != 33){
									imMessage.delete();
								}
								sendState = true;

							}
						});
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	private void showdialog() {
		AlertDialog.Builder builder = new AlertDialog
				.Builder(this);
		builder.setTitle(getResources().getString(R.string.tip_exit));
		builder.setMessage(getResources().getString(R.string.you_exit_spcall));
		builder.setNegativeButton(getResources().getString(R.string.clean), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends hang-up code "2" before closing.
				getmessage("2", 45, 102);
				ToolsUtils.showToast(Maincallactivity.this, getResources().getString(R.string.spcall_dk));
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.blue));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events are ignored, so holding back opens only one dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (iscalling) {
				showdialog();
			}else {
				setResult(CALL_VIDEO_CANCLE);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.bt_cancle, R.id.tb_switch})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.bt_cancle:
				// Cancelling while ringing only closes locally. No message is sent to the peer.
				if (media != null && media.isPlaying()) media.stop();
				background.stopRippleAnimation();
				setResult(CALL_VIDEO_CANCLE);
				finish();
				break;
			case R.id.tb_switch:
				RtcUtil.switchCamera();
				break;
		}

	}

}
