/*
 * Binds conversation rows from a list of MessageEntivity. For each row, onBindViewHolder picks the
 * group or personal avatar loader by fromType, unwraps JSON content for type 34, and shows the @
 * marker only when setAiting(true) was called and a group row has unread messages. It then formats
 * the unread count and time through unreadText and formatTime. Taps read the holder's current
 * position at tap time, and setAiting changes only show after rows are bound again.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.yuyh.library.utils.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：每行一个会话，显示头像、名字、最后一条消息、时间和未读数；置顶的行换底色。
 * 点击、长按回调的位置是列表（RecyclerView）里的位置，外面包了表头时要自己减去表头数。
 */
public class MessageAdpter extends RecyclerView.Adapter<MessageAdpter.MessageHolder> {

    private Context context;
    /**
     * The caller's list, kept by reference. A null list counts as zero rows.
     */
    private List<MessageEntivity> mMessageEntivities;
    private MessageListClickListener mItemClickListener;
    private OncontentClicklistener mOncontentClicklistener;
    /** 有未处理的 @ 消息：有未读的群会话前面标 [有人@我] */
    private boolean aiting = false;

    public MessageAdpter(Context context, List<MessageEntivity> messageEntivities) {
        this.context = context;
        this.mMessageEntivities = messageEntivities;
    }

    public void setItemClickListener(MessageListClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOncontentClicklistener(OncontentClicklistener oncontentClicklistener) {
        this.mOncontentClicklistener = oncontentClicklistener;
    }

    public void setAiting(boolean aiting) {
        this.aiting = aiting;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, so later binds and image loads use
        // the RecyclerView's context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, int position) {
        MessageEntivity entivity = mMessageEntivities.get(position);
        // fromType 2 marks a group conversation. It gets the group avatar loader and is the only
        // kind of row that can show the @ marker.
        if (entivity.getFromType() == 2) {
            GlideUtils.loadHeadGroupCircularImage(context, entivity.getImgUrl(), holder.head);
        } else {
            GlideUtils.loadHeadCircularImage(context, entivity.getImgUrl(), holder.head);
        }
        holder.name.setText(entivity.getNick());
        long num = entivity.getMessageNum();
        // Null content becomes empty, so startsWith below always has a string to test.
        String content = entivity.getContent() == null ? "" : entivity.getContent();
        // 文字与表情（消息类型 34）的内容是 FaceBody 的 JSON：显示它的 msgString
        if (entivity.getType() == 34 && content.startsWith("{")) {
            // Only content starting with "{" is parsed; plain type 34 text is shown as it is.
            content = JSON.parseObject(content).getString("msgString");
        }
        // With aiting true, a group row with 3 unread shows the marker. The same row with 0
        // unread, or a personal chat, hides it.
        if (aiting && entivity.getFromType() == 2 && num > 0) {
            holder.aite.setVisibility(View.VISIBLE);
        } else {
            holder.aite.setVisibility(View.GONE);
        }
        holder.content.setText(content);
        holder.time.setText(formatTime(entivity.getTime()));
        String numText = unreadText(num);
        if (numText == null) {
            holder.num.setVisibility(View.GONE);
        } else {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(numText);
        }
        // istop 1 uses message_top_bg. Every other row is set back to white, which recycled rows
        // need.
        holder.itemView.setBackgroundResource(entivity.getIstop() == 1 ? R.color.message_top_bg : R.color.white_main);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than from the bound position, so it stays correct after
                // inserts or removals. NO_POSITION means the row is leaving the list, and the tap
                // is ignored.
                int pos = holder.getAdapterPosition();
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onMessageListClick(v, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onMessageLongListClick(v, pos);
                    // Returns true only when a listener took the long press. Otherwise false lets
                    // the press continue as normal.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 未读数的显示：0 及以下不显示（null），1-99 原数，超过 99 显示 "99+"。
     */
    public static String unreadText(long num) {
        if (num <= 0) {
            return null;
        }
        // 0 and -1 give null, 7 gives "7", 99 gives "99", and 100 gives "99+".
        return num > 99 ? "99+" : "" + num;
    }

    /**
     * 当天显示 时:分，当年显示 月-日，更早显示 年-月-日；0 不显示。
     */
    private static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The year is checked first because DAY_OF_YEAR alone would also match the same day in
        // another year. A time from today shows, e.g., "14:05"; an earlier day this year uses
        // MM-dd; an older time uses yyyy-MM-dd.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        // Both the comparison above and this output use the device's default time zone and locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    @Override
    public int getItemCount() {
        return mMessageEntivities == null ? 0 : mMessageEntivities.size();
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;
        TextView aite;
        TextView content;
        TextView time;
        TextView num;

        MessageHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.message_head);
            name = (TextView) itemView.findViewById(R.id.message_name);
            aite = (TextView) itemView.findViewById(R.id.message_aite);
            content = (TextView) itemView.findViewById(R.id.message_content);
            time = (TextView) itemView.findViewById(R.id.message_time);
            num = (TextView) itemView.findViewById(R.id.message_num);
        }
    }

    public interface MessageListClickListener {
        void onMessageListClick(View view, int position);

        void onMessageLongListClick(View view, int position);
    }

    public interface OncontentClicklistener {
        void onclickcontent(int position);
    }
}
