/*
 * Connects LiangSelecterIMActivity's preVBack image, recycler_view list and ok text view to the
 * activity's fields, and routes clicks on ok to onClick. Only ok gets a listener, so it is the one
 * view kept here for unbind to detach.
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

public class LiangSelecterIMActivity_ViewBinding implements Unbinder {
  private LiangSelecterIMActivity target;

  private View view7f0900ef;

  public LiangSelecterIMActivity_ViewBinding(LiangSelecterIMActivity target) {
    // The decor view is the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public LiangSelecterIMActivity_ViewBinding(final LiangSelecterIMActivity target, View source) {
    this.target = target;

    View view;
    target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    // A missing ok, or a view under that id that is not a TextView, throws with this description.
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view7f0900ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LiangSelecterIMActivity target = this.target;
    // A second unbind throws here because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.recycler_view = null;
    target.ok = null;

    view7f0900ef.setOnClickListener(null);
    view7f0900ef = null;
  }
}
