/*
 * Binds each CircleNums notice to an item_circle_detail row: sender avatar and name, a message
 * line, time, and on the right either the first picture of the related post or, when it has none,
 * that post's text. The message line depends on type: 38 and 49 show fixed strings, and any other
 * value, null included, shows the notice's own message. A long press reports only the row position
 * to the listener, if one is set.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 朋友圈消息列表（CircleNums）：谁、评论内容或"赞了你"/"提到了你"、时间，右边是那条动态的第一张图，没有图时是它的文字。
 * 长按交给 Onlongclikcklistenler
 */
public class CircleDetailAdapter extends RecyclerView.Adapter<CircleDetailAdapter.NumHolder> {
    private final Context context;
    private final List<CircleNums> datas;
    /**
     * Optional; when it is null, long presses are still consumed but nothing is reported.
     */
    private Onlongclikcklistenler onlongclikcklistenler;

    public interface Onlongclikcklistenler {
        void onlongclick(int position);
    }

    public CircleDetailAdapter(Context context, List<CircleNums> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnlongclikcklistenler(Onlongclikcklistenler onlongclikcklistenler) {
        this.onlongclikcklistenler = onlongclikcklistenler;
    }

    @Override
    public NumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final NumHolder holder, final int position) {
        CircleNums nums = datas.get(position);
        GlideUtils.loadHeadCircularImage(context, nums.getFromuserimgurl(), holder.head);
        holder.name.setText(nums.getFromusername());
        // Type is a boxed Integer, so it is checked for null before comparing, because unboxing
        // null would throw.
        Integer type = nums.getType();
        if (type != null && type == 38) {// 赞
            holder.msg.setText(context.getResources().getString(R.string.circle_praise_you));
        } else if (type != null && type == 49) {// 提到了我
            holder.msg.setText(context.getResources().getString(R.string.circle_at_you));
        } else {// 评论
            holder.msg.setText(nums.getMsg());
        }
        // A missing time shows empty text instead of formatting the string "null".
        holder.time.setText(nums.getCreattime() == null ? "" : ToolsUtils.getTime(nums.getCreattime() + "", "MM-dd HH:mm"));
        // Only the first entry of the comma-separated list is used: "a.jpg,b.jpg" gives "a.jpg",
        // and null gives "".
        String img = nums.getImgurl() == null ? "" : nums.getImgurl().split(",")[0];
        // Both views have their visibility set on every bind because a recycled row may still show
        // the other one.
        if (TextUtils.isEmpty(img)) {
            holder.feedImg.setVisibility(View.GONE);
            holder.feedText.setVisibility(View.VISIBLE);
            holder.feedText.setText(nums.getFeedmsg());
        } else {
            holder.feedText.setVisibility(View.GONE);
            holder.feedImg.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(context, img, holder.feedImg);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onlongclikcklistenler != null) {
                    onlongclikcklistenler.onlongclick(position);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Caches the row's views once so binding does not search the layout again.
     */
    static class NumHolder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final TextView msg;
        final TextView time;
        final ImageView feedImg;
        final TextView feedText;

        NumHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.img_head);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            msg = (TextView) itemView.findViewById(R.id.txt_msg);
            time = (TextView) itemView.findViewById(R.id.txt_time);
            feedImg = (ImageView) itemView.findViewById(R.id.img_feed);
            feedText = (TextView) itemView.findViewById(R.id.txt_feed);
        }
    }
}
