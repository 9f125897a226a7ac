/*
 * Binds BagImageActivity's image field to the view in its layout, and unbind clears it again; a
 * second unbind throws because target is already null.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the one full-screen image.
 */
public class BagImageActivity_ViewBinding implements Unbinder {
  private BagImageActivity target;

  public BagImageActivity_ViewBinding(BagImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BagImageActivity_ViewBinding(BagImageActivity target, View source) {
    this.target = target;

    // The lookup fails with an error naming field 'image' if the layout has no view with this id
    // or it is not an ImageView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    BagImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
