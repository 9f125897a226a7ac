/*
 * Assigns the views of a ToGroupQRcodeViewHolder from an item layout in the constructor and clears
 * them in unbind. As in ToAaViewHolder's binding, chat_time and headicon come from the my-prefixed
 * ids, and a send-fail image is bound as well. The target field marks whether unbind has already
 * run, and a second call throws.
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

public class ChatRecyclerAdapter$ToGroupQRcodeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is null after unbind.
   */
  private ChatRecyclerAdapter.ToGroupQRcodeViewHolder target;

  /**
   * Lookups throw on a missing id or a view of another class, using the quoted field name in the
   * error.
   */
  public ChatRecyclerAdapter$ToGroupQRcodeViewHolder_ViewBinding(
      ChatRecyclerAdapter.ToGroupQRcodeViewHolder target, View source) {
    this.target = target;

    // chat_time is read from mychat_time.
    target.chat_time = Utils.findRequiredViewAsType(source, R.id.mychat_time, "field 'chat_time'", TextView.class);
    target.iv_msg_quan = Utils.findRequiredViewAsType(source, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
    target.headicon = Utils.findRequiredViewAsType(source, R.id.tb_my_user_icon, "field 'headicon'", ImageView.class);
    target.rl_msg_all = Utils.findRequiredViewAsType(source, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // mysendFailImg comes from mysend_fail_img.
    target.mysendFailImg = Utils.findRequiredViewAsType(source, R.id.mysend_fail_img, "field 'mysendFailImg'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_group_head = Utils.findRequiredViewAsType(source, R.id.iv_group_head, "field 'iv_group_head'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatRecyclerAdapter.ToGroupQRcodeViewHolder target = this.target;
    // Prevents clearing the same holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chat_time = null;
    target.iv_msg_quan = null;
    target.headicon = null;
    target.rl_msg_all = null;
    target.name = null;
    target.mysendFailImg = null;
    target.tv_time = null;
    target.iv_group_head = null;
    target.tv_content = null;
    target.ll_content = null;
  }
}
