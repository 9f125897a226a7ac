/*
 * Runs cloud dictation with the iFlytek SpeechRecognizer and hands the recognised text to an
 * AudioClickListener. The constructor creates the recognizer and applies setParam; start clears
 * earlier pieces and begins listening, and stop ends the audio capture. The recognizer listener
 * shows tips and collects each partial JSON result in printResult, and only the joined text of the
 * last result reaches the listener. The context must be an Activity, because every tip casts it.
 */
package com.cyleto.im.samimpro.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：  讯飞语音工具类
 */

public class XFAudioUtil {
    private static final String TAG = "chatbase";
    private Context mContext;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 引擎类型
    private String mEngineType = "cloud";
    private AudioClickListener audioClickListener;

    public XFAudioUtil(Context context, AudioClickListener audioClickListener) {
        this.mContext = context;
        this.audioClickListener = audioClickListener;
        mIatResults = new LinkedHashMap<String, String>();

        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        // 统计事件
        FlowerCollector.onEvent(mContext, "iat_recognize");
        Log.i("chatbase", "start: --------0002-------");
        // Parameters are set once here, so a recognizer made by this constructor is ready for
        // start.
        setParam();
    }

    private void showTip(final String str) {
        // The cast to Activity happens before ToastUtil runs, so a non-activity context throws
        // here rather than inside ToastUtil's catch.
        ToastUtil.showtoast((Activity) mContext, str);
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A non-zero init code means the recognizer failed to initialise; only a tip is shown.
            if (code != 0) {
                showTip("初始化失败!");
            }
        }
    };

    public void start() {
        Log.i("chatbase", "start: --------0003-------");
        // 不显示听写对话框
        mIatResults.clear();
        // Clearing first keeps pieces of an earlier session out of this one; a non-zero return
        // means listening did not start.
        int ret = mIat.startListening(mRecognizerListener);
        Log.i("chatbase", "start: --------0004-------" + ret);
        if (ret != 0) {
            // 听写失败
            showTip("听写失败!");
        } else {
            showTip("请开始说话…");
        }
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        //取值范围{1000～10000}
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        //自动停止录音，范围{0~10000}
        mIat.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        // The recording goes to msc/iat.wav under the external storage root, in the wav format set
        // above.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    public void stop() {
        if (mIat != null)
            mIat.stopListening();
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");
            Log.i(TAG, "onBeginOfSpeech: ===开始说话====");
        }

        @Override
        public void onError(SpeechError error) {
            // 错误码：10118(您没有说话)
            if (error.getErrorCode() == 10118) {
                showTip("您好像没说话！");
            } else {
                showTip(error.getPlainDescription(true));
            }
            Log.i(TAG, "onError: ===错误====" + error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");
            Log.i(TAG, "onError: ===结束说话====");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Each result is stored under its sn; the last one is stored again by the second call,
            // which replaces the same entry, so the text is not doubled.
            printResult(results);

            if (isLast) {
                audioClickListener.onResult(printResult(results));
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (20001 == eventType) {
                // For event type 20001 the bundle carries the cloud session id, which is only
                // logged.
                String sid = obj.getString("session_id");
                Log.d(TAG, "session id =" + sid);
            }
        }
    };

    private String printResult(RecognizerResult results) {
        // Worked example: pieces with sn 1 giving Hello and sn 2 giving world join in insertion
        // order to Hello world. A repeated sn replaces its text in place, and if the JSON cannot
        // be read, sn stays null and the piece is stored under a null key.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    public interface AudioClickListener {
        void onResult(String result);
    }
}
