/*
 * A RecyclerView adapter listing received or sent gift records. Each row shows the sender's
 * avatar, a sentence built from the name, string resources, a gift name read from the record's
 * JSON content and the fixed count "1", plus the creation time as a formatted date.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.MyGiftItem;
import com.yuyh.library.utils.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GiftSendAdapter extends RecyclerView.Adapter<GiftSendAdapter.ViewHold> {
    private static final String TAG = "SendCircleActivity";

    private Context mContext;
    private List<MyGiftItem.ListBean> datas;

    public GiftSendAdapter(Context mContext,List<MyGiftItem.ListBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_gift_list, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold hold, int position) {
        MyGiftItem.ListBean bean = datas.get(position);

        GlideUtils.loadCircleImage(mContext, bean.getHeadUrl(), hold.image_head);
        // Any exception while parsing giftContent is printed and leaves the name empty. An empty
        // or null name then falls back to the generic gift string.
        String giftName="";
        try {
            JSONObject jsonObject = JSON.parseObject(bean.getGiftContent());
            giftName = jsonObject.getString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(giftName == null || "".equals(giftName))
            giftName = mContext.getResources().getString(R.string.gift);
        // Joins name, R.string.song, the gift name, the literal "1" and R.string.entrie with no
        // separators in between.
        hold.txt_name.setText(bean.getName()+mContext.getResources().getString(R.string.song)+ giftName+"1"+mContext.getResources().getString(R.string.entrie));

        // createTime must be a decimal string of epoch milliseconds; anything else throws
        // NumberFormatException, which is not caught here. The date is formatted in the device's
        // default time zone with a new formatter on each bind.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str=format.format(new Date(Long.parseLong(bean.getCreateTime())));
        hold.txt_time.setText(str);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view instead of throwing.
        return datas == null ? 0 : datas.size();
    }


    class ViewHold extends RecyclerView.ViewHolder{
        ImageView image_head;
        TextView  txt_name;
        TextView  txt_time;

        public ViewHold(View view) {
            super(view);
            image_head = (ImageView) view.findViewById(R.id.image_head);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
        }
    }
}
