/*
 * Lists public accounts as a circular logo with a name. Tapping a row opens PublicDetailsActivity
 * with that row's PublicCodeBean. The constructor keeps the caller's list reference. That list may
 * be null, in which case no rows are shown.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.publicCode.PublicDetailsActivity;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

public class PublicCodeAdapter extends RecyclerView.Adapter<PublicCodeAdapter.ViewHold> {

    private static final String TAG = "SendCircleActivity";
    private Context mContext;
    private List<PublicCodeBean> datas;

    public PublicCodeAdapter(Context context, List<PublicCodeBean> datas){
        mContext = context;
        this.datas= datas;

    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_public_code, parent,false);
        return new ViewHold(v);
    }

    @Override
    public void onBindViewHolder(final ViewHold hold, final int position) {
        // The bean at the current position is read three times: for the logo, the name and the
        // tap.
        GlideUtils.loadCircleImage(mContext,datas.get(position).getLogo(),hold.image_head);
        hold.txt_name.setText(datas.get(position).getName());
        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to Activity, so the adapter must be built with an Activity
                // context or the tap throws ClassCastException. position is the value captured
                // when the row was last bound.
                PublicDetailsActivity.start((Activity) mContext,datas.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas ==null ? 0 : datas.size();
    }

    /**
     * Looks up the logo and name views once per holder so that binding only sets their content.
     */
    class ViewHold extends RecyclerView.ViewHolder {

        ImageView image_head;
        TextView txt_name;


        public ViewHold(View itemView) {
            super(itemView);
            image_head=itemView.findViewById(R.id.image_head);
            txt_name=itemView.findViewById(R.id.txt_name);

        }
    }

}
