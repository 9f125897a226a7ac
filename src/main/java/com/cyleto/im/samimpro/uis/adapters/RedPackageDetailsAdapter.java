/*
 * Lists red packet claims from a list set through refresh. Each row starts with the record's name
 * and swaps in the friend nickname from ToolsUtils when the claimer's id belongs to a friend. It
 * then fills in the claim time, the amount, and a best-luck badge.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.RedPacketUserEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包领取记录：头像、昵称（好友显示备注）、领取时间、金额，手气最佳（isZui 为 "1"）加标记。
 */
public class RedPackageDetailsAdapter extends RecyclerView.Adapter<RedPackageDetailsAdapter.Holder> {

    private final Context context;
    /**
     * Starts empty, so counts work before the first refresh. refresh may also set null, which
     * counts as zero rows.
     */
    private List<RedPacketUserEntivity> list = new ArrayList<>();

    public RedPackageDetailsAdapter(Context context) {
        this.context = context;
    }

    public void refresh(List<RedPacketUserEntivity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_red_package_details, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RedPacketUserEntivity user = list.get(position);
        GlideUtils.loadHeadCircularImage(context, user.getHeadUrl(), holder.head);
        String name = user.getName();
        try {
            // The friend check needs userId as a long. A non-numeric id throws
            // NumberFormatException, which is caught below, and the row keeps getName.
            if (ToolsUtils.isMyFriendForId(Long.parseLong(user.getUserId()))) {
                name = ToolsUtils.getNick(ToolsUtils.getFriendById(user.getUserId()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.name.setText(name);
        // Shows the claim time as month-day hour:minute.
        holder.time.setText(ToolsUtils.getTime(user.getCreateTime(), "MM-dd HH:mm"));
        // Shows the amount text directly followed by the yuan string, e.g. amount 1.5 shows "1.5"
        // plus that string.
        holder.money.setText(user.getAmount() + context.getString(R.string.yuan));
        // Putting the constant first means a null isZui hides the badge without failing. Any value
        // other than "1" hides it.
        holder.best.setVisibility("1".equals(user.getIsZui()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;
        TextView time;
        TextView money;
        TextView best;

        Holder(View v) {
            super(v);
            head = (ImageView) v.findViewById(R.id.img_head);
            name = (TextView) v.findViewById(R.id.tv_name);
            time = (TextView) v.findViewById(R.id.tv_time);
            money = (TextView) v.findViewById(R.id.tv_money);
            best = (TextView) v.findViewById(R.id.tv_best);
        }
    }
}
