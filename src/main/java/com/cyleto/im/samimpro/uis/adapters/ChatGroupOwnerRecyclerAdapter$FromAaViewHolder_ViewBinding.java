/*
 * Attaches the widgets of one chat row to a ChatGroupOwnerRecyclerAdapter.FromAaViewHolder and
 * later detaches them, through ButterKnife's Unbinder contract. The constructor looks up each
 * widget by resource id inside the row view and writes it straight into the matching holder field.
 * unbind undoes that by nulling the same fields. The stored target marks the binding as live, so
 * unbind works once per constructed binding.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ChatGroupOwnerRecyclerAdapter$FromAaViewHolder_ViewBinding
implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value here is how unbind detects that
     * it has already run.
     */
    private ChatGroupOwnerRecyclerAdapter.FromAaViewHolder target;

    public ChatGroupOwnerRecyclerAdapter$FromAaViewHolder_ViewBinding(ChatGroupOwnerRecyclerAdapter.FromAaViewHolder fromAaViewHolder, View view) {
        this.target = fromAaViewHolder;
        // Each lookup throws if the id is absent from the row view or the found view is not of the
        // requested class; the quoted field name only feeds that error message. This holder reads
        // chat_time and tb_other_user_icon, whereas the To holders read mychat_time and
        // tb_my_user_icon.
        fromAaViewHolder.chat_time = Utils.findRequiredViewAsType(view, R.id.chat_time, "field 'chat_time'", TextView.class);
        fromAaViewHolder.headicon = Utils.findRequiredViewAsType(view, R.id.tb_other_user_icon, "field 'headicon'", ImageView.class);
        fromAaViewHolder.iv_msg_quan = Utils.findRequiredViewAsType(view, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
        fromAaViewHolder.rl_msg_all = Utils.findRequiredViewAsType(view, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
        fromAaViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        fromAaViewHolder.imageHb = Utils.findRequiredViewAsType(view, R.id.image_hb, "field 'imageHb'", ImageView.class);
        fromAaViewHolder.beizhu = Utils.findRequiredViewAsType(view, R.id.txt_beizhu, "field 'beizhu'", TextView.class);
        fromAaViewHolder.txt_money = Utils.findRequiredViewAsType(view, R.id.txt_money, "field 'txt_money'", TextView.class);
        fromAaViewHolder.buttom = Utils.findRequiredViewAsType(view, R.id.buttom, "field 'buttom'", TextView.class);
        fromAaViewHolder.relative_transfer = Utils.findRequiredViewAsType(view, R.id.relative_transfer, "field 'relative_transfer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChatGroupOwnerRecyclerAdapter.FromAaViewHolder fromAaViewHolder = this.target;
        if (fromAaViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any second unbind call fails at the check above instead of
        // touching a released holder.
        this.target = null;
        fromAaViewHolder.chat_time = null;
        fromAaViewHolder.headicon = null;
        fromAaViewHolder.iv_msg_quan = null;
        fromAaViewHolder.rl_msg_all = null;
        fromAaViewHolder.name = null;
        fromAaViewHolder.imageHb = null;
        fromAaViewHolder.beizhu = null;
        fromAaViewHolder.txt_money = null;
        fromAaViewHolder.buttom = null;
        fromAaViewHolder.relative_transfer = null;
    }
}
