/*
 * Attaches the widgets of one chat row to a ChatGroupRecyclerAdapter.ToAaViewHolder and later
 * detaches them, via ButterKnife's Unbinder contract. The constructor looks up each widget by
 * resource id inside the row view and writes it directly into the holder's fields. unbind sets
 * those same fields back to null. The target reference is the live flag, so unbind may run only
 * once per constructed binding.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ChatGroupRecyclerAdapter$ToAaViewHolder_ViewBinding
implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind relies on this to reject a repeated call.
     */
    private ChatGroupRecyclerAdapter.ToAaViewHolder target;

    public ChatGroupRecyclerAdapter$ToAaViewHolder_ViewBinding(ChatGroupRecyclerAdapter.ToAaViewHolder toAaViewHolder, View view) {
        this.target = toAaViewHolder;
        // The time text is taken from mychat_time and the avatar from tb_my_user_icon, unlike the
        // From holder's chat_time and tb_other_user_icon. Any lookup throws if the id is absent or
        // the view has a different class.
        toAaViewHolder.chat_time = Utils.findRequiredViewAsType(view, R.id.mychat_time, "field 'chat_time'", TextView.class);
        toAaViewHolder.iv_msg_quan = Utils.findRequiredViewAsType(view, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
        toAaViewHolder.rl_msg_all = Utils.findRequiredViewAsType(view, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
        toAaViewHolder.headicon = Utils.findRequiredViewAsType(view, R.id.tb_my_user_icon, "field 'headicon'", ImageView.class);
        toAaViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        // mysend_fail_img is required only by the To holders, so the layout paired with this
        // holder must define it.
        toAaViewHolder.mysendFailImg = Utils.findRequiredViewAsType(view, R.id.mysend_fail_img, "field 'mysendFailImg'", ImageView.class);
        toAaViewHolder.imageHb = Utils.findRequiredViewAsType(view, R.id.image_hb, "field 'imageHb'", ImageView.class);
        toAaViewHolder.beizhu = Utils.findRequiredViewAsType(view, R.id.txt_beizhu, "field 'beizhu'", TextView.class);
        toAaViewHolder.txt_money = Utils.findRequiredViewAsType(view, R.id.txt_money, "field 'txt_money'", TextView.class);
        toAaViewHolder.buttom = Utils.findRequiredViewAsType(view, R.id.buttom, "field 'buttom'", TextView.class);
        // This holder also needs a tv_time view, which ChatGroupOwnerRecyclerAdapter's To holder
        // does not bind.
        toAaViewHolder.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class);
        toAaViewHolder.relative_transfer = Utils.findRequiredViewAsType(view, R.id.relative_transfer, "field 'relative_transfer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChatGroupRecyclerAdapter.ToAaViewHolder toAaViewHolder = this.target;
        if (toAaViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind stops at the exception above.
        this.target = null;
        toAaViewHolder.chat_time = null;
        toAaViewHolder.iv_msg_quan = null;
        toAaViewHolder.rl_msg_all = null;
        toAaViewHolder.headicon = null;
        toAaViewHolder.name = null;
        toAaViewHolder.mysendFailImg = null;
        toAaViewHolder.imageHb = null;
        toAaViewHolder.beizhu = null;
        toAaViewHolder.txt_money = null;
        toAaViewHolder.buttom = null;
        toAaViewHolder.tv_time = null;
        toAaViewHolder.relative_transfer = null;
    }
}
