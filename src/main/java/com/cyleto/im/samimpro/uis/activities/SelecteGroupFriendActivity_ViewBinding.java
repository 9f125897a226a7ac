/*
 * Looks up the views of a SelecteGroupFriendActivity layout, stores them in the activity's fields
 * and sends taps on the back image and the ok text to the activity's onClick. The constructor must
 * run before the activity uses those fields. unbind reverses the work: it nulls every bound field
 * and detaches both click listeners. It may run only once, and a second call throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.widgets.sidebar.SideBar;

public class SelecteGroupFriendActivity_ViewBinding implements Unbinder {
  private SelecteGroupFriendActivity target;

  /**
   * Kept so unbind can detach the back image's click listener; the field below plays the same role
   * for ok.
   */
  private View view2131297205;

  private View view2131297152;

  public SelecteGroupFriendActivity_ViewBinding(SelecteGroupFriendActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public SelecteGroupFriendActivity_ViewBinding(final SelecteGroupFriendActivity target,
                                                View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no view with this id; the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view2131297205 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get no click handler, so a single typed lookup binds each one.
    target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_friend, "field 'list_friend'", RecyclerView.class);
    target.friend_dialog = Utils.findRequiredViewAsType(source, R.id.friend_dialog, "field 'friend_dialog'", TextView.class);
    target.friend_sidebar = Utils.findRequiredViewAsType(source, R.id.friend_sidebar, "field 'friend_sidebar'", SideBar.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view2131297152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.search_edit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'search_edit'", EditText.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SelecteGroupFriendActivity target = this.target;
    // The first call clears target, so any later call fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.list_friend = null;
    target.friend_dialog = null;
    target.friend_sidebar = null;
    target.ok = null;
    target.search_edit = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners drops their references to the activity, which the anonymous classes
    // captured.
    view2131297205.setOnClickListener(null);
    view2131297205 = null;
    view2131297152.setOnClickListener(null);
    view2131297152 = null;
  }
}
