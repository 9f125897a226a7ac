/*
 * Attaches the widgets of one group-QR-code chat row to a
 * ChatGroupRecyclerAdapter.FromGroupQRcodeViewHolder and later detaches them, via ButterKnife's
 * Unbinder contract. The constructor resolves each widget by resource id inside the row view and
 * stores it in the holder. unbind nulls every field it set. The target reference marks the binding
 * as live, so unbind works only once per constructed binding.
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

public class ChatGroupRecyclerAdapter$FromGroupQRcodeViewHolder_ViewBinding
implements Unbinder {
    /**
     * Set by the constructor; unbind nulls it and treats a null value as proof that it already
     * ran.
     */
    private ChatGroupRecyclerAdapter.FromGroupQRcodeViewHolder target;

    public ChatGroupRecyclerAdapter$FromGroupQRcodeViewHolder_ViewBinding(ChatGroupRecyclerAdapter.FromGroupQRcodeViewHolder fromGroupQRcodeViewHolder, View view) {
        this.target = fromGroupQRcodeViewHolder;
        // This row reads chat_time and tb_other_user_icon, matching the other From holders. A
        // lookup throws when the id is missing or the view is of another class, and the quoted
        // name only labels that error.
        fromGroupQRcodeViewHolder.chat_time = Utils.findRequiredViewAsType(view, R.id.chat_time, "field 'chat_time'", TextView.class);
        fromGroupQRcodeViewHolder.iv_msg_quan = Utils.findRequiredViewAsType(view, R.id.iv_msg_quan, "field 'iv_msg_quan'", ImageView.class);
        fromGroupQRcodeViewHolder.headicon = Utils.findRequiredViewAsType(view, R.id.tb_other_user_icon, "field 'headicon'", ImageView.class);
        fromGroupQRcodeViewHolder.rl_msg_all = Utils.findRequiredViewAsType(view, R.id.rl_msg_all, "field 'rl_msg_all'", RelativeLayout.class);
        fromGroupQRcodeViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        fromGroupQRcodeViewHolder.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class);
        fromGroupQRcodeViewHolder.iv_group_head = Utils.findRequiredViewAsType(view, R.id.iv_group_head, "field 'iv_group_head'", ImageView.class);
        fromGroupQRcodeViewHolder.tv_content = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tv_content'", TextView.class);
        // ll_content is requested as a LinearLayout, so the view with this id must be a
        // LinearLayout or a subclass, or construction throws.
        fromGroupQRcodeViewHolder.ll_content = Utils.findRequiredViewAsType(view, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ChatGroupRecyclerAdapter.FromGroupQRcodeViewHolder fromGroupQRcodeViewHolder = this.target;
        if (fromGroupQRcodeViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields, so a second unbind throws above instead of repeating the
        // clearing.
        this.target = null;
        fromGroupQRcodeViewHolder.chat_time = null;
        fromGroupQRcodeViewHolder.iv_msg_quan = null;
        fromGroupQRcodeViewHolder.headicon = null;
        fromGroupQRcodeViewHolder.rl_msg_all = null;
        fromGroupQRcodeViewHolder.name = null;
        fromGroupQRcodeViewHolder.tv_time = null;
        fromGroupQRcodeViewHolder.iv_group_head = null;
        fromGroupQRcodeViewHolder.tv_content = null;
        fromGroupQRcodeViewHolder.ll_content = null;
    }
}
