/*
 * Connects GroupZhenZhenActivity's head image, name text and two layouts to views found in a root
 * view, and sends clicks on ll_no and ll_go to the activity's onClick. unbind undoes both: it
 * clears the fields and removes the listeners.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds GroupZhenZhenActivity's head, name and its two buttons (ignore, open the group) to onClick.
 */
public class GroupZhenZhenActivity_ViewBinding implements Unbinder {
  private GroupZhenZhenActivity target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  private View viewNo;

  private View viewGo;

  public GroupZhenZhenActivity_ViewBinding(GroupZhenZhenActivity target) {
    // With only the activity given, its window's decor view is used as the root.
    this(target, target.getWindow().getDecorView());
  }

  public GroupZhenZhenActivity_ViewBinding(final GroupZhenZhenActivity target, View source) {
    this.target = target;

    View view;
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // A required lookup throws when the id is missing from the layout, naming the field and method
    // in its message.
    view = Utils.findRequiredView(source, R.id.ll_no, "field 'll_no' and method 'onClick'");
    target.ll_no = Utils.castView(view, R.id.ll_no, "field 'll_no'", LinearLayout.class);
    viewNo = view;
    // Both layouts hand the tapped view to the same target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_go, "field 'll_go' and method 'onClick'");
    target.ll_go = Utils.castView(view, R.id.ll_go, "field 'll_go'", LinearLayout.class);
    viewGo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupZhenZhenActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.tv_name = null;
    target.ll_no = null;
    target.ll_go = null;

    // Listeners are removed before the view references are dropped, so the views stop calling into
    // the cleared activity.
    viewNo.setOnClickListener(null);
    viewNo = null;
    viewGo.setOnClickListener(null);
    viewGo = null;
  }
}
