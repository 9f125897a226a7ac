/*
 * Extends the one-to-one message list for groups. Binding runs the parent first and then overrides
 * parts of each row. Head taps go to IItemHeadImageClickBack instead of the parent's head
 * listener, and own rows' failure icon goes to sendErrorListener. Received rows take their head
 * and sender name from the member list set by setImFriendEntivity, looked up by the message's
 * fromid. The parent gets no read-receipt listener, so single-chat receipts are never sent here.
 * Its long-press listener is a bridge that forwards to onLongClickMsgListenler. Holder creation
 * goes through newHolder so a subclass can swap holder classes.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.AiteEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 群聊消息列表：消息类型、行布局与显示同单聊（ChatRecyclerAdapter），另有：收到的消息显示发送人的
 * 群昵称（群设置 isshowname 打开时）与群成员头像；头像点击/长按交给 IItemHeadImageClickBack（长按即 @ 他）；
 * 显示出来的 @我 的消息报告给 onReadAiteListenler。发送失败的叹号点击交给 sendErrorListener 重发。
 */
public class ChatGroupRecyclerAdapter extends ChatRecyclerAdapter {

    /**
     * The same bridge instance the parent holds, so swapping its listener changes long-press
     * handling without a new adapter.
     */
    private final LongClickBridge longClickBridge;
    private IItemHeadImageClickBack imageClickBack;
    private onReadAiteListenler onReadAiteListenler;
    private ImGroupEntivity groupEntivity;
    /**
     * Never null, because the setter replaces null with an empty list, so member() can loop
     * without a check.
     */
    private List<ImFriendEntivity> friendEntivities = new ArrayList<ImFriendEntivity>();
    private String friendnicknames;
    /** 列表停下时为 true（表情动图播放），滑动时 false */
    private boolean isGif = true;

    /** 头像点击：view 0 为别人的头像，1 为自己的 */
    public interface IItemHeadImageClickBack {
        void headImageClick(int position, int view);

        void headImageLongClick(int position, int view);
    }

    public interface onLongClickMsgListenler {
        void longClick(View v, int position, int type);
    }

    public interface onReadAiteListenler {
        /** 一条 @我 的消息已显示 */
        void isRead(ImMessage message);
    }

    /** 把单聊列表的长按转给群聊的 onLongClickMsgListenler（可在构造后再设置） */
    static class LongClickBridge implements OnlongclickMsgListenler {
        /**
         * Set by the private constructor and by setOnlongclicklistenler. While it is null, long
         * presses are dropped.
         */
        onLongClickMsgListenler listener;

        @Override
        public void msgLongClick(int position, int messageType, View view) {
            if (listener != null) {
                // Reorders the arguments to (view, position, type) for the group interface.
                listener.longClick(view, position, messageType);
            }
        }
    }

    /**
     * Creates the bridge here so the private constructor can hand one instance both to super and
     * to the final field. An object made inside a super(...) argument could not also be stored.
     */
    public ChatGroupRecyclerAdapter(Context context, List<ImMessage> userList, onLongClickMsgListenler longClickMsgListenler) {
        this(context, userList, longClickMsgListenler, new LongClickBridge());
    }

    private ChatGroupRecyclerAdapter(Context context, List<ImMessage> userList, onLongClickMsgListenler longClickMsgListenler,
                                     LongClickBridge bridge) {
        // The parent skips sending read receipts when this listener is null.
        super(context, userList, null, bridge);
        this.longClickBridge = bridge;
        bridge.listener = longClickMsgListenler;
    }

    public void setOnlongclicklistenler(onLongClickMsgListenler longClickMsgListenler) {
        longClickBridge.listener = longClickMsgListenler;
    }

    public void setImageClickBack(IItemHeadImageClickBack imageClickBack) {
        this.imageClickBack = imageClickBack;
    }

    public void setOnReadAiteListenler(onReadAiteListenler onReadAiteListenler) {
        this.onReadAiteListenler = onReadAiteListenler;
    }

    public void setGroupEntivity(ImGroupEntivity groupEntivity) {
        this.groupEntivity = groupEntivity;
        // Redraws every row, because isshowname decides whether sender names show.
        notifyDataSetChanged();
    }

    public void setImFriendEntivity(List<ImFriendEntivity> friendEntivities) {
        // Does not redraw, so rows bound earlier keep their heads and names until they are
        // rebound.
        this.friendEntivities = friendEntivities == null ? new ArrayList<ImFriendEntivity>() : friendEntivities;
    }

    public void setFriendnicknames(String friendnicknames) {
        this.friendnicknames = friendnicknames;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent view's context, whereas the base class uses the adapter's
        // context.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (!isBubble(viewType)) {
            return new RowHolder(inflater.inflate(R.layout.item_chat_tip, parent, false), false);
        }
        // The same layout split as the base class, but the holder class comes from newHolder.
        boolean to = isTo(viewType);
        View v = inflater.inflate(to ? R.layout.item_chat_to : R.layout.item_chat_from, parent, false);
        return newHolder(viewType, v, to);
    }

    /** 红包、转账、AA 行与群二维码行用绑定的 holder，其余用普通行 */
    RowHolder newHolder(int viewType, View v, boolean to) {
        switch (viewType) {
            case 6: case 10: case 11: case 34:
                return new FromAaViewHolder(v);
            case 7: case 9: case 12: case 33:
                return new ToAaViewHolder(v);
            case 44:
                return new FromGroupQRcodeViewHolder(v);
            case 45:
                return new ToGroupQRcodeViewHolder(v);
            // Payment types 29 and 30 are not listed, so they get a plain RowHolder here, unlike
            // in the base class.
            default:
                return new RowHolder(v, to);
        }
    }

    @Override
    public void onBindViewHolder(final RowHolder h, final int position) {
        // The base class binds time, content and its own listeners first. The head and fail-icon
        // listeners set below replace the ones set there.
        super.onBindViewHolder(h, position);
        // Tip rows have no head or icon views, so nothing below applies to them.
        if (h.tipTv != null) {
            return;
        }
        final ImMessage msg = userList.get(position);
        h.headicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View code 1 means the user's own head and 0 a member's head.
                if (imageClickBack != null) imageClickBack.headImageClick(position, h.to ? 1 : 0);
            }
        });
        h.headicon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageClickBack != null) imageClickBack.headImageLongClick(position, h.to ? 1 : 0);
                // Returning true consumes the press, so no click follows the long press.
                return true;
            }
        });
        if (h.to) {
            // 发送失败，点击重发
            if (h instanceof ToAaViewHolder) {
                h.mysendFailImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sendErrorListener != null) {
                            sendErrorListener.onClick(position);
                        }
                    }
                });
            } else if (h instanceof ToGroupQRcodeViewHolder) {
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
            // Own rows keep the head the base class loaded for the current user and never show a
            // sender name.
            return;
        }
        // For example, fromid 1024 matches the member whose userId is "1024".
        ImFriendEntivity member = member(msg.getFromid());
        // Without a matching member or a head URL, the head the base class loaded for the row
        // stays.
        if (member != null && !TextUtils.isEmpty(member.getHeadUrl())) {
            GlideUtils.loadHeadCircularImage(h.itemView.getContext(), member.getHeadUrl(), h.headicon);
        }
        // The base class hides name on every bind, so only the show case is needed here.
        if (groupEntivity != null && groupEntivity.isshowname()) {
            h.name.setVisibility(View.VISIBLE);
            h.name.setText(memberName(member, msg));
        }
        // @我 的消息显示出来即算已读
        if (onReadAiteListenler != null && msg.getMsgId() != null
                && AiteEntivity.count(AiteEntivity.class, "msg_id=?", new String[]{msg.getMsgId()}) > 0) {
            // Runs on every bind of such a row, so the listener can receive the same message more
            // than once, for example after scrolling back to it.
            onReadAiteListenler.isRead(msg);
        }
    }

    private ImFriendEntivity member(Long userId) {
        // A message with no fromid never matches a member.
        if (userId == null) return null;
        for (ImFriendEntivity f : friendEntivities) {
            // Null entries in the member list are skipped.
            if (f != null && (userId + "").equals(f.getUserId())) return f;
        }
        return null;
    }

    /** 备注名、群昵称、昵称、消息里的发送人名，取第一个不空的 */
    private static String memberName(ImFriendEntivity member, ImMessage msg) {
        if (member != null) {
            if (!TextUtils.isEmpty(member.getRemark())) return member.getRemark();
            if (!TextUtils.isEmpty(member.getMarkName())) return member.getMarkName();
            if (!TextUtils.isEmpty(member.getName())) return member.getName();
        }
        // Ends with an empty string rather than null.
        return msg.getFromname() == null ? "" : msg.getFromname();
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
        ToAaViewHolder(View v) {
            super(v, true);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holders for group QR cards, type 44 received and 45 own. Like the money holders, they add a
     * ButterKnife bind to RowHolder's lookups.
     */
    public static class FromGroupQRcodeViewHolder extends RowHolder {
        FromGroupQRcodeViewHolder(View v) {
            super(v, false);
            ButterKnife.bind(this, v);
        }
    }

    public static class ToGroupQRcodeViewHolder extends RowHolder {
        ToGroupQRcodeViewHolder(View v) {
            super(v, true);
            ButterKnife.bind(this, v);
        }
    }
}
