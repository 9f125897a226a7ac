/*
 * Fills the view fields of a FromGroupQRcodeViewHolder from an item layout when constructed, and
 * empties them again in unbind. All lookups run in the constructor against one root view. The
 * target reference doubles as an "already unbound" flag, so unbind may be called only once per
 * instance.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ChatRecyclerAdapter$FromGroupQRcodeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder receiving the views. It is null once unbind has run.
   */
  private ChatRecyclerAdapter.FromGroupQRcodeViewHolder target;

  /**
   * Every lookup throws if the id is missing from source or holds a different widget type. The
   * string names the field in that error.
   */
  public ChatRecyclerAdapter$FromGroupQRcodeViewHolder_ViewBinding(
      ChatRecyclerAdapter.FromGroupQRcodeViewHolder target, View source) {
    this.target = target;

    target.chat_time = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'chat_time'", TextView.class);
    target.iv_msg_quan = Utils.findRequiredViewAsType(source, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
    // headicon comes from tb_other_user_icon, not from an id named after the field.
    target.headicon = Utils.findRequiredViewAsType(source, R.id.tb_other_user_icon, "field 'headicon'", ImageView.class);
    target.rl_msg_all = Utils.findRequiredViewAsType(source, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_group_head = Utils.findRequiredViewAsType(source, R.id.iv_group_head, "field 'iv_group_head'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // ll_content is the only field here typed as a LinearLayout.
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatRecyclerAdapter.FromGroupQRcodeViewHolder target = this.target;
    // Calling unbind twice throws rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chat_time = null;
    target.iv_msg_quan = null;
    target.headicon = null;
    target.rl_msg_all = null;
    target.name = null;
    target.tv_time = null;
    target.iv_group_head = null;
    target.tv_content = null;
    target.ll_content = null;
  }
}
