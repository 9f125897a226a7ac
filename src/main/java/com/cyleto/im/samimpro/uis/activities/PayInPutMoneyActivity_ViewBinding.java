/*
 * Connects PayInPutMoneyActivity's annotated fields and click handler to views under a root view,
 * and undoes this in unbind. The one-argument constructor uses the window's decor view as that
 * root. A required view that is missing or of the wrong type makes the lookup throw, with the
 * quoted field description in the message. Both clickable views send clicks through debouncing
 * listeners to onViewClicked.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class PayInPutMoneyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the bindings as released.
   */
  private PayInPutMoneyActivity target;

  private View preVBackView;

  private View btSureView;

  public PayInPutMoneyActivity_ViewBinding(PayInPutMoneyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayInPutMoneyActivity_ViewBinding(final PayInPutMoneyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    // Kept only so unbind can detach the listener later.
    preVBackView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap on a
    // button triggers its action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tvdiscrible, "field 'username'", TextView.class);
    target.edit_money = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'edit_money'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_sure, "field 'bt_sure' and method 'onViewClicked'");
    target.bt_sure = Utils.castView(view, R.id.bt_sure, "field 'bt_sure'", Button.class);
    btSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PayInPutMoneyActivity target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.imgIcon = null;
    target.username = null;
    target.edit_money = null;
    target.bt_sure = null;

    // Detaching the listeners drops their references to the activity held through the anonymous
    // classes.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
    btSureView.setOnClickListener(null);
    btSureView = null;
  }
}
