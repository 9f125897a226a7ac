/*
 * Wires ChatGroupActivity's fields to views found under a root view and sends every tappable one
 * to the activity's single onClick(View). The constructor runs once per binding: each required
 * lookup either succeeds or throws, and each clickable view gets a debouncing listener and is also
 * kept in a private view_ field. unbind() is the matching teardown and may be called only once. It
 * nulls the activity's fields and then detaches every listener through those stored views, so the
 * activity and the views stop referencing each other.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds ChatGroupActivity's title bar, group-owner panel, bottom bars, level picker and the views its
 * onClick handles (activity_chat_group).
 */
public class ChatGroupActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind() sets it to null, so a null
   * here means the bindings were already cleared, and a second unbind() throws.
   */
  private ChatGroupActivity target;

  /**
   * Each view_ field keeps a click-bound view so unbind() can still reach it to remove its
   * listener after the matching activity field has been nulled.
   */
  private View view_pre_v_back;

  private View view_right;

  private View view_relative_audiovideo;

  private View view_cancel;

  private View view_rl_down;

  private View view_iv_group_yc;

  private View view_linear_bottom_kl;

  private View view_level_clean;

  private View view_level_ok;

  /**
   * The four ll_message_ views are bound for clicks only and get no field on the activity, so
   * these private references are the only handles unbind() has for them.
   */
  private View view_ll_message_forward;

  private View view_ll_message_collow;

  private View view_ll_message_delete;

  private View view_ll_message_more;


  /**
   * Uses the window's decor view as the search root, so ids are looked up across the whole window;
   * the content layout must already be set or the required lookups fail.
   */
  public ChatGroupActivity_ViewBinding(ChatGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run top to bottom, and each one throws IllegalStateException if its id is absent or
   * the view has the wrong class; the quoted strings only name the field or method in that error.
   * A failure partway leaves the earlier activity fields assigned and no view_ field for the later
   * ones.
   */
  public ChatGroupActivity_ViewBinding(final ChatGroupActivity target, View source) {
    this.target = target;

    View view;
    // A view that needs both a field and a listener is fetched untyped first and cast for the
    // field; the same instance is then stored and given the listener.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view_pre_v_back = view;
    // The debouncing base class ignores a tap until the runnable posted by the previous accepted
    // tap has run on the main thread. That enabled flag is shared by every such listener, so even
    // taps on two different views in that window fire once. doClick forwards the clicked view so
    // the activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that only need a field use findRequiredViewAsType, which does the lookup and the cast
    // in one step and keeps no view_ reference, since there is no listener to remove later.
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    view_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_audiovideo, "field 'relative_audiovideo' and method 'onClick'");
    target.relative_audiovideo = Utils.castView(view, R.id.relative_audiovideo, "field 'relative_audiovideo'", RelativeLayout.class);
    view_relative_audiovideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_audiovideo_num = Utils.findRequiredViewAsType(source, R.id.txt_audiovideo_num, "field 'txt_audiovideo_num'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.loading_socket = Utils.findRequiredViewAsType(source, R.id.loading_socket, "field 'loading_socket'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    view_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
    target.tv_group_context = Utils.findRequiredViewAsType(source, R.id.tv_group_context, "field 'tv_group_context'", TextView.class);
    target.pulltorefreshrecyclerview_top = Utils.findRequiredViewAsType(source, R.id.pulltorefreshrecyclerview_top, "field 'pulltorefreshrecyclerview_top'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_down, "field 'rl_down' and method 'onClick'");
    target.rl_down = Utils.castView(view, R.id.rl_down, "field 'rl_down'", RelativeLayout.class);
    view_rl_down = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_group_yc, "field 'iv_group_yc' and method 'onClick'");
    target.iv_group_yc = Utils.castView(view, R.id.iv_group_yc, "field 'iv_group_yc'", ImageView.class);
    view_iv_group_yc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_nospick = Utils.findRequiredViewAsType(source, R.id.txt_nospick, "field 'txt_nospick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_bottom_kl, "field 'linear_bottom_kl' and method 'onClick'");
    target.linear_bottom_kl = Utils.castView(view, R.id.linear_bottom_kl, "field 'linear_bottom_kl'", LinearLayout.class);
    view_linear_bottom_kl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_kl_content = Utils.findRequiredViewAsType(source, R.id.txt_kl_content, "field 'txt_kl_content'", TextView.class);
    target.ll_chat_bottom = Utils.findRequiredViewAsType(source, R.id.ll_chat_bottom, "field 'll_chat_bottom'", LinearLayout.class);
    target.tongbao_utils = Utils.findRequiredViewAsType(source, R.id.tongbao_utils, "field 'tongbao_utils'", LinearLayout.class);
    target.tvAite = Utils.findRequiredViewAsType(source, R.id.tv_aite, "field 'tvAite'", Button.class);
    target.relative_level_all = Utils.findRequiredViewAsType(source, R.id.relative_level_all, "field 'relative_level_all'", RelativeLayout.class);
    // red0 to red13 are fourteen separate ImageView fields, one per id red_0 to red_13. Every one
    // is required, so the layout must contain all fourteen or construction throws.
    target.red0 = Utils.findRequiredViewAsType(source, R.id.red_0, "field 'red0'", ImageView.class);
    target.red1 = Utils.findRequiredViewAsType(source, R.id.red_1, "field 'red1'", ImageView.class);
    target.red2 = Utils.findRequiredViewAsType(source, R.id.red_2, "field 'red2'", ImageView.class);
    target.red3 = Utils.findRequiredViewAsType(source, R.id.red_3, "field 'red3'", ImageView.class);
    target.red4 = Utils.findRequiredViewAsType(source, R.id.red_4, "field 'red4'", ImageView.class);
    target.red5 = Utils.findRequiredViewAsType(source, R.id.red_5, "field 'red5'", ImageView.class);
    target.red6 = Utils.findRequiredViewAsType(source, R.id.red_6, "field 'red6'", ImageView.class);
    target.red7 = Utils.findRequiredViewAsType(source, R.id.red_7, "field 'red7'", ImageView.class);
    target.red8 = Utils.findRequiredViewAsType(source, R.id.red_8, "field 'red8'", ImageView.class);
    target.red9 = Utils.findRequiredViewAsType(source, R.id.red_9, "field 'red9'", ImageView.class);
    target.red10 = Utils.findRequiredViewAsType(source, R.id.red_10, "field 'red10'", ImageView.class);
    target.red11 = Utils.findRequiredViewAsType(source, R.id.red_11, "field 'red11'", ImageView.class);
    target.red12 = Utils.findRequiredViewAsType(source, R.id.red_12, "field 'red12'", ImageView.class);
    target.red13 = Utils.findRequiredViewAsType(source, R.id.red_13, "field 'red13'", ImageView.class);
    // level_clean and level_ok are Buttons bound both as fields and as click targets. Like every
    // other listener here, their taps reach the same onClick, which must tell them apart by view
    // id.
    view = Utils.findRequiredView(source, R.id.level_clean, "field 'level_clean' and method 'onClick'");
    target.level_clean = Utils.castView(view, R.id.level_clean, "field 'level_clean'", Button.class);
    view_level_clean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_ok, "field 'level_ok' and method 'onClick'");
    target.level_ok = Utils.castView(view, R.id.level_ok, "field 'level_ok'", Button.class);
    view_level_ok = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgdelete, "field 'imgDelete'", ImageView.class);
    target.imageView_bg = Utils.findRequiredViewAsType(source, R.id.imageView_bg, "field 'imageView_bg'", ImageView.class);
    // From here on the bindings are click-only. findRequiredView still throws when the id is
    // missing, and the description "method 'onClick'" is what that error would name.
    view = Utils.findRequiredView(source, R.id.ll_message_forward, "method 'onClick'");
    view_ll_message_forward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_collow, "method 'onClick'");
    view_ll_message_collow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_delete, "method 'onClick'");
    view_ll_message_delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_more, "method 'onClick'");
    view_ll_message_more = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before anything else, so a repeated call fails at the guard above
    // instead of running the teardown twice.
    this.target = null;

    // Only fields this binding assigned are reset. The message action views have no activity
    // field, so nothing is nulled for them here.
    target.preVBack = null;
    target.preTvTitle = null;
    target.right = null;
    target.relative_audiovideo = null;
    target.txt_audiovideo_num = null;
    target.loading = null;
    target.loading_socket = null;
    target.cancel = null;
    target.rl_top = null;
    target.tv_group_name = null;
    target.tv_group_context = null;
    target.pulltorefreshrecyclerview_top = null;
    target.rl_down = null;
    target.iv_group_yc = null;
    target.txt_nospick = null;
    target.linear_bottom_kl = null;
    target.txt_kl_content = null;
    target.ll_chat_bottom = null;
    target.tongbao_utils = null;
    target.tvAite = null;
    target.relative_level_all = null;
    target.red0 = null;
    target.red1 = null;
    target.red2 = null;
    target.red3 = null;
    target.red4 = null;
    target.red5 = null;
    target.red6 = null;
    target.red7 = null;
    target.red8 = null;
    target.red9 = null;
    target.red10 = null;
    target.red11 = null;
    target.red12 = null;
    target.red13 = null;
    target.level_clean = null;
    target.level_ok = null;
    target.imgDelete = null;
    target.imageView_bg = null;

    // Each anonymous listener captured the final target parameter, so a view outliving the
    // activity would keep the activity reachable. Setting the listener to null removes that
    // reference before the stored view is dropped. Every view given a listener in the constructor
    // is cleared here.
    view_pre_v_back.setOnClickListener(null);
    view_pre_v_back = null;
    view_right.setOnClickListener(null);
    view_right = null;
    view_relative_audiovideo.setOnClickListener(null);
    view_relative_audiovideo = null;
    view_cancel.setOnClickListener(null);
    view_cancel = null;
    view_rl_down.setOnClickListener(null);
    view_rl_down = null;
    view_iv_group_yc.setOnClickListener(null);
    view_iv_group_yc = null;
    view_linear_bottom_kl.setOnClickListener(null);
    view_linear_bottom_kl = null;
    view_level_clean.setOnClickListener(null);
    view_level_clean = null;
    view_level_ok.setOnClickListener(null);
    view_level_ok = null;
    view_ll_message_forward.setOnClickListener(null);
    view_ll_message_forward = null;
    view_ll_message_collow.setOnClickListener(null);
    view_ll_message_collow = null;
    view_ll_message_delete.setOnClickListener(null);
    view_ll_message_delete = null;
    view_ll_message_more.setOnClickListener(null);
    view_ll_message_more = null;
  }
}
