/*
 * Binds TopSmallBean items into the small icon-and-name cells of the pull-down header row, using
 * the cached view lookups of CommonAdapter.
 */
package com.cyleto.im.samimpro.view.downlist;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.TopSmallBean;

import java.util.List;

/**
 * 会话列表下拉头里横排的小入口：图标加名字。
 */
public class ExtendHeadAdapter extends CommonAdapter<TopSmallBean> {

    public ExtendHeadAdapter(List<TopSmallBean> data) {
        super(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_extend_head;
    }

    @Override
    protected void convert(ViewHolder holder, TopSmallBean item, int position) {
        ImageView icon = holder.getView(R.id.top_small_img);
        TextView name = holder.getView(R.id.top_small_name);
        // getImgRes must return a drawable resource id, and getName text, for this row.
        icon.setImageResource(item.getImgRes());
        name.setText(item.getName());
    }
}
