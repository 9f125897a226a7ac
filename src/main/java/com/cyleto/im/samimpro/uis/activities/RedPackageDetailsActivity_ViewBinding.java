/*
 * Looks up fourteen views of RedPackageDetailsActivity's layout by id and stores them in the
 * activity's fields. Nothing here handles clicks, including on the back arrow. Each lookup fails
 * at construction, quoting the field name, if the id is missing or the view has another type.
 * unbind nulls the same fields and throws if the binding was already cleared.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Holds the activity only between construction and unbind.
 */
public class RedPackageDetailsActivity_ViewBinding implements Unbinder {
  /**
   * A null value means the fields were already released.
   */
  private RedPackageDetailsActivity target;

  public RedPackageDetailsActivity_ViewBinding(RedPackageDetailsActivity target) {
    // The decor view is the lookup root, so ids anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  public RedPackageDetailsActivity_ViewBinding(RedPackageDetailsActivity target, View source) {
    this.target = target;

    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    target.activityRedPackageDetails = Utils.findRequiredViewAsType(source, R.id.activity_red_package_details, "field 'activityRedPackageDetails'", RelativeLayout.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.redBag = Utils.findRequiredViewAsType(source, R.id.redBag, "field 'redBag'", TextView.class);
    target.alreadyGetCount = Utils.findRequiredViewAsType(source, R.id.already_get_count, "field 'alreadyGetCount'", TextView.class);
    target.txt_pin = Utils.findRequiredViewAsType(source, R.id.txt_pin, "field 'txt_pin'", TextView.class);
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    target.tvisget = Utils.findRequiredViewAsType(source, R.id.tvisget, "field 'tvisget'", TextView.class);
    // Only the RecyclerView reference is stored; no adapter or layout manager is set here.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", RecyclerView.class);
    // Bound from the lower-case id scrollview into the camel-case field scrollView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    RedPackageDetailsActivity target = this.target;
    // Stops a second unbind from running over an activity it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.nickName = null;
    target.textView = null;
    target.activityRedPackageDetails = null;
    target.money = null;
    target.redBag = null;
    target.alreadyGetCount = null;
    target.txt_pin = null;
    target.preTvTitle = null;
    target.right = null;
    target.preVBack = null;
    target.tvisget = null;
    target.mListView = null;
    target.scrollView = null;
  }
}
