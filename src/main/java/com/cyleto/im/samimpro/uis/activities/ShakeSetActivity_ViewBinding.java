/*
 * Routes clicks on ShakeSetActivity's two rows to the activity's onClick, and binds no fields.
 * Both row views are kept in fields so unbind can remove their listeners. The constructor must run
 * before unbind, and unbind may run only once.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds ShakeSetActivity's two rows (people who greeted, shake history) to onClick.
 */
public class ShakeSetActivity_ViewBinding implements Unbinder {
  private ShakeSetActivity target;

  private View viewGreeter;

  private View viewHistory;

  public ShakeSetActivity_ViewBinding(ShakeSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShakeSetActivity_ViewBinding(final ShakeSetActivity target, View source) {
    this.target = target;

    View view;
    // Both rows share one handler, so onClick must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.ll_greeter_people, "method 'onClick'");
    viewGreeter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shake_history, "method 'onClick'");
    viewHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unlike the other bindings, this checks and clears the field directly, since there are no
    // target fields to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners releases the references to the activity held in the anonymous
    // listeners.
    viewGreeter.setOnClickListener(null);
    viewGreeter = null;
    viewHistory.setOnClickListener(null);
    viewHistory = null;
  }
}
