/*
 * Connects ShakeSayHelloActivity's greeting EditText and send TextView to the layout, and passes
 * clicks on the send view to the activity's onClick. The view is kept in viewOk so unbind can
 * remove its listener. The fields are set in the constructor and cleared by a single unbind call.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds ShakeSayHelloActivity's greeting text and its send button (ok), which goes to onClick.
 */
public class ShakeSayHelloActivity_ViewBinding implements Unbinder {
  private ShakeSayHelloActivity target;

  private View viewOk;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public ShakeSayHelloActivity_ViewBinding(ShakeSayHelloActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShakeSayHelloActivity_ViewBinding(final ShakeSayHelloActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, so the activity
    // never gets a null field.
    target.tv_say_hello = Utils.findRequiredViewAsType(source, R.id.tv_say_hello, "field 'tv_say_hello'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    viewOk = view;
    // Butter Knife's DebouncingOnClickListener drops repeat clicks that come within its short
    // window, so one tap produces one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShakeSayHelloActivity target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_say_hello = null;
    target.ok = null;

    // Removing the listener stops a retained view from holding a reference to the activity.
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
