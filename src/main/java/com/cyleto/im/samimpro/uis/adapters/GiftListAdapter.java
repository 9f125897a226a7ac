/*
 * A ListView/GridView adapter for gift choices, each showing an image and a name inside up to four
 * border lines. A single selected index, set by refresh, draws all four borders in the accent
 * color; other cells get a white bottom line and, except when position % 4 is 0, a left line.
 * Holders are kept in the row view's tag, so recycled views skip the findViewById calls.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {
    /**
     * A null list passed to the constructor is replaced by an empty one. getData hands back this
     * same list object.
     */
    private List<GiftBean> data;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts at 0, so the first gift is highlighted before any refresh call.
     */
    int selectNum = 0;

    public GiftListAdapter(List<GiftBean> data, Context mContext) {
        this.data = (data == null) ? new ArrayList<GiftBean>() : data;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public List<GiftBean> getData() {
        return data;
    }

    /**
     * Changes only which index is highlighted; the gift list itself stays the same.
     */
    public void refresh(int num) {
        selectNum = num;
        notifyDataSetChanged();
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

        ViewHolder holder = null;

        // The tag is written after binding further down, so every recycled view already carries
        // its holder when it comes back here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_item_gift, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GiftBean bean = data.get(position);
        if (bean != null) {
            // Exactly one position matches selectNum; a value outside the list highlights nothing.
            if (position == selectNum) {
                holder.lineTop.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.lineBottom.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.lineLeft.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.lineRight.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.lineBottom.setVisibility(View.VISIBLE);
                holder.lineLeft.setVisibility(View.VISIBLE);
                holder.lineRight.setVisibility(View.VISIBLE);
            } else {
                holder.lineTop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.lineBottom.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.lineLeft.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.lineRight.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.lineTop.setVisibility(View.GONE);
                holder.lineBottom.setVisibility(View.VISIBLE);
                holder.lineLeft.setVisibility(View.GONE);
                holder.lineRight.setVisibility(View.GONE);
                itemLineManager(holder, position);
            }

            // An image of 0 leaves the background unchanged, so a recycled view keeps the previous
            // gift's image.
            if (bean.getImage() != 0)
                holder.headImg.setBackgroundResource(bean.getImage());

            holder.nickName.setText(bean.getName());
        }
        convertView.setTag(holder);

        return convertView;
    }

    private void itemLineManager(ViewHolder holder, int position) {
        // Adds the left divider to every cell except positions 0, 4, 8 and so on. For example,
        // position 5 gives 5 % 4 = 1 and shows the line, while position 4 gives 0 and keeps it
        // hidden.
        if (position%4!=0){
            holder.lineLeft.setVisibility(View.VISIBLE);
        }
    }

    private class ViewHolder {
        ImageView headImg;
        TextView nickName;
        View lineTop;
        View lineBottom;
        View lineLeft;
        View lineRight;
        public ViewHolder(View view) {
            headImg = (ImageView) view.findViewById(R.id.image_gift);
            nickName = (TextView) view.findViewById(R.id.txt_name);
            lineTop = view.findViewById(R.id.line_top);
            lineBottom = view.findViewById(R.id.line_bottom);
            lineLeft = view.findViewById(R.id.line_left);
            lineRight = view.findViewById(R.id.line_right);
        }
    }
}
