// Stand-in for the Dongtu sticker store SDK (not served), written from the app's calls.
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;

/** The sticker keyboard: a picked sticker or web image goes to the store's send listener. */
public class DTStoreKeyboard extends LinearLayout {
    public DTStoreKeyboard(Context context) {
        super(context);
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void sendSticker(DTStoreSticker sticker) {
        DTStoreSendMessageListener l = DongtuStore.getSendMessageListener();
        if (l != null) {
            l.onSendSticker(sticker);
        }
    }

    public void sendImage(DTImage image) {
        DTStoreSendMessageListener l = DongtuStore.getSendMessageListener();
        if (l != null) {
            l.onSendDTImage(image);
        }
    }
}
