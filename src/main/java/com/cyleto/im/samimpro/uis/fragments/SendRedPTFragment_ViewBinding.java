/*
 * Butter Knife binding for SendRedPTFragment. The constructor casts the required views into the
 * fragment's fields and routes taps on send to the fragment's onClick through a debouncing
 * listener. unbind() nulls those fields, detaches that listener and drops the target, so calling
 * it twice throws IllegalStateException.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SendRedPTFragment_ViewBinding implements Unbinder {
  private SendRedPTFragment target;

  /**
   * Remembers the send view so its listener can be removed after the fragment's send field is
   * cleared.
   */
  private View view2131297411;

  public SendRedPTFragment_ViewBinding(final SendRedPTFragment target, View source) {
    this.target = target;

    View view;
    target.sendMoney = Utils.findRequiredViewAsType(source, R.id.edit_sendMoney, "field 'sendMoney'", EditText.class);
    target.edit_message = Utils.findRequiredViewAsType(source, R.id.edit_message, "field 'edit_message'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onClick'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    view2131297411 = view;
    // The debouncing listener drops rapid repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sum_money = Utils.findRequiredViewAsType(source, R.id.sum_money, "field 'sum_money'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
  }

  @Override
  public void unbind() {
    SendRedPTFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMoney = null;
    target.edit_message = null;
    target.send = null;
    target.sum_money = null;
    target.tvBalance = null;

    // Detaching the listener ends the view's reference to the fragment through the anonymous
    // class.
    view2131297411.setOnClickListener(null);
    view2131297411 = null;
  }
}
