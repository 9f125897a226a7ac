/*
 * Connects the views of a layout to fields of a SendRedGroupPTFragment and routes some of their
 * clicks to it. The constructor looks up each required view in the source view by id, casts it to
 * the field's type and stores it on the target. For four of these views it also installs a click
 * listener that forwards to the fragment's onClick. unbind reverses every step: it nulls the
 * fragment's fields and detaches the listeners, and it may run only once per binding.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SendRedGroupPTFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; unbind sets it to null, and that is how a second unbind call
   * is detected.
   */
  private SendRedGroupPTFragment target;

  /**
   * This field and the three after it hold the views that got click listeners, so that unbind can
   * detach those listeners later.
   */
  private View view2131296433;

  private View view2131297411;

  private View view2131297718;

  private View view2131296966;

  public SendRedGroupPTFragment_ViewBinding(final SendRedGroupPTFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the source or the view has a
    // different type; the quoted text names the field in that error.
    target.packageCount = Utils.findRequiredViewAsType(source, R.id.red_packet_count, "field 'packageCount'", EditText.class);
    target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    target.sendMoney = Utils.findRequiredViewAsType(source, R.id.edit_sendMoney, "field 'sendMoney'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.edit_message, "field 'message'", EditText.class);
    target.moneyCount = Utils.findRequiredViewAsType(source, R.id.money_count, "field 'moneyCount'", TextView.class);
    target.explain = Utils.findRequiredViewAsType(source, R.id.explain_message, "field 'explain'", TextView.class);
    // The view is first looked up uncast because it serves two uses: it fills the field and it
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.change_type, "field 'change' and method 'onClick'");
    target.change = Utils.castView(view, R.id.change_type, "field 'change'", TextView.class);
    view2131296433 = view;
    // Butter Knife's DebouncingOnClickListener passes a click to doClick only when no other click
    // is still being handled, so a burst of taps produces a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onClick, and the fragment tells them apart by the id of
        // the view it receives.
        target.onClick(p0);
      }
    });
    target.moneyShow = Utils.findRequiredViewAsType(source, R.id.sum_money, "field 'moneyShow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'commit' and method 'onClick'");
    target.commit = Utils.castView(view, R.id.send, "field 'commit'", Button.class);
    view2131297411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pinImg = Utils.findRequiredViewAsType(source, R.id.txt_pin, "field 'pinImg'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.txt_title_left = Utils.findRequiredViewAsType(source, R.id.txt_title_left, "field 'txt_title_left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_title_right, "field 'txt_title_right' and method 'onClick'");
    target.txt_title_right = Utils.castView(view, R.id.txt_title_right, "field 'txt_title_right'", TextView.class);
    view2131297718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linear_num = Utils.findRequiredViewAsType(source, R.id.linear_num, "field 'linear_num'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_per, "field 'linear_per' and method 'onClick'");
    target.linear_per = Utils.castView(view, R.id.linear_per, "field 'linear_per'", LinearLayout.class);
    view2131296966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.select_per = Utils.findRequiredViewAsType(source, R.id.select_per, "field 'select_per'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SendRedGroupPTFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is cleared before the fields, so if a later line throws, the binding
    // already counts as unbound.
    this.target = null;

    target.packageCount = null;
    target.preVBack = null;
    target.sendMoney = null;
    target.message = null;
    target.moneyCount = null;
    target.explain = null;
    target.change = null;
    target.moneyShow = null;
    target.commit = null;
    target.pinImg = null;
    target.tvBalance = null;
    target.txt_title_left = null;
    target.txt_title_right = null;
    target.linear_num = null;
    target.linear_per = null;
    target.select_per = null;

    // Detaching each listener drops the anonymous class that holds the fragment, so the views no
    // longer keep the fragment reachable.
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131297411.setOnClickListener(null);
    view2131297411 = null;
    view2131297718.setOnClickListener(null);
    view2131297718 = null;
    view2131296966.setOnClickListener(null);
    view2131296966 = null;
  }
}
