/*
 * Binds QRcode's ten view fields from a root view and routes clicks on pre_v_back, right,
 * tv_butn_yaoqing and ll_group_lianjie to QRcode.onClick through debouncing listeners. Each
 * clickable view is kept in a field so that, after nulling the target's fields, unbind can clear
 * its listener. unbind works once and throws IllegalStateException on a repeat call.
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

public class QRcode_ViewBinding implements Unbinder {
  private QRcode target;

  private View view2131297205;

  private View view2131297342;

  private View view2131297575;

  private View view2131297001;

  /**
   * Binds against the activity window's decor view, so the content view must already be set or the
   * required lookups throw.
   */
  public QRcode_ViewBinding(QRcode target) {
    this(target, target.getWindow().getDecorView());
  }

  public QRcode_ViewBinding(final QRcode target, View source) {
    this.target = target;

    View view;
    // pre_v_back is both assigned to a field and given a listener, so the raw View is fetched
    // first and then cast.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'pre_v_back' and method 'onClick'");
    target.pre_v_back = Utils.castView(view, R.id.pre_v_back, "field 'pre_v_back'", ImageView.class);
    view2131297205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mQRcode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'mQRcode'", ImageView.class);
    // The overflow button's listener is attached here whether or not initUI later makes it
    // visible.
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    view2131297342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.centerImg = Utils.findRequiredViewAsType(source, R.id.center_img, "field 'centerImg'", ImageView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.ll_user = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'll_user'", LinearLayout.class);
    target.textDetails = Utils.findRequiredViewAsType(source, R.id.text_details, "field 'textDetails'", TextView.class);
    target.ll_group_yaoqing = Utils.findRequiredViewAsType(source, R.id.ll_group_yaoqing, "field 'll_group_yaoqing'", LinearLayout.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    // tv_butn_yaoqing and ll_group_lianjie only get listeners; the activity has no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.tv_butn_yaoqing, "method 'onClick'");
    view2131297575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_lianjie, "method 'onClick'");
    view2131297001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QRcode target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pre_v_back = null;
    target.mQRcode = null;
    target.right = null;
    target.centerImg = null;
    target.iv_head = null;
    target.tv_name = null;
    target.ll_user = null;
    target.textDetails = null;
    target.ll_group_yaoqing = null;
    target.ll_top = null;

    // Every saved view was set in the constructor, which throws if a view is missing, so all four
    // are non-null here.
    view2131297205.setOnClickListener(null);
    view2131297205 = null;
    view2131297342.setOnClickListener(null);
    view2131297342 = null;
    view2131297575.setOnClickListener(null);
    view2131297575 = null;
    view2131297001.setOnClickListener(null);
    view2131297001 = null;
  }
}
