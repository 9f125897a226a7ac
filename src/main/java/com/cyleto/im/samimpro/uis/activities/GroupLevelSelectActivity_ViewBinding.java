/*
 * Connects GroupLevelSelectActivity's recycler_view field to the view with that id inside a given
 * root view, and clears the field again on unbind.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the level list.
 */
public class GroupLevelSelectActivity_ViewBinding implements Unbinder {
  private GroupLevelSelectActivity target;


  public GroupLevelSelectActivity_ViewBinding(GroupLevelSelectActivity target) {
    // With only the activity given, its window's decor view is the root, so the whole content
    // layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public GroupLevelSelectActivity_ViewBinding(final GroupLevelSelectActivity target, View source) {
    this.target = target;

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupLevelSelectActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;

  }
}
