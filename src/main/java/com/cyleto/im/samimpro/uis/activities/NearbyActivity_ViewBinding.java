/*
 * Finds NearbyActivity's list, empty-list text, back image and right image in source and assigns
 * them to its fields. The back and right images both send clicks to the activity's single onClick,
 * which must tell them apart by id. Each of the two is also kept in a view field so unbind can
 * remove its listener. unbind clears target first, so a second call throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds NearbyActivity's list, empty text and title bar; back and the filter menu button go to
 * onClick.
 */
public class NearbyActivity_ViewBinding implements Unbinder {
  private NearbyActivity target;

  private View viewBack;

  private View viewRight;

  public NearbyActivity_ViewBinding(NearbyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NearbyActivity_ViewBinding(final NearbyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is missing or the view is the wrong type;
    // recyclerview must be a RecyclerView.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tvnonearby = Utils.findRequiredViewAsType(source, R.id.tv_no_nearby, "field 'tvnonearby'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    viewBack = view;
    // Debounced, so a quick double tap on back normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NearbyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's fields are null, so the activity must not touch them once unbound.
    target.recyclerview = null;
    target.tvnonearby = null;
    target.preVBack = null;
    target.right = null;

    // Detaching the anonymous listeners drops the views' reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
