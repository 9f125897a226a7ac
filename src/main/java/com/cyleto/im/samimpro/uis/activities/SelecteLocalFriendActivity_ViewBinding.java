/*
 * Looks up the views of a SelecteLocalFriendActivity layout, stores them in its fields and sends
 * taps on three of them to the activity's onClick: the back image, ok and selectorGroup. The
 * binding must be built before initViews reads those fields. unbind nulls every bound field,
 * including search_edit and swipeRefreshWidget, and detaches all three listeners. It may run only
 * once, and a second call throws IllegalStateException.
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

public class SelecteLocalFriendActivity_ViewBinding implements Unbinder {
  private SelecteLocalFriendActivity target;

  private View view2131297205;

  private View view2131297152;

  /**
   * Holds the selectorGroup view so unbind can detach its listener, as the two fields above do for
   * back and ok.
   */
  private View view2131297410;

  public SelecteLocalFriendActivity_ViewBinding(SelecteLocalFriendActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public SelecteLocalFriendActivity_ViewBinding(final SelecteLocalFriendActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view2131297205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    target.swipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'", SwipeRefreshLayout.class);
    // selectorGroup must exist in the layout even though the activity only makes it visible when a
    // non-zero tag is passed.
    view = Utils.findRequiredView(source, R.id.selector_group, "field 'selectorGroup' and method 'onClick'");
    target.selectorGroup = Utils.castView(view, R.id.selector_group, "field 'selectorGroup'", TextView.class);
    view2131297410 = view;
    // Debounced like the others, so a double tap on selectorGroup opens the group chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelecteLocalFriendActivity target = this.target;
    // target is cleared on the first call, so a second unbind fails here rather than touching
    // nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.list_friend = null;
    target.friend_dialog = null;
    target.friend_sidebar = null;
    target.ok = null;
    target.search_edit = null;
    target.swipeRefreshWidget = null;
    target.selectorGroup = null;

    view2131297205.setOnClickListener(null);
    view2131297205 = null;
    view2131297152.setOnClickListener(null);
    view2131297152 = null;
    // Detaching the listener releases the anonymous class's reference to the activity before the
    // view field is cleared.
    view2131297410.setOnClickListener(null);
    view2131297410 = null;
  }
}
