/*
 * Connects ContactActivity to its layout through ButterKnife. The constructor finds the contact
 * list, the back button and the refresh layout, stores them in the activity's fields, and sends
 * back-button clicks to onClick through a debouncing listener. unbind() clears the three fields
 * and the listener; calling it a second time throws IllegalStateException.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.RefreshAndLoad.PullToRefreshLayout;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  private View preVBackView;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_phone_user, "field 'list_friend'", RecyclerView.class);
    // Only the back button gets a click listener; the list and refresh layout are just assigned.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'pre_v_back' and method 'onClick'");
    target.pre_v_back = Utils.castView(view, R.id.pre_v_back, "field 'pre_v_back'", ImageView.class);
    preVBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.plContent = Utils.findRequiredViewAsType(source, R.id.phone_constant_refresh, "field 'plContent'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_friend = null;
    target.pre_v_back = null;
    target.plContent = null;

    // Detaching the listener drops the view's reference back to the activity.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
  }
}
