/*
 * Binds three views of SearchMessageDtailsActivity into its fields: the head image, the name text
 * and the friend RecyclerView. By default it looks them up under the window's decor view. It sets
 * no listeners, so unbind clears the target and nulls those three fields, and a second unbind
 * throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SearchMessageDtailsActivity_ViewBinding implements Unbinder {
  private SearchMessageDtailsActivity target;

  @UiThread
  public SearchMessageDtailsActivity_ViewBinding(SearchMessageDtailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMessageDtailsActivity_ViewBinding(SearchMessageDtailsActivity target, View source) {
    this.target = target;

    target.image_head = Utils.findRequiredViewAsType(source, R.id.image_head, "field 'image_head'", ImageView.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_friend, "field 'list_friend'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchMessageDtailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_head = null;
    target.txt_name = null;
    target.list_friend = null;
  }
}
