// Stand-in for the Dongtu sticker SDK (not served), written from the app's calls.
package com.dongtu.sdk.visible;

public interface DTOutcomeListener {
    void onSuccess();

    void onFailure(int errorCode, String msg);
}
