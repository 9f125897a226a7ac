/*
 * Looks up the views of a TopayforViewHolder by id in an item layout and assigns them to its
 * fields, then releases them in unbind. chat_time and headicon are read from mychat_time and
 * tb_my_user_icon, and mysendFailImg is bound too. All binding happens in the constructor. unbind
 * works once, since it clears target before nulling the fields.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ChatRecyclerAdapter$TopayforViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose view fields are set here. It becomes null after unbind.
   */
  private ChatRecyclerAdapter.TopayforViewHolder target;

  /**
   * Each call throws if source has no view with that id or the view is of a different class. The
   * string gives the field name for that error.
   */
  public ChatRecyclerAdapter$TopayforViewHolder_ViewBinding(ChatRecyclerAdapter.TopayforViewHolder target,
      View source) {
    this.target = target;

    // chat_time uses the mychat_time id.
    target.chat_time = Utils.findRequiredViewAsType(source, R.id.mychat_time, "field 'chat_time'", TextView.class);
    target.headicon = Utils.findRequiredViewAsType(source, R.id.tb_my_user_icon, "field 'headicon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // mysendFailImg is read from mysend_fail_img.
    target.mysendFailImg = Utils.findRequiredViewAsType(source, R.id.mysend_fail_img, "field 'mysendFailImg'", ImageView.class);
    target.imageHb = Utils.findRequiredViewAsType(source, R.id.image_hb, "field 'imageHb'", ImageView.class);
    target.iv_msg_quan = Utils.findRequiredViewAsType(source, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
    target.rl_msg_all = Utils.findRequiredViewAsType(source, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
    target.beizhu = Utils.findRequiredViewAsType(source, R.id.txt_beizhu, "field 'beizhu'", TextView.class);
    target.txt_money = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txt_money'", TextView.class);
    target.buttom = Utils.findRequiredViewAsType(source, R.id.buttom, "field 'buttom'", TextView.class);
    target.relative_transfer = Utils.findRequiredViewAsType(source, R.id.relative_transfer, "field 'relative_transfer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatRecyclerAdapter.TopayforViewHolder target = this.target;
    // Throws when bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removes the holder's references to the layout's views.
    target.chat_time = null;
    target.headicon = null;
    target.name = null;
    target.mysendFailImg = null;
    target.imageHb = null;
    target.iv_msg_quan = null;
    target.rl_msg_all = null;
    target.beizhu = null;
    target.txt_money = null;
    target.buttom = null;
    target.relative_transfer = null;
  }
}
