/*
 * Binds ReadDeleteActivity's image and background fields to the views with ids img and backgroud,
 * and nulls them again on unbind. When no source view is given, the views are looked up from the
 * window's decor view.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ReadDeleteActivity_ViewBinding implements Unbinder {
  private ReadDeleteActivity target;

  public ReadDeleteActivity_ViewBinding(ReadDeleteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReadDeleteActivity_ViewBinding(ReadDeleteActivity target, View source) {
    this.target = target;

    target.imgs = Utils.findRequiredViewAsType(source, R.id.img, "field 'imgs'", ImageView.class);
    target.backgroud = Utils.findRequiredViewAsType(source, R.id.backgroud, "field 'backgroud'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReadDeleteActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgs = null;
    target.backgroud = null;
  }
}
