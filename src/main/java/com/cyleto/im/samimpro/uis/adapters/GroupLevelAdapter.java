/*
 * Lists group levels and decides for each row whether it can be bought. Call setThisLevel and
 * setType before binding: onBindViewHolder passes each row's level through canBuy, and the result
 * sets both the state text and whether a tap reaches OnClickListener. Changing either value later
 * only shows once rows are bound again. A tap on a buyable row parses the row's lid into an int
 * for the listener.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.GroupLevelBean;

import java.util.List;

/**
 * 群等级列表：等级、有效天数、费用。比当前等级高的（type 1 时含当前等级，即续费）可点，
 * 点击把等级 id（lid）交给 OnClickListener。
 */
public class GroupLevelAdapter extends RecyclerView.Adapter<GroupLevelAdapter.LevelHolder> {

    private Context context;
    private List<GroupLevelBean> mList;
    /**
     * The current level as a string. Null or empty becomes "0", so any positive level counts as
     * higher.
     */
    private String thisLevel = "0";
    /**
     * 1 lets the current level be picked again, meaning a renewal. Any other value needs a
     * strictly higher level.
     */
    private int type = 0;
    private OnClickListener onClickListener;

    public GroupLevelAdapter(Context context, List<GroupLevelBean> list) {
        this.context = context;
        this.mList = list;
    }

    public void setThisLevel(String thisLevel) {
        this.thisLevel = TextUtils.isEmpty(thisLevel) ? "0" : thisLevel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnclick(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public LevelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LevelHolder(LayoutInflater.from(context).inflate(R.layout.item_group_level, parent, false));
    }

    @Override
    public void onBindViewHolder(LevelHolder holder, int position) {
        final GroupLevelBean bean = mList.get(position);
        holder.txt_level.setText(context.getString(R.string.group_level_name, bean.getLevel()));
        holder.txt_expire.setText(context.getString(R.string.group_level_expire, bean.getExpire()));
        holder.txt_fee.setText(context.getString(R.string.group_level_fee, bean.getFee()));
        // Computed once per bind and captured by the click listener, so a row keeps this state
        // until it is bound again.
        final boolean can = canBuy(bean.getLevel());
        holder.txt_state.setText(can ? context.getString(R.string.group_level_up) : context.getString(R.string.group_level_had));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (can && onClickListener != null) {
                    onClickListener.OnClick(Integer.parseInt(bean.getLid()));
                }
            }
        });
    }

    private boolean canBuy(String level) {
        int mine = 0;
        int that = 0;
        try {
            // If thisLevel fails to parse, level is never parsed and both stay 0. If only level
            // fails, that stays 0 while mine holds the parsed value.
            mine = Integer.parseInt(thisLevel);
            that = Integer.parseInt(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With thisLevel "2": level "3" gives true; level "2" gives false for type 0 but true for
        // type 1; level "1" gives false for both.
        return type == 1 ? that >= mine : that > mine;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class LevelHolder extends RecyclerView.ViewHolder {
        TextView txt_level;
        TextView txt_expire;
        TextView txt_fee;
        TextView txt_state;

        LevelHolder(View itemView) {
            super(itemView);
            txt_level = (TextView) itemView.findViewById(R.id.txt_level);
            txt_expire = (TextView) itemView.findViewById(R.id.txt_expire);
            txt_fee = (TextView) itemView.findViewById(R.id.txt_fee);
            txt_state = (TextView) itemView.findViewById(R.id.txt_state);
        }
    }

    public interface OnClickListener {
        void OnClick(int groupid);
    }
}
