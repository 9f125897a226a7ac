/*
 * Binds the views of the second settings-style fragment to SetTwoFragment's fields and sends the
 * clicks on its rows to target.onClick. It follows the same steps as the other binder: look up by
 * id, cast, store, then attach a debouncing listener that forwards the clicked view. unbind
 * reverses all of it and throws if called twice. circle_layout and layout_live get listeners but
 * have no fragment field, and userIdText is bound for display only.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the "me" tab's views by id and routes every row it handles to its single onClick.
 */
public class SetTwoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value here is what marks the bindings as already cleared.
   */
  private SetTwoFragment target;

  /**
   * Each of the 13 view_* fields is held only so unbind can call setOnClickListener(null) on it;
   * its order here does not affect behaviour.
   */
  private View view_head_image;
  private View view_nick;
  private View view_linear_nick;
  private View view_layout_emot;
  private View view_layout_skin;
  private View view_my_wallet;
  private View view_colaction_layout;
  private View view_circle_layout;
  private View view_privacy;
  private View view_layout_kabao;
  private View view_layout_live;
  private View view_two_dimension_code;
  private View view_txt_buy_im;

  public SetTwoFragment_ViewBinding(final SetTwoFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes findRequiredView or castView throw
    // IllegalStateException, with the description string in the message, while the fragment is
    // still binding.
    view = Utils.findRequiredView(source, R.id.linear_nick, "field 'linearNick' and method 'onClick'");
    target.linearNick = Utils.castView(view, R.id.linear_nick, "field 'linearNick'", LinearLayout.class);
    view_linear_nick = view;
    // The listener forwards the clicked view itself, so target.onClick has to tell rows apart by
    // the view's id. Because it captures target, it must be detached in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_image, "field 'headImage' and method 'onClick'");
    target.headImage = Utils.castView(view, R.id.head_image, "field 'headImage'", ImageView.class);
    view_head_image = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nick, "field 'nick' and method 'onClick'");
    target.nick = Utils.castView(view, R.id.nick, "field 'nick'", TextView.class);
    view_nick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener is attached here, so there is no view_* field to clean up for this view.
    target.userIdText = Utils.findRequiredViewAsType(source, R.id.user_id_text, "field 'userIdText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_wallet, "field 'myWallet' and method 'onClick'");
    target.myWallet = Utils.castView(view, R.id.my_wallet, "field 'myWallet'", LinearLayout.class);
    view_my_wallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.colaction_layout, "field 'colaction' and method 'onClick'");
    target.colaction = Utils.castView(view, R.id.colaction_layout, "field 'colaction'", LinearLayout.class);
    view_colaction_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "field 'privacy' and method 'onClick'");
    target.privacy = Utils.castView(view, R.id.privacy, "field 'privacy'", LinearLayout.class);
    view_privacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_skin, "field 'layout_skin' and method 'onClick'");
    target.layout_skin = Utils.castView(view, R.id.layout_skin, "field 'layout_skin'", LinearLayout.class);
    view_layout_skin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_emot, "field 'layout_emot' and method 'onClick'");
    target.layout_emot = Utils.castView(view, R.id.layout_emot, "field 'layout_emot'", LinearLayout.class);
    view_layout_emot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.two_dimension_code, "field 'twoDimensionCode' and method 'onClick'");
    target.twoDimensionCode = Utils.castView(view, R.id.two_dimension_code, "field 'twoDimensionCode'", ImageView.class);
    view_two_dimension_code = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_kabao, "field 'layout_kabao' and method 'onClick'");
    target.layout_kabao = Utils.castView(view, R.id.layout_kabao, "field 'layout_kabao'", LinearLayout.class);
    view_layout_kabao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A TextView can be a click target too; it is stored both as the fragment field and as
    // view_txt_buy_im.
    view = Utils.findRequiredView(source, R.id.txt_buy_im, "field 'txt_buy_im' and method 'onClick'");
    target.txt_buy_im = Utils.castView(view, R.id.txt_buy_im, "field 'txt_buy_im'", TextView.class);
    view_txt_buy_im = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a click route is bound for this row: findRequiredView still fails if the id is missing,
    // but no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.circle_layout, "method 'onClick'");
    view_circle_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same as circle_layout: the layout must contain layout_live, and the fragment receives its
    // clicks without holding the view.
    view = Utils.findRequiredView(source, R.id.layout_live, "method 'onClick'");
    view_layout_live = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetTwoFragment target = this.target;
    // Taking the target into a local and nulling the field first ensures a second unbind throws
    // rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Twelve fragment fields are cleared, matching the twelve assigned in the constructor, so no
    // field keeps the old views alive.
    target.linearNick = null;
    target.headImage = null;
    target.nick = null;
    target.userIdText = null;
    target.myWallet = null;
    target.colaction = null;
    target.privacy = null;
    target.layout_skin = null;
    target.layout_emot = null;
    target.twoDimensionCode = null;
    target.layout_kabao = null;
    target.txt_buy_im = null;

    // Detaching all 13 listeners removes the references from the views back to target. After this,
    // taps on those rows do nothing.
    view_head_image.setOnClickListener(null);
    view_head_image = null;
    view_nick.setOnClickListener(null);
    view_nick = null;
    view_linear_nick.setOnClickListener(null);
    view_linear_nick = null;
    view_layout_emot.setOnClickListener(null);
    view_layout_emot = null;
    view_layout_skin.setOnClickListener(null);
    view_layout_skin = null;
    view_my_wallet.setOnClickListener(null);
    view_my_wallet = null;
    view_colaction_layout.setOnClickListener(null);
    view_colaction_layout = null;
    view_circle_layout.setOnClickListener(null);
    view_circle_layout = null;
    view_privacy.setOnClickListener(null);
    view_privacy = null;
    view_layout_kabao.setOnClickListener(null);
    view_layout_kabao = null;
    view_layout_live.setOnClickListener(null);
    view_layout_live = null;
    view_two_dimension_code.setOnClickListener(null);
    view_two_dimension_code = null;
    view_txt_buy_im.setOnClickListener(null);
    view_txt_buy_im = null;
  }
}
