/*
 * Looks up the activity's refresh layout, list and right-hand image in a view tree, assigns them
 * to the activity's fields, and routes taps on the image to the activity's onClick. The
 * constructor does all the lookups at once and keeps the image view. Unbind later clears the same
 * fields and detaches the click listener, and may be called only once.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.RefreshAndLoad.PullToRefreshLayout;

public class GlobalRoamingUserListActivity_ViewBinding implements Unbinder {
  private GlobalRoamingUserListActivity target;

  private View rightView;

  public GlobalRoamingUserListActivity_ViewBinding(GlobalRoamingUserListActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public GlobalRoamingUserListActivity_ViewBinding(final GlobalRoamingUserListActivity target,
      View source) {
    this.target = target;

    View view;
    target.plContent = Utils.findRequiredViewAsType(source, R.id.user_refresh, "field 'plContent'", PullToRefreshLayout.class);
    target.lv_content = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lv_content'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GlobalRoamingUserListActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plContent = null;
    target.lv_content = null;
    target.right = null;

    rightView.setOnClickListener(null);
    rightView = null;
  }
}
