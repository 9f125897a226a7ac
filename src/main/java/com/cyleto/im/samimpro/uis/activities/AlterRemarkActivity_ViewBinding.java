/*
 * Connects AlterRemarkActivity's view fields to the views in its layout and wires click handling,
 * following ButterKnife's Unbinder contract. The constructor looks up each view by id under the
 * source view, fails if one is missing, and assigns it to the target. The commit, back and label
 * views also get a listener that forwards to target.onClick. unbind clears the fields and
 * listeners and may be called only once.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class AlterRemarkActivity_ViewBinding implements Unbinder {
  private AlterRemarkActivity target;

  private View view2131297345;

  private View view2131296888;

  private View view2131296950;

  /**
   * The window's decor view is the lookup root, so the activity's layout must already be set when
   * this runs.
   */
  public AlterRemarkActivity_ViewBinding(AlterRemarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlterRemarkActivity_ViewBinding(final AlterRemarkActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_commit, "field 'commit' and method 'onClick'");
    target.commit = Utils.castView(view, R.id.right_commit, "field 'commit'", TextView.class);
    // Kept so that unbind can remove the listener from exactly this view.
    view2131297345 = view;
    // DebouncingOnClickListener merges rapid repeat taps into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.alterEdit = Utils.findRequiredViewAsType(source, R.id.alter_edit, "field 'alterEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.left_back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.left_back, "field 'back'", ImageView.class);
    view2131296888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_label, "field 'linear_label' and method 'onClick'");
    target.linear_label = Utils.castView(view, R.id.linear_label, "field 'linear_label'", LinearLayout.class);
    view2131296950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.txt_label = Utils.findRequiredViewAsType(source, R.id.txt_label, "field 'txt_label'", TextView.class);
  }

  @Override
  public void unbind() {
    AlterRemarkActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.commit = null;
    target.alterEdit = null;
    target.back = null;
    target.linear_label = null;
    target.txt_label = null;

    view2131297345.setOnClickListener(null);
    view2131297345 = null;
    view2131296888.setOnClickListener(null);
    view2131296888 = null;
    view2131296950.setOnClickListener(null);
    view2131296950 = null;
  }
}
