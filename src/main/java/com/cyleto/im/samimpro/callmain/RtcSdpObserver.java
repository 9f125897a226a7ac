package com.cyleto.im.samimpro.callmain;

/**
 * 音视频通话的 SDP 回调，App.observer 持有一个实例。
 * 这里只有 App 用到的部分（无参构造）；通话页用到的回调随通话功能补上。
 */
public class RtcSdpObserver {
}
