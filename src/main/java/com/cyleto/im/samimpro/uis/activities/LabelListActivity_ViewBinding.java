/*
 * Connects LabelListActivity to its layout through ButterKnife. recycler_view, txt_add_label and
 * ok are found by id and stored in the activity's fields. Clicks on txt_add_label and ok both go
 * to onViewClicked, passing the clicked view. unbind reverses this once, nulling the fields and
 * removing both listeners.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class LabelListActivity_ViewBinding implements Unbinder {
  private LabelListActivity target;

  private View view7f09036a;

  private View view7f0900ef;

  public LabelListActivity_ViewBinding(LabelListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LabelListActivity_ViewBinding(final LabelListActivity target, View source) {
    this.target = target;

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    // This is a required lookup: a missing id throws with this description, and castView throws
    // for a view that is not a TextView.
    view = Utils.findRequiredView(source, R.id.txt_add_label, "field 'txt_add_label' and method 'onViewClicked'");
    target.txt_add_label = Utils.castView(view, R.id.txt_add_label, "field 'txt_add_label'", TextView.class);
    view7f09036a = view;
    // The debouncing listener ignores rapid repeat clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view7f0900ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LabelListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;
    target.txt_add_label = null;
    target.ok = null;

    view7f09036a.setOnClickListener(null);
    view7f09036a = null;
    view7f0900ef.setOnClickListener(null);
    view7f0900ef = null;
  }
}
