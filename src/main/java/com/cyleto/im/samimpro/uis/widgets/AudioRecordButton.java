/*
 * Declares only the finished-recording callback type and the constructor used when inflating from
 * XML. Without a (Context, AttributeSet) constructor, a layout could not create this button.
 */
package com.cyleto.im.samimpro.uis.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 按住录音的按钮；录完把时长（秒）和文件路径交给 AudioFinishRecorderListener。
 * 公众号聊天页实现这个回调，录音本身由 ChatBaseActivity 的 RecordButton 完成。
 */
public class AudioRecordButton extends AppCompatButton {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
