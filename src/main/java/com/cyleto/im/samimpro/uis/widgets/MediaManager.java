/*
 * Keeps one MediaPlayer in static state shared by all callers. pause and release both do nothing
 * when no player exists, and release resets isStart.
 */
package com.cyleto.im.samimpro.uis.widgets;

import android.media.MediaPlayer;

/**
 * 语音消息的播放器（全局一个）。聊天页离开时暂停并释放。
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /** 正在播放 */
    public static boolean isStart = false;

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Nulling the player after release makes later pause or release calls no-ops instead of calls
     * on a released player.
     */
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isStart = false;
    }
}
