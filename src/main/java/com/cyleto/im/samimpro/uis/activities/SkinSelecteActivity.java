/*
 * Shows a grid of choices built from parallel label, icon and name arrays and ticks the saved one.
 * A tap moves the tick and writes the chosen label into the current user's ReadySkinBean. initList
 * and save are the two hooks subclasses override to pick other arrays and another field.
 * getReadySkin looks up the user's record, or makes a new unsaved one, and the click handler
 * persists it.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.ReadySkinBean;
import com.cyleto.im.samimpro.uis.beans.SkinBubbleBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天皮肤：点选一项即保存为当前用户的皮肤（ReadySkinBean.skin，存的是 label）。
 * SkinSelectBubbleActivity 用同样的列表选消息气泡（ReadySkinBean.msgSkin）。
 */
public class SkinSelecteActivity extends BaseSwipeBackActivity {

    /**
     * The same list object is handed to SkinAdapter, so changing an item's select flag and calling
     * notifyDataSetChanged redraws the grid.
     */
    protected final List<SkinBubbleBean> list = new ArrayList<>();
    private SkinAdapter adapter;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.skin_select);
    }

    /**
     * 可选的皮肤，当前的打勾
     */
    protected void initList() {
        addAll(getResources().getStringArray(R.array.skin_labels),
                new int[]{R.drawable.skin_default, R.drawable.skin_blue, R.drawable.skin_pink},
                getResources().getStringArray(R.array.skin_names), getReadySkin().getSkin());
    }

    /**
     * labels 为保存的值，icons 为预览图，names 为显示的名称，三者一一对应；没有选过时第一项打勾
     */
    protected void addAll(String[] labels, int[] icons, String[] names, String current) {
        // icons[i] and names[i] are read for each label, so a shorter icon or name array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < labels.length; i++) {
            // If current equals labels[1], only item 1 is ticked. A null or empty current ticks
            // item 0. A value that matches no label leaves nothing ticked.
            boolean select = labels[i].equals(current) || (i == 0 && (current == null || current.isEmpty()));
            list.add(new SkinBubbleBean(labels[i], icons[i], names[i], select));
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before the adapter is created, because the adapter shows whatever is in list at
        // that moment.
        initList();
        GridView gridView = (GridView) findViewById(R.id.grid_skin);
        adapter = new SkinAdapter(this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps exactly one item ticked by clearing every flag except the tapped position.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(i == position);
                }
                adapter.notifyDataSetChanged();
                // The record is fetched again on every tap, so a record created on the first tap
                // is found by the user_id query on later taps.
                ReadySkinBean skin = getReadySkin();
                save(skin, list.get(position).getLabel());
                skin.save();
                showToast(getResources().getString(R.string.set_success));
            }
        });
    }

    /**
     * 把选中的 label 写进 skin
     */
    protected void save(ReadySkinBean skin, String label) {
        skin.setSkin(label);
    }

    /**
     * 当前用户的皮肤记录，没有时新建（未保存）
     */
    protected static ReadySkinBean getReadySkin() {
        String userId = ToolsUtils.getMyUserId();
        // If several rows share the user id, only the first one is used.
        List<ReadySkinBean> skins = ReadySkinBean.find(ReadySkinBean.class, "user_id=?", userId);
        if (skins != null && skins.size() > 0) {
            return skins.get(0);
        }
        // Empty strings mean "nothing chosen", which addAll shows as the first item ticked.
        return new ReadySkinBean(userId, "", "");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_skin_select;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_v_back) {
            finish();
        }
    }

    static class SkinAdapter extends BaseAdapter {
        private final List<SkinBubbleBean> list;
        private final LayoutInflater inflater;

        SkinAdapter(Context context, List<SkinBubbleBean> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; every field is then set again below, so no
            // stale icon or tick remains.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_skin, parent, false);
            }
            SkinBubbleBean bean = list.get(position);
            ((ImageView) convertView.findViewById(R.id.img_skin)).setImageResource(bean.getBakIcon());
            ((TextView) convertView.findViewById(R.id.txt_skin_name)).setText(bean.getName());
            convertView.findViewById(R.id.img_skin_select).setVisibility(bean.isSelect() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
