/*
 * Fills an expression grid by turning each item string into a mipmap resource, looked up by name
 * when the row is bound.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyleto.im.samimpro.R;

import java.util.List;

/**
 * 表情页的格子：每项是 mipmap 下的表情图片名，"delete_expression" 为删除键
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates row_expression directly, so the resource id passed to the constructor is
            // not used for these rows.
            convertView = View.inflate(getContext(), R.layout.row_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        String filename = getItem(position);
        // getIdentifier resolves the name at runtime and returns 0 when no mipmap has that name.
        int resId = getContext().getResources().getIdentifier(filename, "mipmap", getContext().getPackageName());
        imageView.setImageResource(resId);
        return convertView;
    }
}
