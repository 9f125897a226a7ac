/*
 * Test screen that binds the chat send button, edit field, message view and keyboard from its
 * layout. It then passes the edit field and keyboard to the bqmm store object and loads it.
 * Tapping send takes no action, and onDestroy calls bqmm.destroy before the superclass teardown.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dongtu.store.DongtuStore;
import com.dongtu.store.widget.DTStoreEditView;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.dongtu.store.widget.DTStoreMessageView;
import com.dongtu.store.widget.DTStoreSendButton;
import com.cyleto.im.samimpro.R;

public class TestBQAcivity extends AppCompatActivity {
    @BindView(R.id.chatbox_send)
    DTStoreSendButton chatboxSend;
    @BindView(R.id.chatbox_message)
    DTStoreEditView chatboxMessage;
    @BindView(R.id.bv_messagetext)
    DTStoreMessageView bvMessagetext;
    @BindView(R.id.chat_msg_input_box)
    DTStoreKeyboard chatMsgInputBox;
    private DongtuStore bqmm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_bqacivity);
        // Binding must come before init, because init passes the bound chatboxMessage and
        // chatMsgInputBox views to bqmm.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        bqmm.setEditText(chatboxMessage);
        bqmm.setKeyboard(chatMsgInputBox);
        bqmm.load();
    }


    @OnClick({R.id.chatbox_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.chatbox_send:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        bqmm.destroy();
        super.onDestroy();
    }
}
