/*
 * Has only an unregister method, and calling it does nothing.
 */
package com.cyleto.im.samimpro.utils;

/**
 * 语音播放时按距离传感器切换听筒/扬声器。公众号聊天页只在退出时注销它，且从不创建（字段为空时跳过），
 * 所以这里只有注销，没有可注销的监听。
 */
public class AudioModeManager {

    public void unregister() {
    }
}
