/*
 * Binds RechargeActivity's amount field, next button and currency label by id. Clicks on the
 * button go to the activity's onClick through a debouncing listener. The button view is kept in
 * view7f0901bf so that unbind can remove that listener after nulling the fields. Calling unbind
 * twice throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  private View view7f0901bf;

  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    view7f0901bf = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that closely follows an earlier one,
    // so a quick double tap reaches onClick, and therefore doNext, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.moneyType = Utils.findRequiredViewAsType(source, R.id.money_type, "field 'moneyType'", TextView.class);
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.money = null;
    target.next = null;
    target.moneyType = null;

    view7f0901bf.setOnClickListener(null);
    view7f0901bf = null;
  }
}
