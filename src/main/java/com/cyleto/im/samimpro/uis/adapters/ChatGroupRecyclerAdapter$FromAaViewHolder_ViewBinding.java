/*
 * Attaches the widgets of one chat row to a ChatGroupRecyclerAdapter.FromAaViewHolder and later
 * detaches them, following ButterKnife's Unbinder contract. The constructor resolves each widget
 * by resource id inside the row view and assigns it to the matching holder field. unbind nulls the
 * same set of fields. The target reference acts as the live flag, so unbind may be called only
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

public class ChatGroupRecyclerAdapter$FromAaViewHolder_ViewBinding
implements Unbinder {
    /**
     * Holds the bound holder until unbind; its being null is the sign that unbinding has already
     * happened.
     */
    private ChatGroupRecyclerAdapter.FromAaViewHolder target;

    public ChatGroupRecyclerAdapter$FromAaViewHolder_ViewBinding(ChatGroupRecyclerAdapter.FromAaViewHolder fromAaViewHolder, View view) {
        this.target = fromAaViewHolder;
        // Each lookup throws when the id is absent from the row view or the view is not of the
        // requested class, with the quoted field name used only in that message.
        fromAaViewHolder.chat_time = Utils.findRequiredViewAsType(view, R.id.chat_time, "field 'chat_time'", TextView.class);
        fromAaViewHolder.headicon = Utils.findRequiredViewAsType(view, R.id.tb_other_user_icon, "field 'headicon'", ImageView.class);
        fromAaViewHolder.iv_msg_quan = Utils.findRequiredViewAsType(view, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
        fromAaViewHolder.rl_msg_all = Utils.findRequiredViewAsType(view, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
        fromAaViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        fromAaViewHolder.imageHb = Utils.findRequiredViewAsType(view, R.id.image_hb, "field 'imageHb'", ImageView.class);
        fromAaViewHolder.beizhu = Utils.findRequiredViewAsType(view, R.id.txt_beizhu, "field 'beizhu'", TextView.class);
        fromAaViewHolder.txt_money = Utils.findRequiredViewAsType(view, R.id.txt_money, "field 'txt_money'", TextView.class);
        fromAaViewHolder.buttom = Utils.findRequiredViewAsType(view, R.id.buttom, "field 'buttom'", TextView.class);
        // Unlike ChatGroupOwnerRecyclerAdapter's From holder, this one also requires a tv_time
        // view, so the layout it is used with must contain that id.
        fromAaViewHolder.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class);
        fromAaViewHolder.relative_transfer = Utils.findRequiredViewAsType(view, R.id.relative_transfer, "field 'relative_transfer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChatGroupRecyclerAdapter.FromAaViewHolder fromAaViewHolder = this.target;
        if (fromAaViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated unbind hits the exception above.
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
        fromAaViewHolder.tv_time = null;
        fromAaViewHolder.relative_transfer = null;
    }
}
