package com.cyleto.im.samimpro.entities;

public class VoiceEntivity {
    private String url;
    private float time;

    public String getUrl() {
        return url;
    }

    public float getTime() {
        return time;
    }
}
