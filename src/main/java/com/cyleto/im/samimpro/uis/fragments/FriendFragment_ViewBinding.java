/*
 * Connects FriendFragment's list_friend, dialog and go_search fields to views in the inflated
 * layout. It also routes go_search clicks to target.onClick through a debouncing listener. unbind
 * clears those fields and the listener.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class FriendFragment_ViewBinding implements Unbinder {
  private FriendFragment target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View view2131296643;

  public FriendFragment_ViewBinding(final FriendFragment target, View source) {
    this.target = target;

    View view;
    target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_friend, "field 'list_friend'", RecyclerView.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.friend_dialog, "field 'dialog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_search, "field 'go_search' and method 'onClick'");
    target.go_search = Utils.castView(view, R.id.go_search, "field 'go_search'", LinearLayout.class);
    view2131296643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    final FriendFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_friend = null;
    target.dialog = null;
    target.go_search = null;

    view2131296643.setOnClickListener(null);
    view2131296643 = null;
  }
}
