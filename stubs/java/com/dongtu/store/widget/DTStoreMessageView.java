// Stand-in for the Dongtu sticker store SDK (not served), written from the app's calls.
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DTStoreMessageView extends TextView {
    public DTStoreMessageView(Context context) {
        super(context);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
