/*
 * Pairs a video path with a bitmap path, both set only in the constructor; only the video path can
 * be read back.
 */
package com.cyleto.im.samimpro.entities;

public class PathEntivity {
    private String videoPath;
    private String bitmapPath;

    public PathEntivity(String videoPath, String bitmapPath) {
        this.videoPath = videoPath;
        this.bitmapPath = bitmapPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
