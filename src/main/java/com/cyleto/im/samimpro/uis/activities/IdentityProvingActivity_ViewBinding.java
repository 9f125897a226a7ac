/*
 * Connects IdentityProvingActivity's mobile and auth-code inputs, get-code text and next button to
 * views found in a root view. Taps on get-code and next are routed to the activity's onClick, and
 * unbind clears the fields and removes those listeners.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds IdentityProvingActivity's fields; get-code and next go to its onClick.
 */
public class IdentityProvingActivity_ViewBinding implements Unbinder {
  private IdentityProvingActivity target;

  /**
   * Kept so that unbind can detach the listener from the exact view it was set on.
   */
  private View view_get_auth_code;

  private View view_next;

  public IdentityProvingActivity_ViewBinding(IdentityProvingActivity target) {
    // With only the activity given, its window's decor view is used as the root.
    this(target, target.getWindow().getDecorView());
  }

  public IdentityProvingActivity_ViewBinding(final IdentityProvingActivity target, View source) {
    this.target = target;

    View view;
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", EditText.class);
    // The view is first found as a plain View to carry the listener, then cast into the TextView
    // field; a missing id throws, naming the field.
    view = Utils.findRequiredView(source, R.id.get_auth_code, "field 'getAuthCode' and method 'onClick'");
    target.getAuthCode = Utils.castView(view, R.id.get_auth_code, "field 'getAuthCode'", TextView.class);
    view_get_auth_code = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    view_next = view;
    // Next uses the same debounced listener and the same onClick as get-code.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IdentityProvingActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobile = null;
    target.authCode = null;
    target.getAuthCode = null;
    target.next = null;

    // Listeners are cleared before the references are dropped, so neither view calls into the
    // unbound activity.
    view_get_auth_code.setOnClickListener(null);
    view_get_auth_code = null;
    view_next.setOnClickListener(null);
    view_next = null;
  }
}
