/*
 * Butter Knife binding for GroupBrifeEditActivity. It assigns the ok text view and the edit_brife
 * field from the given root and forwards debounced ok clicks to onClick. unbind clears both fields
 * and that listener.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the description editor; the finish button goes to the activity's onClick.
 */
public class GroupBrifeEditActivity_ViewBinding implements Unbinder {
  private GroupBrifeEditActivity target;

  /**
   * The only clickable view, held so unbind can remove its listener.
   */
  private View view_ok;

  public GroupBrifeEditActivity_ViewBinding(GroupBrifeEditActivity target) {
    // Binds from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GroupBrifeEditActivity_ViewBinding(final GroupBrifeEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view_ok = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The editor is only looked up as an EditText and gets no listener.
    target.edit_brife = Utils.findRequiredViewAsType(source, R.id.edit_brife, "field 'edit_brife'", EditText.class);
  }

  @Override
  public void unbind() {
    GroupBrifeEditActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ok = null;
    target.edit_brife = null;

    view_ok.setOnClickListener(null);
    view_ok = null;
  }
}
