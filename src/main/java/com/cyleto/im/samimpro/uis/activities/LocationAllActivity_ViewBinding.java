/*
 * Connects LocationAllActivity to its layout by finding the map view and location button under a
 * source view and storing them in the activity's fields. Button clicks go through a debouncing
 * listener to the activity's onClick. unbind clears those fields and the listener, and a second
 * call throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.cyleto.im.samimpro.R;

public class LocationAllActivity_ViewBinding implements Unbinder {
  private LocationAllActivity target;

  private View locationBtView;

  public LocationAllActivity_ViewBinding(LocationAllActivity target) {
    // Without an explicit source view, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LocationAllActivity_ViewBinding(final LocationAllActivity target, View source) {
    this.target = target;

    View view;
    target.gaodemapView = Utils.findRequiredViewAsType(source, R.id.gaodemapView, "field 'gaodemapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.location_bt, "field 'location_bt' and method 'onClick'");
    target.location_bt = Utils.castView(view, R.id.location_bt, "field 'location_bt'", ImageView.class);
    // Kept so unbind can detach the click listener later.
    locationBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LocationAllActivity target = this.target;
    // A null target means bindings were already cleared, so repeated unbinds fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gaodemapView = null;
    target.location_bt = null;

    locationBtView.setOnClickListener(null);
    locationBtView = null;
  }
}
