/*
 * A RecyclerView adapter for nearby or roaming users, showing avatar, name, signature, a sex icon
 * and a distance text. The distance is computed from each user's string coordinates against the
 * viewer's coordinates, which are fixed at construction. Taps are forwarded with the user bean
 * through OnClickListener.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.GlobalRoamingUserBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GlobalRomingUserAdapter extends RecyclerView.Adapter<GlobalRomingUserAdapter.NoticeViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    private List<GlobalRoamingUserBean> mList;
    private OnClickListener onClickListener;
    /**
     * The viewer's own position, passed in once. The list is not recalculated if the viewer moves
     * unless a new adapter is built.
     */
    private double mylongitude=0;
    private double mylatitude=0;

    public GlobalRomingUserAdapter(Context context, List<GlobalRoamingUserBean> mList,double myLongitude,double myLatitude) {
        this.context = context;
        this.mylongitude = myLongitude;
        this.mylatitude = myLatitude;

        // A null list becomes an empty ArrayList, so size checks below never see null.
        this.mList = mList == null ? new ArrayList<>() : mList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=inflater.inflate(R.layout.item_global_roming_user, parent, false);
        return new NoticeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GlobalRomingUserAdapter.NoticeViewHolder holder, int position) {
        if (position<mList.size()) {
            final GlobalRoamingUserBean contactBean = mList.get(position);
            if (contactBean != null) {
                GlideUtils.loadCircleImage(context, contactBean.getHeadUrl(), holder.image_head);
                holder.txt_name.setText(contactBean.getName());
                holder.txt_sign.setText(contactBean.getSign());
                // Only the exact string "男" picks the male icon; any other value, including null,
                // gets the female icon.
                if ("男".equals(contactBean.getSex()))
                    holder.image_sex.setBackgroundResource(R.mipmap.male_one);
                else
                    holder.image_sex.setBackgroundResource(R.mipmap.female);

                // Longitude and latitude are stored as strings and parsed on each bind; a null or
                // non-numeric value throws here.
                double distance = ToolsUtils.getDistance(Double.parseDouble(contactBean.getLongitude()), Double.parseDouble(contactBean.getLatitude()), mylongitude, mylatitude);
                // Picks the unit string by size and divides to match. For example, 25000 gives
                // "2.5" with mi_wan, 1500 gives "1.5" with mi_qian, and 800 gives "800.0" with mi.
                // The quotient is printed with Java's default double formatting, so no rounding is
                // applied.
                if (distance > 10000){
                    holder.txt_juli.setText((distance / 10000) + context.getResources().getString(R.string.mi_wan));
                }else if (distance > 1000){
                    holder.txt_juli.setText((distance / 1000) + context.getResources().getString(R.string.mi_qian));
                }else {
                    holder.txt_juli.setText((distance) + context.getResources().getString(R.string.mi));
                }
            }
            // The handler is attached even when the bean is null and passes that null through with
            // the fixed number 0. setOnClickListener must have been called before a tap, or the
            // call throws.
            holder.mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.OnClick(contactBean,0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the whole row view in mview so the click handler can be attached to the full row.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {
        ImageView image_head;
        TextView txt_name;
        TextView txt_sign;
        TextView txt_juli;
        ImageView image_sex;

        private View mview;

        public NoticeViewHolder(View view) {
            super(view);
            mview = view;
            image_head = (ImageView) mview.findViewById(R.id.image_head);
            txt_name = (TextView) mview.findViewById(R.id.txt_name);
            txt_sign = (TextView) mview.findViewById(R.id.txt_sign);
            txt_juli = (TextView) mview.findViewById(R.id.txt_juli);
            image_sex = (ImageView) mview.findViewById(R.id.image_sex);
        }
    }

    private String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(new Date(time));
    }

    /**
     * The int argument is always 0 from this adapter.
     */
    public interface OnClickListener{
        void OnClick(GlobalRoamingUserBean globalRoamingUserBean, int num);
    }
}
