/*
 * Butter Knife binding: the constructor looks up group_list in the source view, checks that it is
 * a RecyclerView and stores it in the fragment's groupList. unbind() clears that field and drops
 * the target, so a second unbind() throws IllegalStateException.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the group list of the groups tab.
 */
public class GroudFragment_ViewBinding implements Unbinder {
  private GroudFragment target;

  public GroudFragment_ViewBinding(final GroudFragment target, View source) {
    this.target = target;

    target.groupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroudFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupList = null;
  }
}
