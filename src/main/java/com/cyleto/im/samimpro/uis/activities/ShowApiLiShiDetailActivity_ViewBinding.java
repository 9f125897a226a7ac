/*
 * Fills ShowApiLiShiDetailActivity's time, title and picture fields from the layout when it is
 * built. unbind nulls them again. There are no click handlers, so nothing else has to be released.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the entry's date, title and picture.
 */
public class ShowApiLiShiDetailActivity_ViewBinding implements Unbinder {
  private ShowApiLiShiDetailActivity target;

  public ShowApiLiShiDetailActivity_ViewBinding(ShowApiLiShiDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowApiLiShiDetailActivity_ViewBinding(ShowApiLiShiDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or of another type, so a layout without these views
    // fails at bind time.
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.image_content = Utils.findRequiredViewAsType(source, R.id.image_content, "field 'image_content'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShowApiLiShiDetailActivity target = this.target;
    // Calling unbind a second time throws "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_time = null;
    target.txt_title = null;
    target.image_content = null;
  }
}
