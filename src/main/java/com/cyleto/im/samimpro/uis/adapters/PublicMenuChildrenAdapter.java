/*
 * Fills a plain adapter view with sub-menu titles. Null data becomes an empty list, so the count
 * methods work. Each getView reuses or inflates a row, sets its title, and attaches a new click
 * listener that reports the position and the row to the listener given at construction.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.PublicChildrenMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号底部菜单的子菜单（弹出列表）：每行显示 funcName，点击报告行号和行视图。
 */
public class PublicMenuChildrenAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PublicChildrenMenuBean> datas;
    private final onItemClick monItemClick;

    public interface onItemClick {
        void onClick(int index, View view);
    }

    public PublicMenuChildrenAdapter(Context context, List<PublicChildrenMenuBean> datas, onItemClick onItemClick) {
        mContext = context;
        // Non-null data is kept by reference, not copied.
        this.datas = datas == null ? new ArrayList<PublicChildrenMenuBean>() : datas;
        monItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_public_menu_children, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(datas.get(position).getFuncName());
        // A final copy is needed for the anonymous listener. It is the same view the listener
        // receives.
        final View row = convertView;
        // Set on every getView, replacing a recycled row's old listener, so a tap reports the
        // position the row shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener from the constructor, taps do nothing.
                if (monItemClick != null) {
                    monItemClick.onClick(position, row);
                }
            }
        });
        return convertView;
    }
}
