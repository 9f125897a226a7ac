// Stand-in for the Dongtu sticker store SDK (not served), written from the app's calls.
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/** A click runs every listener added with addOnClickListener, in order. */
public class DTStoreSendButton extends Button {
    private final List<View.OnClickListener> listeners = new ArrayList<>();

    public DTStoreSendButton(Context context) {
        this(context, null);
    }

    public DTStoreSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (View.OnClickListener l : new ArrayList<>(listeners)) {
                    l.onClick(v);
                }
            }
        });
    }

    public void addOnClickListener(View.OnClickListener listener) {
        listeners.add(listener);
    }
}
