/*
 * Binds the views of a FrompayforViewHolder: the constructor looks up each one by id in the given
 * layout and assigns it to the matching holder field. unbind reverses this by nulling every field.
 * It clears its own target first and refuses a second call, so each instance binds and unbinds
 * exactly one holder once.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ChatRecyclerAdapter$FrompayforViewHolder_ViewBinding implements Unbinder {
  /**
   * Bound holder. Cleared by unbind, which uses the null value to reject repeated calls.
   */
  private ChatRecyclerAdapter.FrompayforViewHolder target;

  /**
   * A missing id or a view of the wrong class makes the lookup throw, naming the field from the
   * quoted text.
   */
  public ChatRecyclerAdapter$FrompayforViewHolder_ViewBinding(
      ChatRecyclerAdapter.FrompayforViewHolder target, View source) {
    this.target = target;

    target.chat_time = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'chat_time'", TextView.class);
    // headicon is taken from tb_other_user_icon.
    target.headicon = Utils.findRequiredViewAsType(source, R.id.tb_other_user_icon, "field 'headicon'", ImageView.class);
    target.iv_msg_quan = Utils.findRequiredViewAsType(source, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
    target.rl_msg_all = Utils.findRequiredViewAsType(source, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.imageHb = Utils.findRequiredViewAsType(source, R.id.image_hb, "field 'imageHb'", ImageView.class);
    target.beizhu = Utils.findRequiredViewAsType(source, R.id.txt_beizhu, "field 'beizhu'", TextView.class);
    target.txt_money = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txt_money'", TextView.class);
    target.buttom = Utils.findRequiredViewAsType(source, R.id.buttom, "field 'buttom'", TextView.class);
    // This holder binds no tv_time field, unlike FromAaViewHolder's binding.
    target.relative_transfer = Utils.findRequiredViewAsType(source, R.id.relative_transfer, "field 'relative_transfer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatRecyclerAdapter.FrompayforViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chat_time = null;
    target.headicon = null;
    target.iv_msg_quan = null;
    target.rl_msg_all = null;
    target.name = null;
    target.imageHb = null;
    target.beizhu = null;
    target.txt_money = null;
    target.buttom = null;
    target.relative_transfer = null;
  }
}
