/*
 * Butter Knife binding for SendRedKLFragment. The constructor finds each required view by id,
 * casts it and assigns it to the fragment's fields, and it routes taps on send to the fragment's
 * onClick through a debouncing listener. unbind() clears those fields, removes the listener from
 * the remembered send view and drops the target, so a second unbind() throws
 * IllegalStateException.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SendRedKLFragment_ViewBinding implements Unbinder {
  private SendRedKLFragment target;

  /**
   * Keeps the send view so unbind() can still remove its listener after the fragment's field is
   * cleared.
   */
  private View view2131297411;

  public SendRedKLFragment_ViewBinding(final SendRedKLFragment target, View source) {
    this.target = target;

    View view;
    target.sendMoney = Utils.findRequiredViewAsType(source, R.id.edit_sendMoney, "field 'sendMoney'", EditText.class);
    // Looked up once as a plain View so the same reference serves both the send field and the
    // click wiring.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onClick'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    view2131297411 = view;
    // The debouncing listener drops rapid repeated taps, so a double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sum_money = Utils.findRequiredViewAsType(source, R.id.sum_money, "field 'sum_money'", TextView.class);
    target.edit_count = Utils.findRequiredViewAsType(source, R.id.edit_count, "field 'edit_count'", EditText.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.linear_count = Utils.findRequiredViewAsType(source, R.id.linear_count, "field 'linear_count'", LinearLayout.class);
    target.EDIT_KL = Utils.findRequiredViewAsType(source, R.id.edit_KL, "field 'EDIT_KL'", EditText.class);
  }

  @Override
  public void unbind() {
    SendRedKLFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMoney = null;
    target.send = null;
    target.sum_money = null;
    target.edit_count = null;
    target.tvBalance = null;
    target.linear_count = null;
    target.EDIT_KL = null;

    // Removing the listener stops the view from holding the anonymous class that references the
    // fragment.
    view2131297411.setOnClickListener(null);
    view2131297411 = null;
  }
}
