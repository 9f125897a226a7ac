// Stand-in for the Dongtu sticker store SDK (not served), written from the app's calls.
package com.dongtu.store.visible.callback;

public interface CollectionExistsCallback {
    void onSuccess(boolean isCollect);

    void onFailure(int errorCode, String errorMsg);
}
