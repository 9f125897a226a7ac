// Stand-in for the Dongtu sticker store SDK (not served), written from the app's calls.
package com.dongtu.store;

import com.dongtu.sdk.constant.DTGender;
import com.dongtu.sdk.visible.DTOutcomeListener;
import com.dongtu.store.visible.callback.CollectionExistsCallback;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.widget.DTStoreEditView;
import com.dongtu.store.widget.DTStoreKeyboard;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/** Holds the send listener that the keyboard's picks go to; collected stickers live in memory. */
public class DongtuStore {
    private static DTStoreSendMessageListener sendMessageListener;
    private static final Set<String> collection = new HashSet<>();

    public static void setUserInfo(String userId, String name, DTGender gender, String address,
                                   String email, String phone, JSONObject extra) {
    }

    public static void setEditText(DTStoreEditView view) {
    }

    public static void setKeyboard(DTStoreKeyboard view) {
    }

    public static void load() {
    }

    public static void setSendMessageListener(DTStoreSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public static DTStoreSendMessageListener getSendMessageListener() {
        return sendMessageListener;
    }

    public static void collectionHasSticker(String code, CollectionExistsCallback callback) {
        callback.onSuccess(collection.contains(code));
    }

    public static void collectSticker(String code, DTOutcomeListener listener) {
        collection.add(code);
        listener.onSuccess();
    }

    public static void destroy() {
        sendMessageListener = null;
    }
}
