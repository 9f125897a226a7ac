/*
 * Attaches the widgets of one group-QR-code chat row to a
 * ChatGroupRecyclerAdapter.ToGroupQRcodeViewHolder and later detaches them, through ButterKnife's
 * Unbinder contract. The constructor resolves each widget by resource id inside the row view and
 * assigns it to the holder. unbind nulls each field the constructor set. Because the target
 * reference marks the binding as live, unbind succeeds only once per constructed binding.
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

public class ChatGroupRecyclerAdapter$ToGroupQRcodeViewHolder_ViewBinding
implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which treats a null value as an earlier unbind.
     */
    private ChatGroupRecyclerAdapter.ToGroupQRcodeViewHolder target;

    public ChatGroupRecyclerAdapter$ToGroupQRcodeViewHolder_ViewBinding(ChatGroupRecyclerAdapter.ToGroupQRcodeViewHolder toGroupQRcodeViewHolder, View view) {
        this.target = toGroupQRcodeViewHolder;
        // Like the other To holders, this one reads mychat_time and tb_my_user_icon. A lookup
        // throws if the id is missing from the row view or the view is not of the requested class.
        toGroupQRcodeViewHolder.chat_time = Utils.findRequiredViewAsType(view, R.id.mychat_time, "field 'chat_time'", TextView.class);
        toGroupQRcodeViewHolder.iv_msg_quan = Utils.findRequiredViewAsType(view, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
        toGroupQRcodeViewHolder.headicon = Utils.findRequiredViewAsType(view, R.id.tb_my_user_icon, "field 'headicon'", ImageView.class);
        toGroupQRcodeViewHolder.rl_msg_all = Utils.findRequiredViewAsType(view, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
        toGroupQRcodeViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        // mysend_fail_img appears only in the To holders, so the layout used here must contain it.
        toGroupQRcodeViewHolder.mysendFailImg = Utils.findRequiredViewAsType(view, R.id.mysend_fail_img, "field 'mysendFailImg'", ImageView.class);
        toGroupQRcodeViewHolder.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class);
        toGroupQRcodeViewHolder.iv_group_head = Utils.findRequiredViewAsType(view, R.id.iv_group_head, "field 'iv_group_head'", ImageView.class);
        toGroupQRcodeViewHolder.tv_content = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tv_content'", TextView.class);
        // ll_content must be a LinearLayout or a subclass; any other view type with this id makes
        // construction throw.
        toGroupQRcodeViewHolder.ll_content = Utils.findRequiredViewAsType(view, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ChatGroupRecyclerAdapter.ToGroupQRcodeViewHolder toGroupQRcodeViewHolder = this.target;
        if (toGroupQRcodeViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields so that a repeated unbind throws above instead of clearing
        // again.
        this.target = null;
        toGroupQRcodeViewHolder.chat_time = null;
        toGroupQRcodeViewHolder.iv_msg_quan = null;
        toGroupQRcodeViewHolder.headicon = null;
        toGroupQRcodeViewHolder.rl_msg_all = null;
        toGroupQRcodeViewHolder.name = null;
        toGroupQRcodeViewHolder.mysendFailImg = null;
        toGroupQRcodeViewHolder.tv_time = null;
        toGroupQRcodeViewHolder.iv_group_head = null;
        toGroupQRcodeViewHolder.tv_content = null;
        toGroupQRcodeViewHolder.ll_content = null;
    }
}
