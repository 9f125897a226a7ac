/*
 * Looks up AudioVideoCallActivity's views by resource id, stores them in the activity's fields and
 * attaches debounced click listeners to the three clickable ones. Every lookup is required, so a
 * missing id or a wrong view type throws while the activity is being bound. unbind reverses this
 * by nulling the fields and detaching the listeners; it may be called only once.
 */
package com.cyleto.im.samimpro.audiovideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds AudioVideoCallActivity's views and sends join, decline and back clicks to onViewClicked.
 */
public class AudioVideoCallActivity_ViewBinding implements Unbinder {
  private AudioVideoCallActivity target;

  /**
   * The clickable views are kept only so that unbind can detach their listeners.
   */
  private View view2131296900;

  private View view2131296901;

  private View view2131297110;

  @UiThread
  public AudioVideoCallActivity_ViewBinding(AudioVideoCallActivity target) {
    // The whole decor view is the search root, so the activity's layout must already be set on the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioVideoCallActivity_ViewBinding(final AudioVideoCallActivity target, View source) {
    this.target = target;

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.image_user_icon = Utils.findRequiredViewAsType(source, R.id.image_user_icon, "field 'image_user_icon'", ImageView.class);
    target.txt_user_name = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txt_user_name'", TextView.class);
    target.linear_logo_user = Utils.findRequiredViewAsType(source, R.id.linear_logo_user, "field 'linear_logo_user'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_btn_ok, "field 'img_btn_ok' and method 'onViewClicked'");
    // The same view is stored as img_btn_ok and also given the listener; castView throws if it is
    // not an ImageView.
    target.img_btn_ok = Utils.castView(view, R.id.img_btn_ok, "field 'img_btn_ok'", ImageView.class);
    view2131296900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_clean_left, "field 'img_btn_clean_left' and method 'onViewClicked'");
    target.img_btn_clean_left = Utils.castView(view, R.id.img_btn_clean_left, "field 'img_btn_clean_left'", ImageView.class);
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view has no field in the activity; only its listener is set.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "method 'onViewClicked'");
    view2131297110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioVideoCallActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;
    target.image_user_icon = null;
    target.txt_user_name = null;
    target.linear_logo_user = null;
    target.img_btn_ok = null;
    target.img_btn_clean_left = null;

    // Clearing the listeners drops the views' path back to the activity through the listener.
    view2131296900.setOnClickListener(null);
    view2131296900 = null;
    view2131296901.setOnClickListener(null);
    view2131296901 = null;
    view2131297110.setOnClickListener(null);
    view2131297110 = null;
  }
}
