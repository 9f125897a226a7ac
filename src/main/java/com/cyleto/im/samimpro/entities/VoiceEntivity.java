/*
 * Mutable bean with the two values a voice message carries; time is a float, so a length such as
 * 2.5 is kept as is.
 */
package com.cyleto.im.samimpro.entities;

/**
 * 语音消息（消息类型 16）的内容：语音文件地址和时长（秒），由 ToolsUtils.voiceEntivityToStr 生成。
 */
public class VoiceEntivity {

    private String url;
    private float time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
