/*
 * Binds GlobalRoamingActivity's views in the ButterKnife pattern. The constructor looks up each
 * required view in the given root and assigns it to the activity's package-visible field. For
 * img_go, right and right2 it also installs a debouncing listener that forwards to the activity's
 * onClick. The clicked views are kept in fields so unbind can clear their listeners along with the
 * activity's view fields, and a second unbind throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class GlobalRoamingActivity_ViewBinding implements Unbinder {
  private GlobalRoamingActivity target;

  private View imgGoClickView;
  private View rightClickView;
  private View right2ClickView;

  @UiThread
  public GlobalRoamingActivity_ViewBinding(GlobalRoamingActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlobalRoamingActivity_ViewBinding(final GlobalRoamingActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the ID is missing from the layout, naming the field in the
    // message.
    target.img_diqiu = Utils.findRequiredViewAsType(source, R.id.img_diqiu, "field 'img_diqiu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_go, "field 'img_go' and method 'onClick'");
    target.img_go = Utils.castView(view, R.id.img_go, "field 'img_go'", ImageView.class);
    imgGoClickView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before its re-enable runs on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.img_fly = Utils.findRequiredViewAsType(source, R.id.img_fly, "field 'img_fly'", ImageView.class);
    target.txt_city = Utils.findRequiredViewAsType(source, R.id.txt_city, "field 'txt_city'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    rightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right2, "field 'right2' and method 'onClick'");
    target.right2 = Utils.castView(view, R.id.right2, "field 'right2'", ImageView.class);
    right2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalRoamingActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_diqiu = null;
    target.img_go = null;
    target.img_fly = null;
    target.txt_city = null;
    target.right = null;
    target.right2 = null;

    // Removing the listeners drops their references to the activity.
    imgGoClickView.setOnClickListener(null);
    imgGoClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    right2ClickView.setOnClickListener(null);
    right2ClickView = null;
  }
}
