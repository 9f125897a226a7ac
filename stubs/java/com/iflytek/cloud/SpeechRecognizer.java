// Stand-in for the iFlytek speech SDK (not served), written from the app's calls.
package com.iflytek.cloud;

import android.content.Context;

/** There is no recognition engine behind the stand-in, so listening never starts. */
public class SpeechRecognizer {
    /** Returned by startListening: no engine behind the stand-in. */
    public static final int ERROR_NO_ENGINE = 21001;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_NO_ENGINE;
    }

    public void stopListening() {
    }
}
