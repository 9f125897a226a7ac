/*
 * Attaches the widgets of one chat row to a ChatGroupOwnerRecyclerAdapter.ToAaViewHolder and later
 * detaches them, through ButterKnife's Unbinder contract. The constructor finds each widget by
 * resource id inside the given row view and stores it directly in the holder's fields. unbind
 * nulls those same fields. Because the stored target marks the binding as live, unbind succeeds
 * only once per constructed binding.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ChatGroupOwnerRecyclerAdapter$ToAaViewHolder_ViewBinding
implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind relies on that to reject a repeated call.
     */
    private ChatGroupOwnerRecyclerAdapter.ToAaViewHolder target;

    public ChatGroupOwnerRecyclerAdapter$ToAaViewHolder_ViewBinding(ChatGroupOwnerRecyclerAdapter.ToAaViewHolder toAaViewHolder, View view) {
        this.target = toAaViewHolder;
        // The time text comes from mychat_time, not chat_time as in the From holder. A lookup
        // throws if the id is missing or the view has a different class, naming the quoted field
        // in the message.
        toAaViewHolder.chat_time = Utils.findRequiredViewAsType(view, R.id.mychat_time, "field 'chat_time'", TextView.class);
        toAaViewHolder.iv_msg_quan = Utils.findRequiredViewAsType(view, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
        toAaViewHolder.rl_msg_all = Utils.findRequiredViewAsType(view, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
        toAaViewHolder.headicon = Utils.findRequiredViewAsType(view, R.id.tb_my_user_icon, "field 'headicon'", ImageView.class);
        toAaViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        // mysend_fail_img is bound only by the To holders, so the row layout used with this holder
        // must contain it or construction throws.
        toAaViewHolder.mysendFailImg = Utils.findRequiredViewAsType(view, R.id.mysend_fail_img, "field 'mysendFailImg'", ImageView.class);
        toAaViewHolder.imageHb = Utils.findRequiredViewAsType(view, R.id.image_hb, "field 'imageHb'", ImageView.class);
        toAaViewHolder.beizhu = Utils.findRequiredViewAsType(view, R.id.txt_beizhu, "field 'beizhu'", TextView.class);
        toAaViewHolder.txt_money = Utils.findRequiredViewAsType(view, R.id.txt_money, "field 'txt_money'", TextView.class);
        toAaViewHolder.buttom = Utils.findRequiredViewAsType(view, R.id.buttom, "field 'buttom'", TextView.class);
        toAaViewHolder.relative_transfer = Utils.findRequiredViewAsType(view, R.id.relative_transfer, "field 'relative_transfer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChatGroupOwnerRecyclerAdapter.ToAaViewHolder toAaViewHolder = this.target;
        if (toAaViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled first, so a second unbind throws at the check above rather than clearing fields
        // again.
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
        toAaViewHolder.relative_transfer = null;
    }
}
