// Stand-in for the Dongtu sticker store SDK (not served), written from the app's calls.
package com.dongtu.store.visible.messaging;

/** A small sticker: its code and its text. */
public class DTStoreSticker {
    public String code;
    public String text;

    public DTStoreSticker(String code, String text) {
        this.code = code;
        this.text = text;
    }
}
