/*
 * Connects LiveMainActivity's right image view to its field and sends clicks on both right and
 * pre_v_back to onViewClicked, passing the clicked view. Both views are kept here so unbind can
 * remove their listeners.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class LiveMainActivity_ViewBinding implements Unbinder {
  private LiveMainActivity target;

  private View view7f090363;

  private View view7f0903b2;

  public LiveMainActivity_ViewBinding(LiveMainActivity target) {
    // The decor view is the lookup root, so the layout must be in place first.
    this(target, target.getWindow().getDecorView());
  }

  public LiveMainActivity_ViewBinding(final LiveMainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    view7f090363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // pre_v_back has a listener but no activity field.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "method 'onViewClicked'");
    view7f0903b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LiveMainActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.right = null;

    // Each listener captures the activity, so both are cleared before the view references are
    // dropped.
    view7f090363.setOnClickListener(null);
    view7f090363 = null;
    view7f0903b2.setOnClickListener(null);
    view7f0903b2 = null;
  }
}
