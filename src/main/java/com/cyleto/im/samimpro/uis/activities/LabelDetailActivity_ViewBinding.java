/*
 * Connects LabelDetailActivity to its layout through ButterKnife. The constructor finds
 * list_friend, txt_name, txt_num and ok by id and stores them in the activity's fields. Clicks on
 * txt_name, ok and txt_add go to onViewClicked, which receives the clicked view. The clicked views
 * are also kept here so that unbind, which may run only once, can detach their listeners and null
 * the activity's fields.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class LabelDetailActivity_ViewBinding implements Unbinder {
  private LabelDetailActivity target;

  private View view7f0900ef;

  private View view7f0902b2;

  private View view7f0902e9;

  public LabelDetailActivity_ViewBinding(LabelDetailActivity target) {
    // Searches from the window's decor view, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public LabelDetailActivity_ViewBinding(final LabelDetailActivity target, View source) {
    this.target = target;

    View view;
    target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_friend, "field 'list_friend'", RecyclerView.class);
    // A missing id throws at this lookup, with this description in the message; castView then
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.txt_name, "field 'txt_name' and method 'onViewClicked'");
    target.txt_name = Utils.castView(view, R.id.txt_name, "field 'txt_name'", TextView.class);
    view7f0902e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txt_num = Utils.findRequiredViewAsType(source, R.id.txt_num, "field 'txt_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view7f0900ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // txt_add gets only a listener; nothing is stored on the activity for it.
    view = Utils.findRequiredView(source, R.id.txt_add, "method 'onViewClicked'");
    view7f0902b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LabelDetailActivity target = this.target;
    // Nulling target first makes any second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_friend = null;
    target.txt_name = null;
    target.txt_num = null;
    target.ok = null;

    // Clearing each listener drops the anonymous listener, which captures the activity.
    view7f0902e9.setOnClickListener(null);
    view7f0902e9 = null;
    view7f0900ef.setOnClickListener(null);
    view7f0900ef = null;
    view7f0902b2.setOnClickListener(null);
    view7f0902b2 = null;
  }
}
