/*
 * Feeds a GridView of Bitmap thumbnails from a list whose reference the adapter keeps, inflating
 * item_send_circle_image for each cell and using positions as item ids.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyleto.im.samimpro.R;

import java.util.List;

/**
 * 发图的九宫格：每格一张缩略图（调用方在末尾放"添加图片"格），列表由调用方改动后 notifyDataSetChanged
 */
public class SendCircleAdapter extends BaseAdapter {
    private final List<Bitmap> list;
    private final LayoutInflater inflater;

    public SendCircleAdapter(Context context, List<Bitmap> list, GridView gridView) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier bitmap is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when given. The bitmap is set on every call, so a reused cell
        // never keeps the previous image.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_send_circle_image, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.img_item)).setImageBitmap(list.get(position));
        return convertView;
    }
}
