/*
 * Backs a plain ListView of countries, each row showing a country name and number, with a letter
 * header on the first row of each group. getView picks the header by comparing a row's sortLetters
 * with the row above it. getPositionForSection scans for the first row of a given letter. Both
 * rely on the list being sorted so that equal letters sit next to each other.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;

import java.util.List;

/**
 * 国家列表：每组第一行显示分组字母
 */
public class CountrySortAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so changes to it show after the caller
     * notifies the adapter.
     */
    private List<CountrySortModel> mList;

    public CountrySortAdapter(Context context, List<CountrySortModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 分组字母第一次出现的位置，没有返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            // Compares the first character of sortLetters with section as a char code, e.g.
            // section 'B' (66) matches sortLetters "B". The scan is linear and returns the
            // earliest match.
            if (mList.get(i).sortLetters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country_sort, parent, false);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.country_catalog);
            holder.name = (TextView) convertView.findViewById(R.id.country_name);
            holder.number = (TextView) convertView.findViewById(R.id.country_number);
            // Storing the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CountrySortModel model = mList.get(position);
        String letter = model.sortLetters;
        // For letters A, A, B the header shows on rows 0 and 2 only. The else branch must hide it
        // because a recycled row may still be showing a header.
        if (position == 0 || !letter.equals(mList.get(position - 1).sortLetters)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(letter);
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(model.countryName);
        holder.number.setText(model.countryNumber);
        return convertView;
    }

    static class ViewHolder {
        TextView catalog;
        TextView name;
        TextView number;
    }
}
