/*
 * Immutable holder of the capture width, height and frame rate, all public final fields set once
 * in the constructor.
 */
package com.cyleto.im.samimpro.callmain;

/**
 * 通话的视频参数（宽、高、帧率），RtcUtil.getConnParameter 按窗口大小给出，startCamera 采集时使用。
 */
public class PeerConnectionParameters {

    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;

    public PeerConnectionParameters(int videoWidth, int videoHeight, int videoFps) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
    }
}
