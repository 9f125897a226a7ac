/*
 * Shows AMap POI search results as rows with a title and a full address, and marks at most one row
 * as selected. The list comes from a constructor or from refresh. Each of these keeps the caller's
 * list reference, and refresh redraws every row. setShowPosition chooses the marked row and also
 * redraws all rows. The click listener is passed to each holder when the holder is created, so it
 * must be set before rows are first inflated.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.holder.NearLocationHolder;

import java.util.List;

public class NearLocationAdpter extends RecyclerView.Adapter<NearLocationHolder>{
	private Context context;
	private List<PoiItem> mPoiInfos;
	private NearListClickListener mItemClickListener;
	private int type = 0;
	/**
	 * -1 matches no adapter position, so no row shows the marker until setShowPosition is called.
	 */
	private int showPosition = -1;
	public NearLocationAdpter(Context context){
		this.context = context;
	}
	public NearLocationAdpter(Context context, List<PoiItem> poiItems) {
		this.context = context;
		this.mPoiInfos = poiItems;
	}
	public NearLocationAdpter(Context context, List<PoiItem> poiItems,int type) {
		this.context = context;
		this.mPoiInfos = poiItems;
		this.type = type;
	}
	public void setShowPosition(int showPosition) {
		this.showPosition = showPosition;
		notifyDataSetChanged();
	}
	public void refresh(List<PoiItem> mGroupEntivities) {
		this.mPoiInfos = mGroupEntivities;
		notifyDataSetChanged();
	}
	public void setItemClickListener(NearListClickListener mItemClickListener){
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public NearLocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The constructor's context is replaced with the parent's context.
		context = parent.getContext();
		View v  = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.nearby_item_layout, parent,false);
		return new NearLocationHolder(v,mItemClickListener);
	}

	@Override
	public void onBindViewHolder(NearLocationHolder holder, int position) {
		PoiItem poiInfo = mPoiInfos.get(position);
		Log.i("info","适配器中 item== " + poiInfo.getTitle());
		holder.address.setText(poiInfo.getTitle());
		// The parts are joined with no separator, in this order: province, city, getAdName, then
		// snippet.
		String addressd = poiInfo.getProvinceName() + poiInfo.getCityName() +
				poiInfo.getAdName() + poiInfo.getSnippet();
		holder.addr.setText(addressd);

		// Holders are recycled, so both branches are needed to reset the marker. INVISIBLE keeps
		// the marker's space, so the row text does not shift when the selection moves.
		if (showPosition == position){
			holder.select_address.setVisibility(View.VISIBLE);
		}else {
			holder.select_address.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list, as left by the one-argument constructor before refresh is called, counts as
		// empty.
		return mPoiInfos!=null?mPoiInfos.size():0;
	}

	public interface NearListClickListener{
		void onSelectClick(View view, int postion);
	}
}
