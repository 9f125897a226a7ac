/*
 * Connects GroupQRcodeYQDetailActivity to its layout: it finds the header views under a root view,
 * assigns them to the activity's fields, and sends clicks on the join button and back view to
 * onViewClicked. It keeps the two clicked views so unbind can remove their listeners and clear
 * every field. A second unbind throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class GroupQRcodeYQDetailActivity_ViewBinding implements Unbinder {
  private GroupQRcodeYQDetailActivity target;

  private View tvAddClickView;

  private View preVBackClickView;

  @UiThread
  public GroupQRcodeYQDetailActivity_ViewBinding(GroupQRcodeYQDetailActivity target) {
    // By default the activity window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupQRcodeYQDetailActivity_ViewBinding(final GroupQRcodeYQDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has the wrong type.
    target.iv_group_head = Utils.findRequiredViewAsType(source, R.id.iv_group_head, "field 'iv_group_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'onViewClicked'");
    target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
    // Kept so unbind can remove the listener; the join button serves as both a field and a click
    // target.
    tvAddClickView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap cannot send two join
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_v_back, "method 'onViewClicked'");
    preVBackClickView = view;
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
    GroupQRcodeYQDetailActivity target = this.target;
    // target is cleared first, so a second unbind fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_group_head = null;
    target.tv_name = null;
    target.tv_num = null;
    target.tv_content = null;
    target.tv_state = null;
    target.tv_add = null;

    tvAddClickView.setOnClickListener(null);
    tvAddClickView = null;
    preVBackClickView.setOnClickListener(null);
    preVBackClickView = null;
  }
}
