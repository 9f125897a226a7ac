/*
 * Static helpers that configure and drive the call's WebRTC objects held in App. The ICE server
 * list and constraints come back empty, and the video size follows the display. startCamera
 * records the camera side and creates ChatApplication only when its socket is null. createOffer
 * works on App.pc. disposd nulls the socket, so the next startCamera creates ChatApplication
 * again.
 */
package com.cyleto.im.samimpro.callmain;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

import com.cyleto.im.samimpro.app.App;

import java.util.LinkedList;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.VideoSource;

/**
 * 通话用的 WebRTC 设置和操作：ICE 服务器、连接约束、视频参数、开始采集（同时接上信令 socket）、
 * 发起 offer、切换摄像头、结束时释放。
 */
public class RtcUtil {

    /** 前置摄像头 */
    public static final int FONT_FACTING = 1;
    /** 后置摄像头 */
    public static final int BACK_FACTING = 0;

    /** 当前使用的摄像头 */
    private static int facing = FONT_FACTING;

    /** 不配置 STUN/TURN 服务器 */
    public static LinkedList<PeerConnection.IceServer> getIceServers() {
        return new LinkedList<>();
    }

    public static MediaConstraints getPcConstraints() {
        return new MediaConstraints();
    }

    /** 视频参数取窗口（屏幕）的宽高，30 帧 */
    public static PeerConnectionParameters getConnParameter(Window window) {
        DisplayMetrics metrics = window.getContext().getResources().getDisplayMetrics();
        return new PeerConnectionParameters(metrics.widthPixels, metrics.heightPixels, 30);
    }

    /**
     * 通话开始：用 facing 摄像头采集，并接上信令 socket（ChatApplication，收发 47/48/49）。
     * WebRTC 为替身时没有摄像头可采集。
     */
    public static void startCamera(Context context, PeerConnectionParameters params, VideoSource videoSource, int facing) {
        // facing is static, so the chosen side persists until switchCamera or the next startCamera
        // changes it.
        RtcUtil.facing = facing;
        if (ChatApplication.socket == null) {
            new ChatApplication();
        }
    }

    /** 呼叫方发起 offer，生成后由 observer 发给对方 */
    public static void createOffer(RtcSdpObserver observer, MediaConstraints constraints) {
        // App.pc must already exist.
        App.pc.createOffer(observer, constraints);
    }

    public static void switchCamera() {
        facing = facing == FONT_FACTING ? BACK_FACTING : FONT_FACTING;
    }

    /** 通话结束：断开信令 socket */
    public static void disposd() {
        // Listeners are removed before the disconnect so that no handler runs during this
        // teardown.
        if (ChatApplication.socket != null) {
            ChatApplication.socket.off();
            ChatApplication.socket.disconnect();
            ChatApplication.socket = null;
        }
    }
}
