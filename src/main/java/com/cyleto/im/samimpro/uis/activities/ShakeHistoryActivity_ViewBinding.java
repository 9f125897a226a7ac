/*
 * Binds the list, back button, ok button and pull-to-refresh container of the shared phone-users
 * layout into ShakeHistoryActivity's fields. Clicks on back and ok are routed to the activity's
 * onClick. unbind clears the fields and detaches both listeners, and throws if it is called a
 * second time.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.RefreshAndLoad.PullToRefreshLayout;

public class ShakeHistoryActivity_ViewBinding implements Unbinder {
  private ShakeHistoryActivity target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View view7f0903b5;

  private View view7f090380;

  public ShakeHistoryActivity_ViewBinding(ShakeHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShakeHistoryActivity_ViewBinding(final ShakeHistoryActivity target, View source) {
    this.target = target;

    View view;
    // The layout's list id is list_phone_user; the activity's list_friend field is bound to it.
    target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_phone_user, "field 'list_friend'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'pre_v_back' and method 'onClick'");
    target.pre_v_back = Utils.castView(view, R.id.pre_v_back, "field 'pre_v_back'", ImageView.class);
    view7f0903b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view7f090380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The refresh container is looked up and cast in one step because it needs no click listener.
    target.plContent = Utils.findRequiredViewAsType(source, R.id.phone_constant_refresh, "field 'plContent'", PullToRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ShakeHistoryActivity target = this.target;
    // Nulling target right after this check makes any later call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_friend = null;
    target.pre_v_back = null;
    target.ok = null;
    target.plContent = null;

    view7f0903b5.setOnClickListener(null);
    view7f0903b5 = null;
    view7f090380.setOnClickListener(null);
    view7f090380 = null;
  }
}
