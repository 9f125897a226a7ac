/*
 * Connects QRcodeGetPayMoney's fields to views found by id under a root view, using ButterKnife
 * helpers that throw when a required view is missing. txt_set_money, linear_getmoney and
 * pre_v_back get debouncing click listeners that call onViewClicked. Each of those views is kept
 * in a field so unbind can detach its listener. unbind nulls the target's fields and listeners
 * once; a second call throws IllegalStateException.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class QRcodeGetPayMoney_ViewBinding implements Unbinder {
  private QRcodeGetPayMoney target;

  private View view2131296932;

  private View view2131297710;

  private View view2131297205;

  /**
   * Binds against the activity window's decor view, so the content view must already be set or the
   * required lookups throw.
   */
  public QRcodeGetPayMoney_ViewBinding(QRcodeGetPayMoney target) {
    this(target, target.getWindow().getDecorView());
  }

  public QRcodeGetPayMoney_ViewBinding(final QRcodeGetPayMoney target, View source) {
    this.target = target;

    View view;
    target.mQRcode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'mQRcode'", ImageView.class);
    target.centerImg = Utils.findRequiredViewAsType(source, R.id.center_img, "field 'centerImg'", ImageView.class);
    target.pre_tv_title = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'pre_tv_title'", TextView.class);
    target.textDetails = Utils.findRequiredViewAsType(source, R.id.text_details, "field 'textDetails'", TextView.class);
    target.txt_top = Utils.findRequiredViewAsType(source, R.id.txt_top, "field 'txt_top'", TextView.class);
    // Uses findRequiredView and then castView instead of findRequiredViewAsType, because the raw
    // View is also needed to attach the listener.
    view = Utils.findRequiredView(source, R.id.txt_set_money, "field 'txt_set_money' and method 'onViewClicked'");
    target.txt_set_money = Utils.castView(view, R.id.txt_set_money, "field 'txt_set_money'", TextView.class);
    view2131297710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_getmoney, "field 'linear_getmoney' and method 'onViewClicked'");
    target.linear_getmoney = Utils.castView(view, R.id.linear_getmoney, "field 'linear_getmoney'", LinearLayout.class);
    view2131296932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // pre_v_back only gets a listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "method 'onViewClicked'");
    view2131297205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QRcodeGetPayMoney target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQRcode = null;
    target.centerImg = null;
    target.pre_tv_title = null;
    target.textDetails = null;
    target.txt_top = null;
    target.txt_set_money = null;
    target.linear_getmoney = null;

    // Listeners are removed from the saved views so that those views no longer hold references to
    // the target.
    view2131297710.setOnClickListener(null);
    view2131297710 = null;
    view2131296932.setOnClickListener(null);
    view2131296932 = null;
    view2131297205.setOnClickListener(null);
    view2131297205 = null;
  }
}
