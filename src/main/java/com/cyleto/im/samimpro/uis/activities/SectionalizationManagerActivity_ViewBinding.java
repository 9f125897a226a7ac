/*
 * Binds SectionalizationManagerActivity's group list, add row, back arrow, title and right icon
 * into its fields. Only the back arrow gets a debounced listener; addSectionalization and right
 * receive none here. unbind nulls the fields, then detaches that one listener, and throws if
 * already unbound.
 */
package com.cyleto.im.samimpro.uis.activities;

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
 * Binds SectionalizationManagerActivity's views; the back arrow goes to onClick.
 */
public class SectionalizationManagerActivity_ViewBinding implements Unbinder {
  private SectionalizationManagerActivity target;

  /**
   * Held separately so unbind can still reach the view after target.preVBack is nulled.
   */
  private View preVBackView;

  @UiThread
  public SectionalizationManagerActivity_ViewBinding(SectionalizationManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SectionalizationManagerActivity_ViewBinding(final SectionalizationManagerActivity target, View source) {
    this.target = target;

    View view;
    target.groupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupList'", RecyclerView.class);
    target.addSectionalization = Utils.findRequiredViewAsType(source, R.id.add_sectionalization, "field 'addSectionalization'", LinearLayout.class);
    // The untyped lookup and then castView are used because the plain view is kept for the
    // listener and for unbind.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    preVBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionalizationManagerActivity target = this.target;
    // A repeated unbind throws instead of touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupList = null;
    target.addSectionalization = null;
    target.preVBack = null;
    target.preTvTitle = null;
    target.right = null;

    // Runs after the target's fields are nulled, which is why the view is kept in this binding.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
  }
}
