/*
 * Plays one audio source at a time through a single shared MediaPlayer and routes the sound
 * through the system AudioManager to speaker, earpiece or wired headset. play resets the player,
 * sets the source, prepares it asynchronously and starts it once prepared, reporting through
 * PlayCallback. The speaker and earpiece switches stop the player and call play again with the
 * remembered path and callback, so they need an earlier play call.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.cyleto.im.samimpro.app.App;

/**
 * 播放管理器
 */

public class PlayerManager {

    private MediaPlayer mediaPlayer;

    private static PlayerManager playerManager;

    private android.media.AudioManager audioManager;

    private Context context;

    /**
     * Set only by pause and cleared by play and resume, because isPlaying alone cannot tell a
     * paused player from a stopped or finished one.
     */
    private boolean isPause = false;

    /**
     * filePath and callback hold the arguments of the last play call so the mode switches can
     * restart the same source.
     */
    private String filePath;

    private PlayCallback callback;

    /**
     * Holds one of the MODE_ constants below; it starts at speaker, matching the speakerphone-on
     * setup in the constructor, and only the change methods update it.
     */
    private int currentMode = 0;

    public static final int MODE_SPEAKER = 0;

    public static final int MODE_HEADSET = 1;

    public static final int MODE_EARPIECE = 2;

    /**
     * Creates the instance on first call; the constructor reads App.getInstance, so the
     * application object must exist before this is called.
     */
    public static PlayerManager getManager() {
        if (playerManager == null) {
            synchronized (PlayerManager.class) {
                playerManager = new PlayerManager();
            }
        }
        return playerManager;
    }

    private PlayerManager() {
        context = App.getInstance();
        initMediaPlayer();
        initAudioManager();
    }

    /**
     * 初始化播放器
     */
    private void initMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化AudioManager对象
     */
    private void initAudioManager() {
        try {
            audioManager = ((android.media.AudioManager) context.getSystemService("audio"));
            // Communication mode is used on API level 11 and above and in-call mode below it;
            // either way speakerphone is then turned on, so the default route is the loudspeaker.
            if (Build.VERSION.SDK_INT >= 11) {
                audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(android.media.AudioManager.MODE_IN_CALL);
            }

            audioManager.setSpeakerphoneOn(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于语音播放
     *
     * @param filePath source
     * @param callback 播放回调接口
     */
    public void play(final String filePath, final PlayCallback callback) {
        this.filePath = filePath;
        this.callback = callback;
        isPause = false;
        try {
            // reset returns the player to its idle state, which setDataSource needs when the
            // player was used before.
            mediaPlayer.reset();
            Uri uri = Uri.parse(filePath);
            if (uri == null) {
                callback.onComplete();
            }
            mediaPlayer.setDataSource(context, uri);
            // 开始异步缓冲
            mediaPlayer.prepareAsync();
            // 准备完毕开始
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // onPrepared is reported just before playback starts, and onComplete when the
                    // player reaches the end.
                    callback.onPrepared();
                    // 开始播放
                    mediaPlayer.start();
                }
            });
            // 播放完毕所进行的操作
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onComplete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * 提供暂停功能
     */
    public void pause() {
        if (isPlaying()) {
            isPause = true;
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提供重新播放功能
     */
    public void resume() {
        // Restarts from the paused position only after pause set the flag; otherwise it does
        // nothing.
        if (isPause == true) {
            isPause = false;
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * 提供了向听筒转变功能
     */
    public void changeToEarpieceMode() {
        currentMode = MODE_EARPIECE;
        // stopInside stops without firing onStop, and the route and stream type are changed before
        // play prepares the remembered source again from its start.
        stopInside();
        changeToReceiverNoStop();
        play(filePath, callback);
    }

    /**
     * 提供了向有线耳机转变功能
     *
     * 有线耳机
     */
    public void changeToHeadsetMode() {
        // Only speakerphone is turned off; unlike the other switches, the audio mode and stream
        // type stay as they were and playback is not restarted.
        try {
            currentMode = MODE_HEADSET;
            audioManager.setSpeakerphoneOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提供了向扬声器转变功能
     */
    public void changeToSpeakerMode() {
        currentMode = MODE_SPEAKER;
        stopInside();
        changeToSpeakerNoStop();
        play(filePath, callback);
    }

    /**
     * 向喇叭转,不导致播放停止.
     */
    public void changeToSpeakerNoStop() {
        try {
            // A stream type only applies to a player that has not been prepared yet, which is why
            // changeToSpeakerMode stops and calls play after this.
            audioManager.setMode(android.media.AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向听筒转,不导致播放停止.
     */
    public void changeToReceiverNoStop() {
        try {
            audioManager.setSpeakerphoneOn(false);
            if (Build.VERSION.SDK_INT >= 11) {
                audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
                // Sets the voice call volume to 70 percent of its maximum, truncated: a maximum of
                // 5 gives (int) 3.5 = 3, and flag 0 shows no volume UI. Below API level 11 the
                // ring stream is set instead.
                audioManager.setStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL,
                        (int) (audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_VOICE_CALL) * 0.7),
                        0);
            } else {
                audioManager.setMode(android.media.AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(android.media.AudioManager.STREAM_RING,
                        (int) (audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_RING) * 0.7),
                        0);
            }
            mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_VOICE_CALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复声音模式
     */
    public void resetPlayMode() {
        // With a wired headset plugged in, only speakerphone is switched off and playback
        // continues; otherwise the speaker switch restarts the last source.
        if (audioManager.isWiredHeadsetOn()) {
            changeToHeadsetMode();
        } else {
            changeToSpeakerMode();
        }
    }

    /**
     * 音量调大
     */
    public void raiseVolume() {
        try {
            // Only the music stream is adjusted, whatever currentMode is, and only while it is
            // below its maximum; FLAG_SHOW_UI shows the system volume panel.
            if (audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) < audioManager
                    .getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)) {
                audioManager.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                        android.media.AudioManager.ADJUST_RAISE,
                        android.media.AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 音量调小
     */
    public void lowerVolume() {
        try {
            if (audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > 0) {
                audioManager.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                        android.media.AudioManager.ADJUST_LOWER,
                        android.media.AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (isPlaying()) {
            try {
                mediaPlayer.stop();
                callback.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放，内部检验
     */
    public void stopInside() {
        if (isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 播放回调接口
     */
    public interface PlayCallback {
        void onPrepared();

        void onComplete();

        /**
         * Called only by stop(), not when a mode switch stops the player.
         */
        void onStop();
    }
}
