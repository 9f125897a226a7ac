/*
 * Connects LaboratoryActivity's two RelativeLayout rows, relative_look and relative_search, to the
 * activity's fields and routes clicks on either row to its onClick. Each row is also kept in a
 * field here so unbind can remove its listener after nulling the activity's references.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class LaboratoryActivity_ViewBinding implements Unbinder {
  private LaboratoryActivity target;

  private View view7f09017c;

  private View view7f09017b;

  public LaboratoryActivity_ViewBinding(LaboratoryActivity target) {
    // The decor view is the lookup root, so call this only after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public LaboratoryActivity_ViewBinding(final LaboratoryActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception if the id is missing or the view is not a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.relative_look, "field 'relative_look' and method 'onClick'");
    target.relative_look = Utils.castView(view, R.id.relative_look, "field 'relative_look'", RelativeLayout.class);
    view7f09017c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_search, "field 'relative_search' and method 'onClick'");
    target.relative_search = Utils.castView(view, R.id.relative_search, "field 'relative_search'", RelativeLayout.class);
    view7f09017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LaboratoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relative_look = null;
    target.relative_search = null;

    // Listeners are removed because each one captures target.
    view7f09017c.setOnClickListener(null);
    view7f09017c = null;
    view7f09017b.setOnClickListener(null);
    view7f09017b = null;
  }
}
