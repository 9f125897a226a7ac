/*
 * Connects LiangSelecterPayTypeActivity's preVBack, txt_price and radio_wx views to the activity's
 * fields and sends clicks on the register view to onClick. No activity field is set for register;
 * the view is kept only here so unbind can remove its listener.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class LiangSelecterPayTypeActivity_ViewBinding implements Unbinder {
  private LiangSelecterPayTypeActivity target;

  private View view7f09026a;

  public LiangSelecterPayTypeActivity_ViewBinding(LiangSelecterPayTypeActivity target) {
    // Binds against the window's decor view; all lookups are required, so the layout must be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public LiangSelecterPayTypeActivity_ViewBinding(final LiangSelecterPayTypeActivity target,
      View source) {
    this.target = target;

    View view;
    target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    target.txt_price = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txt_price'", TextView.class);
    target.radio_wx = Utils.findRequiredViewAsType(source, R.id.radio_wx, "field 'radio_wx'", RadioButton.class);
    // register only gets a listener attached; it is never cast.
    view = Utils.findRequiredView(source, R.id.register, "method 'onClick'");
    view7f09026a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LiangSelecterPayTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.txt_price = null;
    target.radio_wx = null;

    // Removing the listener drops its captured reference to the activity.
    view7f09026a.setOnClickListener(null);
    view7f09026a = null;
  }
}
