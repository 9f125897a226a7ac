/*
 * Finds MyWalletActivity's views in source and assigns them to its fields. Clicks on seven rows
 * are sent to the activity's single onClick, which tells them apart by view id. Each clickable
 * view is also kept in a view_ field so unbind can remove its listener. pay_manage exists only in
 * that form, with no field on the activity. unbind nulls target first, so it works once. It then
 * clears the activity fields and detaches every listener it set.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds MyWalletActivity's views by id and routes its rows to its single onClick (the title bar's
 * back and ok are routed by the base class).
 */
public class MyWalletActivity_ViewBinding implements Unbinder {
  private MyWalletActivity target;

  /**
   * Like the other view_ fields, this is kept only so unbind can detach the listener.
   */
  private View view_recharge;

  private View view_withdraw;

  private View view_getmoney;

  private View view_payandget;

  private View view_payandsend;

  private View view_bank_card;

  private View view_pay_manage;

  public MyWalletActivity_ViewBinding(MyWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    // Reused for each clickable row: find it, cast it into the activity field, store it, then
    // attach the listener.
    View view;
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    // findRequiredView throws at bind time if the id is missing from source. Its message names the
    // field and method, so a layout change fails here and not on the first click.
    view = Utils.findRequiredView(source, R.id.recharge, "field 'recharge' and method 'onClick'");
    // castView checks that the view is a LinearLayout; any other widget type under this id makes
    // binding fail here.
    target.recharge = Utils.castView(view, R.id.recharge, "field 'recharge'", LinearLayout.class);
    view_recharge = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap on a row normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view itself is passed on, so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw, "field 'withdraw' and method 'onClick'");
    target.withdraw = Utils.castView(view, R.id.withdraw, "field 'withdraw'", LinearLayout.class);
    view_withdraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.getmoney, "field 'getmoney' and method 'onClick'");
    target.getmoney = Utils.castView(view, R.id.getmoney, "field 'getmoney'", LinearLayout.class);
    view_getmoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.payandget, "field 'payandget' and method 'onClick'");
    target.payandget = Utils.castView(view, R.id.payandget, "field 'payandget'", LinearLayout.class);
    view_payandget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.payandsend, "field 'payandsend' and method 'onClick'");
    target.payandsend = Utils.castView(view, R.id.payandsend, "field 'payandsend'", LinearLayout.class);
    view_payandsend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_card, "field 'bank_card' and method 'onClick'");
    target.bank_card = Utils.castView(view, R.id.bank_card, "field 'bank_card'", LinearLayout.class);
    view_bank_card = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // pay_manage has no activity field; only the listener and view_pay_manage are set.
    view = Utils.findRequiredView(source, R.id.pay_manage, "method 'onClick'");
    view_pay_manage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ok and relative_title are only looked up; no listener is attached to them here.
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
    target.relative_title = Utils.findRequiredViewAsType(source, R.id.relative_title, "field 'relative_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity field set in the constructor is cleared, so after unbind the activity must
    // not touch them.
    target.money = null;
    target.recharge = null;
    target.withdraw = null;
    target.getmoney = null;
    target.payandget = null;
    target.payandsend = null;
    target.bank_card = null;
    target.ok = null;
    target.relative_title = null;

    // The anonymous listeners hold target; detaching them ends each view's reference to the
    // activity.
    view_recharge.setOnClickListener(null);
    view_recharge = null;
    view_withdraw.setOnClickListener(null);
    view_withdraw = null;
    view_getmoney.setOnClickListener(null);
    view_getmoney = null;
    view_payandget.setOnClickListener(null);
    view_payandget = null;
    view_payandsend.setOnClickListener(null);
    view_payandsend = null;
    view_bank_card.setOnClickListener(null);
    view_bank_card = null;
    // pay_manage is detached like the rest, even though it never had an activity field.
    view_pay_manage.setOnClickListener(null);
    view_pay_manage = null;
  }
}
