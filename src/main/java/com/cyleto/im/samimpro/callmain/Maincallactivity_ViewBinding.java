/*
 * Finds Maincallactivity's cancel button and label, camera-switch button, ripple background,
 * avatar and waiting text in the window's decor view, and assigns them to the activity's fields.
 * The two clickable views also keep a private reference so that unbind can remove their debounced
 * listeners after nulling every field.
 */
package com.cyleto.im.samimpro.callmain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.skyfishjy.library.RippleBackground;
import com.yuyh.library.view.image.CircleImageView;

/**
 * Binds Maincallactivity's views and sends cancel and switch-camera clicks to onViewClicked.
 */
public class Maincallactivity_ViewBinding implements Unbinder {
  private Maincallactivity target;

  private View view2131296400;

  private View view2131297500;

  @UiThread
  public Maincallactivity_ViewBinding(Maincallactivity target) {
    // This searches the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Maincallactivity_ViewBinding(final Maincallactivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_cancle, "field 'btCancle' and method 'onViewClicked'");
    // castView throws if bt_cancle is not an ImageView in the layout.
    target.btCancle = Utils.castView(view, R.id.bt_cancle, "field 'btCancle'", ImageView.class);
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_switch, "field 'tbSwitch' and method 'onViewClicked'");
    target.tbSwitch = Utils.castView(view, R.id.tb_switch, "field 'tbSwitch'", ImageView.class);
    view2131297500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout must use these exact library types, or the typed lookup throws.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", RippleBackground.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", CircleImageView.class);
    target.tvWiting = Utils.findRequiredViewAsType(source, R.id.tv_witing, "field 'tvWiting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Maincallactivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btCancle = null;
    target.tvCancle = null;
    target.tbSwitch = null;
    target.background = null;
    target.imgIcon = null;
    target.tvWiting = null;

    // Removing the listeners drops the views' reference back to the activity.
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131297500.setOnClickListener(null);
    view2131297500 = null;
  }
}
