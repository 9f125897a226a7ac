/*
 * A press-and-hold voice recording button. ACTION_DOWN starts a MediaRecorder that writes AMR into
 * a file under savePath. Release finishes the recording, and a timer ends it on its own once
 * maxIntervalTime passes. Dragging the finger more than one button height above the button arms
 * cancellation, and the listener hears each change into or out of that state. The recorder field
 * is non-null only while a recording runs, and every path that stops it checks this first, so a
 * second stop does nothing. Recordings shorter than minIntervalTime are deleted with a toast
 * instead of being reported.
 */
package com.cyleto.im.samimpro.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话按钮：按下开始录音，抬起结束；上滑超过按钮高度后抬起则取消。
 * 录音存到 savePath 下（文件名为 saveName，未设时为 prefix + 时间 + ".amr"），
 * 短于最短时长时提示并删除，到最长时长时自动结束。
 */
public class RecordButton extends AppCompatButton {

    private static final String TAG = "RecordButton";

    public interface OnFinishedRecordListener {
        /** 录音完成，audioPath 录音存储地址 */
        void onFinishedRecord(String audioPath);

        void onActionDown();

        void onActionMove();

        void onActionUp();

        /** 手指移出，松开将取消 */
        void readCancel();

        /** 手指移回，松开将发送 */
        void noCancel();
    }

    private String savePath = "";
    private String prefix = "";
    private String saveName;
    /**
     * Upper limit in milliseconds; the default of 60000 stops a recording after one minute even if
     * the finger is still down.
     */
    private long maxIntervalTime = 60000;
    /**
     * Lower limit in milliseconds; with the default of 1000, a release after 800 ms gives 800 <
     * 1000, so the file is deleted and never reported.
     */
    private long minIntervalTime = 1000;
    private String tooShortToastMessage = "";
    private OnFinishedRecordListener finishedListener;

    /**
     * Non-null only between a successful start and the next stop; finishRecord and cancelRecord
     * use this as their "is recording" test.
     */
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private boolean cancel;
    /**
     * Created in the field initializer, so the max-time runnable runs on the looper of the thread
     * that built the view.
     */
    private final Handler handler = new Handler();
    private final Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            finishRecord();
        }
    };

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setMaxIntervalTime(long maxIntervalTime) {
        this.maxIntervalTime = maxIntervalTime;
    }

    public void setMinIntervalTime(long minIntervalTime) {
        this.minIntervalTime = minIntervalTime;
    }

    public void setTooShortToastMessage(String tooShortToastMessage) {
        this.tooShortToastMessage = tooShortToastMessage;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.finishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is read unmasked, so each case compares against the plain action constants.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press starts out as "will send" whatever the previous gesture ended
                // with.
                cancel = false;
                if (finishedListener != null) finishedListener.onActionDown();
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (finishedListener != null) finishedListener.onActionMove();
                // Y is relative to the button's top edge. With a 120 px button, y = -130 is out
                // and y = -100 is not.
                boolean out = event.getY() < -getHeight();
                // The listener only hears readCancel or noCancel when the state flips, not on
                // every move event.
                if (out != cancel) {
                    cancel = out;
                    if (finishedListener != null) {
                        if (out) finishedListener.readCancel();
                        else finishedListener.noCancel();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (finishedListener != null) finishedListener.onActionUp();
                // A system ACTION_CANCEL always discards the recording, even when the finger never
                // left the button.
                if (cancel || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelRecord();
                } else {
                    finishRecord();
                }
                break;
        }
        // Returning true for every event keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    private void startRecord() {
        File dir = new File(savePath);
        dir.mkdirs();
        // A fixed saveName makes every recording reuse one path. Otherwise the name is prefix +
        // current milliseconds + ".amr".
        String name = saveName != null ? saveName : prefix + System.currentTimeMillis() + ".amr";
        filePath = new File(dir, name).getPath();
        // The clock starts before prepare and start, so the measured length includes the setup
        // time.
        startTime = System.currentTimeMillis();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.i(TAG, "startRecord: " + e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return;
        }
        // The auto-stop timer is armed only after recording actually started.
        handler.postDelayed(maxTimeRunnable, maxIntervalTime);
    }

    private void stopRecorder() {
        // Removing the pending timeout first keeps a manual stop from being followed by a second
        // finish.
        handler.removeCallbacks(maxTimeRunnable);
        if (recorder != null) {
            try {
                // stop can throw, for example when very little audio was captured. The error is
                // only logged, and release still follows.
                recorder.stop();
            } catch (Exception e) {
                Log.i(TAG, "stopRecorder: " + e);
            }
            recorder.release();
            recorder = null;
        }
    }

    private void finishRecord() {
        // The max-time runnable may already have finished the recording, in which case the
        // finger's later release reaches this return.
        if (recorder == null) {
            return;
        }
        stopRecorder();
        if (System.currentTimeMillis() - startTime < minIntervalTime) {
            Toast.makeText(getContext(), tooShortToastMessage, Toast.LENGTH_SHORT).show();
            // A too-short recording is removed from disk and the listener's onFinishedRecord is
            // not called.
            new File(filePath).delete();
            return;
        }
        if (finishedListener != null) {
            finishedListener.onFinishedRecord(filePath);
        }
    }

    private void cancelRecord() {
        if (recorder == null) {
            return;
        }
        stopRecorder();
        // The file is deleted whether or not the recorder managed to write anything to it.
        if (filePath != null) {
            new File(filePath).delete();
        }
    }
}
