/*
 * Connects LocationActivity's layout views to its fields and routes clicks on the back, right and
 * ok views to target.onClick. The constructor looks up each view by id, failing if one is missing
 * or has another type, and keeps the three clickable views so unbind can later detach their
 * listeners. unbind clears every field it set and may run only once.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.view.EditTextWithDel;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;

public class LocationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that bindings were already cleared.
   */
  private LocationActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View view2131297205;

  private View view2131297342;

  private View view2131297152;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view2131297205 = view;
    // The debouncing listener ignores a second click arriving before the first has been handled,
    // then forwards to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    view2131297342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view2131297152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ids differ from the field names: recyclerview comes from R.id.nearby and
    // searchrecyclerview from R.id.serchrecyclerview.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.nearby, "field 'recyclerview'", PullToRefreshRecyclerView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", EditTextWithDel.class);
    target.gaodemapView = Utils.findRequiredViewAsType(source, R.id.gaodemapView, "field 'gaodemapView'", MapView.class);
    target.loadbar = Utils.findRequiredViewAsType(source, R.id.loadbar, "field 'loadbar'", ProgressBar.class);
    target.loadview = Utils.findRequiredViewAsType(source, R.id.loadview, "field 'loadview'", RelativeLayout.class);
    target.searchrecyclerview = Utils.findRequiredViewAsType(source, R.id.serchrecyclerview, "field 'searchrecyclerview'", PullToRefreshRecyclerView.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null; fields are cleared
   * before listeners are detached.
   */
  @Override
  @CallSuper
  public void unbind() {
    LocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.preTvTitle = null;
    target.right = null;
    target.ok = null;
    target.recyclerview = null;
    target.img = null;
    target.edittext = null;
    target.gaodemapView = null;
    target.loadbar = null;
    target.loadview = null;
    target.searchrecyclerview = null;

    // Removing the listeners drops each view's reference to the activity through the anonymous
    // click handler.
    view2131297205.setOnClickListener(null);
    view2131297205 = null;
    view2131297342.setOnClickListener(null);
    view2131297342 = null;
    view2131297152.setOnClickListener(null);
    view2131297152 = null;
  }
}
