/*
 * Lists function menu entries by name. A tap reports the row's position and view to the
 * onItemClick callback given to the constructor. A null list becomes an empty one, and a null
 * callback makes taps do nothing.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.PublicFunctionMenuBean;

import java.util.ArrayList;
import java.util.List;

public class PublicMenuAdapter extends RecyclerView.Adapter<PublicMenuAdapter.ViewHold> {

    private static final String TAG = "SendCircleActivity";
    private Context mContext;
    private List<PublicFunctionMenuBean> datas;
    private onItemClick monItemClick;
    public interface onItemClick{
        void onClick(int position,View view);
    }


    public PublicMenuAdapter(Context context, List<PublicFunctionMenuBean> datas,onItemClick onItemClick){
        mContext = context;
        this.monItemClick= onItemClick;
        // datas is never null after this line, so the null check in getItemCount never triggers.
        this.datas= datas==null?new ArrayList<>():datas;

    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_public_menu_function, parent,false);
        return new ViewHold(v);
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are recycled, so the title is reset on every bind.
        holder.txt_title.setText(datas.get(position).getFuncName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(monItemClick!=null){
                    // position is fixed when the row was last bound. If datas changes without the
                    // adapter being notified, the reported index can point at a different entry.
                    monItemClick.onClick(position,holder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas ==null ? 0 : datas.size();
    }

    /**
     * Looks up the title view once per holder.
     */
    class ViewHold extends RecyclerView.ViewHolder {

        TextView txt_title;


        public ViewHold(View itemView) {
            super(itemView);
            txt_title=itemView.findViewById(R.id.txt_title);

        }
    }

}
