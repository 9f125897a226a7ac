/*
 * Binds a PayActivity's views from its layout into the activity's fields, and routes taps on the
 * back arrow and the confirm button to the activity's onViewClicked. Each tap goes through a
 * debouncing listener. The constructor looks up each view by id and throws at once if a view is
 * missing or has the wrong type. unbind must be called afterwards: it nulls the fields and
 * detaches both listeners, and a second call throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds PayActivity's views and sends back and confirm clicks to onViewClicked.
 */
public class PayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null target means the bindings were already released.
   */
  private PayActivity target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View preVBackView;

  private View btSureView;

  public PayActivity_ViewBinding(PayActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description becomes part of the error text if the id is not in the layout, which
    // makes construction fail at once.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    preVBackView = view;
    // The debouncing listener drops repeated taps that arrive before the pending one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPayorGet = Utils.findRequiredViewAsType(source, R.id.tv_payorget, "field 'tvPayorGet'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.tvdiscrible = Utils.findRequiredViewAsType(source, R.id.tvdiscrible, "field 'tvdiscrible'", TextView.class);
    target.tvAmout = Utils.findRequiredViewAsType(source, R.id.tv_amout, "field 'tvAmout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_sure, "field 'btSure' and method 'onViewClicked'");
    target.btSure = Utils.castView(view, R.id.bt_sure, "field 'btSure'", Button.class);
    btSureView = view;
    // Shares onViewClicked with the back arrow; the activity tells the two apart by the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", LinearLayout.class);
    target.view2 = Utils.findRequiredViewAsType(source, R.id.view2, "field 'view2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields on an activity this
    // binding no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.tvTitle = null;
    target.tvPayorGet = null;
    target.imgIcon = null;
    target.tvdiscrible = null;
    target.tvAmout = null;
    target.btSure = null;
    target.tvBalance = null;
    target.view1 = null;
    target.view2 = null;

    // The views are still in the window after the fields are cleared, so their listeners are
    // detached to stop later taps from reaching target.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
    btSureView.setOnClickListener(null);
    btSureView = null;
  }
}
