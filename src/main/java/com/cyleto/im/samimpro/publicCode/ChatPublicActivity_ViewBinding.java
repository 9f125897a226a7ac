/*
 * Connects ChatPublicActivity's annotated view fields to views looked up by id under a source
 * view, and sends clicks on nine of those views to the activity's single onClick. unbind reverses
 * this: it nulls the activity's fields, detaches the listeners and drops its own references. A
 * second unbind fails fast. Every lookup is required, so a layout missing any of these ids fails
 * while the binding is being built.
 */
package com.cyleto.im.samimpro.publicCode;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Created once per activity; unbind must be called at most once.
 */
public class ChatPublicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private ChatPublicActivity target;

  /**
   * Clickable views are also kept here so unbind can remove their listeners, including the four
   * message-action views that have no field on the activity.
   */
  private View preVBackView;

  private View rightView;

  private View cancelView;

  private View linearBottomKlView;

  private View menuPublicView;

  private View llMessageForwardView;

  private View llMessageCollowView;

  private View llMessageDeleteView;

  private View llMessageMoreView;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's content view can
   * be found.
   */
  public ChatPublicActivity_ViewBinding(ChatPublicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatPublicActivity_ViewBinding(final ChatPublicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted description is used in that
    // error's message; castView then checks that the view is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    preVBackView = view;
    // ButterKnife's debouncing listener drops a click that arrives before its posted re-enable
    // runs, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All bound clicks go to one method, so the activity must tell them apart by the view's
        // id.
        target.onClick(p0);
      }
    });
    // Lookup and type check in one call, used for views that only need a field and no listener.
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // red0 to red13 are fourteen ImageViews bound without click handling.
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
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View, so no cast is checked.
    target.viewBack = Utils.findRequiredView(source, R.id.view_back, "field 'viewBack'");
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgdelete, "field 'imgDelete'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.loading_socket = Utils.findRequiredViewAsType(source, R.id.loading_socket, "field 'loading_socket'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.linear_bottom_kl, "field 'linear_bottom_kl' and method 'onClick'");
    target.linear_bottom_kl = Utils.castView(view, R.id.linear_bottom_kl, "field 'linear_bottom_kl'", LinearLayout.class);
    linearBottomKlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_chat_bottom = Utils.findRequiredViewAsType(source, R.id.ll_chat_bottom, "field 'll_chat_bottom'", LinearLayout.class);
    target.txt_kl_content = Utils.findRequiredViewAsType(source, R.id.txt_kl_content, "field 'txt_kl_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_public, "field 'menu_public' and method 'onClick'");
    target.menu_public = Utils.castView(view, R.id.menu_public, "field 'menu_public'", ImageView.class);
    menuPublicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView_bg = Utils.findRequiredViewAsType(source, R.id.imageView_bg, "field 'imageView_bg'", ImageView.class);
    target.recycler_menu = Utils.findRequiredViewAsType(source, R.id.recycler_menu, "field 'recycler_menu'", RecyclerView.class);
    target.linear_menu = Utils.findRequiredViewAsType(source, R.id.linear_menu, "field 'linear_menu'", LinearLayout.class);
    // Listener only: the activity gets no field, and llMessageForwardView is the only reference
    // unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.ll_message_forward, "method 'onClick'");
    llMessageForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_collow, "method 'onClick'");
    llMessageCollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_delete, "method 'onClick'");
    llMessageDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_more, "method 'onClick'");
    llMessageMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity's fields are nulled.
    ChatPublicActivity target = this.target;
    // A second unbind, or an unbind after a failed build, lands here because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding these views after the binding is
    // released.
    target.preVBack = null;
    target.preTvTitle = null;
    target.right = null;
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
    target.cancel = null;
    target.viewBack = null;
    target.imgDelete = null;
    target.loading = null;
    target.loading_socket = null;
    target.linear_bottom_kl = null;
    target.ll_chat_bottom = null;
    target.txt_kl_content = null;
    target.menu_public = null;
    target.imageView_bg = null;
    target.recycler_menu = null;
    target.linear_menu = null;

    // Each anonymous listener captures the activity, so removing it breaks the view-to-activity
    // reference.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    linearBottomKlView.setOnClickListener(null);
    linearBottomKlView = null;
    menuPublicView.setOnClickListener(null);
    menuPublicView = null;
    llMessageForwardView.setOnClickListener(null);
    llMessageForwardView = null;
    llMessageCollowView.setOnClickListener(null);
    llMessageCollowView = null;
    llMessageDeleteView.setOnClickListener(null);
    llMessageDeleteView = null;
    llMessageMoreView.setOnClickListener(null);
    llMessageMoreView = null;
  }
}
