/*
 * A variant of the group chat list used for the pinned bar of owner messages. It changes only
 * which holder classes are built. It also points the send-failure icon of own rows at
 * sendErrorListener again after the group binding has run. Red packet, transfer and AA types get
 * this class's own holders. Group QR types 44 and 45, which the group list builds as dedicated
 * holders, get a plain RowHolder here.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.view.View;

import com.cyleto.im.samimpro.entities.ImMessage;

import java.util.List;

import butterknife.ButterKnife;

/**
 * 群主消息置顶栏：群页面顶部只列群主发的消息，行与显示同群聊列表（ChatGroupRecyclerAdapter）。
 * 红包、转账、AA 行用本类绑定的 holder；发送失败的叹号点击交给 sendErrorListener。
 */
public class ChatGroupOwnerRecyclerAdapter extends ChatGroupRecyclerAdapter {

    public ChatGroupOwnerRecyclerAdapter(Context context, List<ImMessage> userList, onLongClickMsgListenler longClickMsgListenler) {
        super(context, userList, longClickMsgListenler);
    }

    /**
     * Called from the group adapter's onCreateViewHolder after the layout for the row's side has
     * been inflated.
     */
    @Override
    RowHolder newHolder(int viewType, View v, boolean to) {
        switch (viewType) {
            case 6: case 10: case 11: case 34:
                return new FromAaViewHolder(v);
            case 7: case 9: case 12: case 33:
                return new ToAaViewHolder(v);
            // This includes 44, 45 and the payment types 29 and 30.
            default:
                return new RowHolder(v, to);
        }
    }

    @Override
    public void onBindViewHolder(final RowHolder h, final int position) {
        // Runs the full group binding first, so content, heads and names match the main group
        // list.
        super.onBindViewHolder(h, position);
        // Tip rows and received rows have no send-failure icon to wire.
        if (h.tipTv != null || !h.to) {
            return;
        }
        // 发送失败，点击重发
        if (h instanceof ToAaViewHolder) {
            h.mysendFailImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sendErrorListener != null) {
                        // The position is captured at bind time, and that is the value the
                        // listener receives.
                        sendErrorListener.onClick(position);
                    }
                }
            });
        } else if (getItemViewType(position) == 45) {
            h.mysendFailImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sendErrorListener != null) {
                        sendErrorListener.onClick(position);
                    }
                }
            });
        } else {
            h.mysendFailImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sendErrorListener != null) {
                        sendErrorListener.onClick(position);
                    }
                }
            });
        }
    }

    /** 收到的 AA 收款（也用于收到的红包、转账） */
    public static class FromAaViewHolder extends RowHolder {
        FromAaViewHolder(View v) {
            super(v, false);
            ButterKnife.bind(this, v);
        }
    }

    /** 自己的 AA 收款（也用于自己的红包、转账） */
    public static class ToAaViewHolder extends RowHolder {
        /**
         * This nested type hides the parent's ToAaViewHolder of the same name. The parent's
         * instanceof checks therefore do not match it, and such rows take the parent's last
         * branch, which sets the same fail-icon listener.
         */
        ToAaViewHolder(View v) {
            super(v, true);
            ButterKnife.bind(this, v);
        }
    }
}
