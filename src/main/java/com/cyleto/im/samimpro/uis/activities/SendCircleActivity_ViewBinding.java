/*
 * Binds the circle-posting activity's views by resource ID. Six clickable views (the back arrow,
 * ok, and the relative_address, relative_all, relative_at and relative_video rows) are wired to
 * one onViewClicked handler, which tells them apart by view ID. The other six fields are only
 * looked up and assigned. unbind nulls all twelve fields and detaches the six listeners, and it
 * throws if called twice.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SendCircleActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private SendCircleActivity target;

  /**
   * Each clickable view is kept so that unbind can remove its listener; the matching typed fields
   * on the activity are nulled separately.
   */
  private View preVBackView;
  private View okView;
  private View relativeAddressView;
  private View relativeAllView;
  private View relativeAtView;
  private View relativeVideoView;

  /**
   * Looks up every ID under the window's decor view.
   */
  public SendCircleActivity_ViewBinding(SendCircleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout missing any of these twelve IDs fails here, with the
   * field name in the message, rather than later with a null field.
   */
  public SendCircleActivity_ViewBinding(final SendCircleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    preVBackView = view;
    // All six click listeners call the same onViewClicked, which has to switch on the view's ID.
    // The debouncing listener drops a click that follows too closely after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
    // ok is bound as a TextView but takes clicks just like the rows below.
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name differs from the layout ID here: editText is bound from content_et.
    target.editText = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'editText'", EditText.class);
    // Each of the four RelativeLayout rows is both a field and a click target, so each one needs a
    // stored view for unbind.
    view = Utils.findRequiredView(source, R.id.relative_address, "field 'relative_address' and method 'onViewClicked'");
    target.relative_address = Utils.castView(view, R.id.relative_address, "field 'relative_address'", RelativeLayout.class);
    relativeAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_all, "field 'relative_all' and method 'onViewClicked'");
    target.relative_all = Utils.castView(view, R.id.relative_all, "field 'relative_all'", RelativeLayout.class);
    relativeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_at, "field 'relative_at' and method 'onViewClicked'");
    target.relative_at = Utils.castView(view, R.id.relative_at, "field 'relative_at'", RelativeLayout.class);
    relativeAtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_video, "field 'relative_video' and method 'onViewClicked'");
    target.relative_video = Utils.castView(view, R.id.relative_video, "field 'relative_video'", RelativeLayout.class);
    relativeVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views get no listener: image_video, the two RecyclerViews and txt_all_right
    // are only assigned.
    target.image_video = Utils.findRequiredViewAsType(source, R.id.image_video, "field 'image_video'", ImageView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.recycler_view_lw = Utils.findRequiredViewAsType(source, R.id.recycler_view_lw, "field 'recycler_view_lw'", RecyclerView.class);
    target.txt_all_right = Utils.findRequiredViewAsType(source, R.id.txt_all_right, "field 'txt_all_right'", TextView.class);
  }

  @Override
  public void unbind() {
    SendCircleActivity target = this.target;
    // A second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled first, then the listeners are removed through the view references
    // captured in the constructor.
    target.preVBack = null;
    target.preTvTitle = null;
    target.ok = null;
    target.editText = null;
    target.relative_address = null;
    target.relative_all = null;
    target.relative_at = null;
    target.relative_video = null;
    target.image_video = null;
    target.recycler_view = null;
    target.recycler_view_lw = null;
    target.txt_all_right = null;

    // Clearing each listener drops the view's reference to the anonymous class that holds the
    // activity.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
    okView.setOnClickListener(null);
    okView = null;
    relativeAddressView.setOnClickListener(null);
    relativeAddressView = null;
    relativeAllView.setOnClickListener(null);
    relativeAllView = null;
    relativeAtView.setOnClickListener(null);
    relativeAtView = null;
    relativeVideoView.setOnClickListener(null);
    relativeVideoView = null;
  }
}
