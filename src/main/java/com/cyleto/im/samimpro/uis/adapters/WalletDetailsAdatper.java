/*
 * Fills a ListView-style list from WalletDetailsEntity records using the holder-in-tag pattern. A
 * cell is inflated and its three TextViews are looked up once, and later calls reuse them through
 * the view's tag. Content and amount are shown as given; only the time goes through the time
 * helper.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.WalletDetailsEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 钱包明细：每条记录显示说明、时间和金额（收入为正，支出带负号，如服务器所给）
 */
public class WalletDetailsAdatper extends BaseAdapter {
    private List<WalletDetailsEntity> data;
    private LayoutInflater inflater;

    public WalletDetailsAdatper(List<WalletDetailsEntity> data, Context context) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wallet_details, parent, false);
            holder = new ViewHolder();
            holder.content = convertView.findViewById(R.id.txt_content);
            holder.time = convertView.findViewById(R.id.txt_time);
            holder.amount = convertView.findViewById(R.id.txt_amount);
            // Storing the holder here is what lets the else branch cast getTag, since every cell
            // this adapter inflates carries one.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalletDetailsEntity entity = data.get(position);
        holder.content.setText(entity.getContent());
        holder.time.setText(time(entity.getCreateTime()));
        // The amount string is shown untouched, so its sign and decimals are whatever the entity
        // holds.
        holder.amount.setText(entity.getAmount());
        return convertView;
    }

    /**
     * 毫秒时间显示为日期时间，其他文字原样显示
     */
    private static String time(String createTime) {
        // Only NumberFormatException is caught, and Long.parseLong also throws it for null, so a
        // null time is returned as null. A value of "1500" is 1.5 seconds after the epoch and
        // shows 1970-01-01 00:00 on a UTC device.
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(Long.parseLong(createTime)));
        } catch (NumberFormatException e) {
            return createTime;
        }
    }

    static class ViewHolder {
        TextView content;
        TextView time;
        TextView amount;
    }
}
