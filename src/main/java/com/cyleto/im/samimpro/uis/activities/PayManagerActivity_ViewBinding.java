/*
 * Gives the set-pay-password row a debounced click listener that forwards to
 * PayManagerActivity.onClick. No view is stored in the activity, so unbind only detaches that one
 * listener and drops its own references.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Routes PayManagerActivity's set-pay-password row to its onClick.
 */
public class PayManagerActivity_ViewBinding implements Unbinder {
  private PayManagerActivity target;

  /**
   * The only reference to the row, kept so unbind can detach the listener.
   */
  private View view_relative_set_paypass;

  public PayManagerActivity_ViewBinding(PayManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayManagerActivity_ViewBinding(final PayManagerActivity target, View source) {
    this.target = target;

    View view;
    // The description names only the method because no field is bound; a missing row fails
    // construction with this text.
    view = Utils.findRequiredView(source, R.id.relative_set_paypass, "method 'onClick'");
    view_relative_set_paypass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayManagerActivity target = this.target;
    // A second unbind throws here instead of touching the row again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view_relative_set_paypass.setOnClickListener(null);
    view_relative_set_paypass = null;
  }
}
