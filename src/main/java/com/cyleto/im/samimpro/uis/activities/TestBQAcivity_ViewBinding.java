/*
 * Binds TestBQAcivity's send button, message edit view, message view and keyboard from the DTStore
 * widgets, and passes send clicks to onViewClicked. The send view is kept so unbind can remove its
 * listener. unbind nulls all four fields and may run only once.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.cyleto.im.samimpro.R;
import com.dongtu.store.widget.DTStoreEditView;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.dongtu.store.widget.DTStoreMessageView;
import com.dongtu.store.widget.DTStoreSendButton;
import java.lang.IllegalStateException;
import java.lang.Override;

public class TestBQAcivity_ViewBinding implements Unbinder {
  private TestBQAcivity target;

  /**
   * Holds the send view only so unbind can detach its click listener.
   */
  private View view2131296420;

  @UiThread
  public TestBQAcivity_ViewBinding(TestBQAcivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestBQAcivity_ViewBinding(final TestBQAcivity target, View source) {
    this.target = target;

    View view;
    // The send button is both a field and a click source, so it is looked up once and then cast to
    // DTStoreSendButton.
    view = Utils.findRequiredView(source, R.id.chatbox_send, "field 'chatboxSend' and method 'onViewClicked'");
    target.chatboxSend = Utils.castView(view, R.id.chatbox_send, "field 'chatboxSend'", DTStoreSendButton.class);
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A missing id or the wrong widget type throws here, during binding.
    target.chatboxMessage = Utils.findRequiredViewAsType(source, R.id.chatbox_message, "field 'chatboxMessage'", DTStoreEditView.class);
    target.bvMessagetext = Utils.findRequiredViewAsType(source, R.id.bv_messagetext, "field 'bvMessagetext'", DTStoreMessageView.class);
    target.chatMsgInputBox = Utils.findRequiredViewAsType(source, R.id.chat_msg_input_box, "field 'chatMsgInputBox'", DTStoreKeyboard.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestBQAcivity target = this.target;
    // A repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatboxSend = null;
    target.chatboxMessage = null;
    target.bvMessagetext = null;
    target.chatMsgInputBox = null;

    view2131296420.setOnClickListener(null);
    view2131296420 = null;
  }
}
