/*
 * Binds BankCardAddActivity's recycler list, next button, name text, card number field and ok text
 * from its layout, and unbind nulls them all. Only butn_next gets a click listener, kept in
 * view_butn_next so unbind can detach it. Each binding allows one unbind, since a second call
 * finds target null and throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds BankCardAddActivity's views; next goes to its onClick.
 */
public class BankCardAddActivity_ViewBinding implements Unbinder {
  private BankCardAddActivity target;

  /**
   * Held only so unbind can remove the listener.
   */
  private View view_butn_next;

  public BankCardAddActivity_ViewBinding(BankCardAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listener below calls target.onClick on each accepted
   * click.
   */
  public BankCardAddActivity_ViewBinding(final BankCardAddActivity target, View source) {
    this.target = target;

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.butn_next, "field 'butn_next' and method 'onClick'");
    target.butn_next = Utils.castView(view, R.id.butn_next, "field 'butn_next'", Button.class);
    view_butn_next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed on so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.edit_cardNum = Utils.findRequiredViewAsType(source, R.id.edit_cardNum, "field 'edit_cardNum'", EditText.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
  }

  @Override
  public void unbind() {
    BankCardAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;
    target.butn_next = null;
    target.txt_name = null;
    target.edit_cardNum = null;
    target.ok = null;

    // After this, a tap on the button no longer reaches the activity.
    view_butn_next.setOnClickListener(null);
    view_butn_next = null;
  }
}
