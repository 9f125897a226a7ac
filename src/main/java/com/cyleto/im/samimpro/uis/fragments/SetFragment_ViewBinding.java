/*
 * Wires the settings screen's views into SetFragment's fields and click handler at construction,
 * and undoes that wiring in unbind. The constructor looks up each view by id under the given root
 * and stores it in the matching fragment field. For clickable rows it also keeps the view in a
 * private field and attaches a listener that forwards to target.onClick. unbind may run once;
 * after it, the fragment's view fields are null and no row forwards clicks.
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
 * Binds SetFragment's views by id and routes every row it handles to its single onClick.
 */
public class SetFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind sees null and throws.
   */
  private SetFragment target;

  /**
   * Each view_* field exists only so unbind can detach that row's listener. view_circle_layout is
   * the only reference to its row, since the fragment has no field for it.
   */
  private View view_version;
  private View view_about_our;
  private View view_head_image;
  private View view_nick;
  private View view_linear_nick;
  private View view_real_name_approve;
  private View view_my_wallet;
  private View view_colaction_layout;
  private View view_circle_layout;
  private View view_privacy;
  private View view_two_dimension_code;

  public SetFragment_ViewBinding(final SetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the description string, if the id is
    // absent under source. castView throws the same way if the view is not the expected type, so a
    // broken layout fails here at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.linear_nick, "field 'linearNick' and method 'onClick'");
    target.linearNick = Utils.castView(view, R.id.linear_nick, "field 'linearNick'", LinearLayout.class);
    view_linear_nick = view;
    // ButterKnife's debouncing listener ignores further clicks until its posted reset runs, so a
    // quick double tap reaches onClick once. The anonymous listener captures target, which is why
    // unbind has to remove it.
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
    // Display-only view: found and cast in one call, with no listener and therefore no view_*
    // field.
    target.userIdText = Utils.findRequiredViewAsType(source, R.id.user_id_text, "field 'userIdText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.real_name_approve, "field 'realNameApprove' and method 'onClick'");
    target.realNameApprove = Utils.castView(view, R.id.real_name_approve, "field 'realNameApprove'", LinearLayout.class);
    view_real_name_approve = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.about_our, "field 'aboutOur' and method 'onClick'");
    target.aboutOur = Utils.castView(view, R.id.about_our, "field 'aboutOur'", LinearLayout.class);
    view_about_our = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.version, "field 'version' and method 'onClick'");
    target.version = Utils.castView(view, R.id.version, "field 'version'", LinearLayout.class);
    view_version = view;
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
    // Bound for display only, like userIdText.
    target.tvisauth = Utils.findRequiredViewAsType(source, R.id.tv_isauth, "field 'tvisauth'", TextView.class);
    // This row has a click handler but no fragment field, so only the listener is attached.
    view = Utils.findRequiredView(source, R.id.circle_layout, "method 'onClick'");
    view_circle_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetFragment target = this.target;
    // Reading and clearing this.target before anything else makes unbind one-shot. A repeated call
    // throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops the fragment from holding the old view tree after its
    // views are torn down.
    target.linearNick = null;
    target.headImage = null;
    target.nick = null;
    target.userIdText = null;
    target.realNameApprove = null;
    target.myWallet = null;
    target.colaction = null;
    target.privacy = null;
    target.aboutOur = null;
    target.version = null;
    target.twoDimensionCode = null;
    target.tvisauth = null;

    // Removing each listener drops the anonymous objects that hold target, so the views no longer
    // keep the fragment reachable. Clicks on these rows do nothing afterwards.
    view_version.setOnClickListener(null);
    view_version = null;
    view_about_our.setOnClickListener(null);
    view_about_our = null;
    view_head_image.setOnClickListener(null);
    view_head_image = null;
    view_nick.setOnClickListener(null);
    view_nick = null;
    view_linear_nick.setOnClickListener(null);
    view_linear_nick = null;
    view_real_name_approve.setOnClickListener(null);
    view_real_name_approve = null;
    view_my_wallet.setOnClickListener(null);
    view_my_wallet = null;
    view_colaction_layout.setOnClickListener(null);
    view_colaction_layout = null;
    view_circle_layout.setOnClickListener(null);
    view_circle_layout = null;
    view_privacy.setOnClickListener(null);
    view_privacy = null;
    view_two_dimension_code.setOnClickListener(null);
    view_two_dimension_code = null;
  }
}
