// Stand-in for the iFlytek speech SDK (not served), written from the app's calls.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
