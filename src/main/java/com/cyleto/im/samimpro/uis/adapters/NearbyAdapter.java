/*
 * Lists nearby users with a name, an optional signature, a distance label, a sex icon and a
 * center-cropped avatar. Each bind parses the row's coordinates and the values stored under "lat"
 * and "lnt" through ToolsUtils.getSf. It passes them to ToolsUtils.getDistance and formats the
 * result as one of two labels. Tapping a row opens FriendDetailActivity with the user's id parsed
 * as a long. The constructor keeps the caller's list reference, so a caller that changes that list
 * must notify the adapter.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.NearbyEntivity;
import com.cyleto.im.samimpro.uis.activities.FriendDetailActivity;
import com.cyleto.im.samimpro.uis.adapters.holder.NearbyHolder;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

public class NearbyAdapter extends BaseRecycleViewAdapter{

	private Context context;

	private  List<NearbyEntivity.ListBean> nearbyEntivities = new ArrayList<>();
	private LayoutInflater inflater;

	public NearbyAdapter(Context context,List<NearbyEntivity.ListBean> nearbyEntivities) {
		this.context = context;
		this.nearbyEntivities = nearbyEntivities;
		inflater = LayoutInflater.from(context);

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.layout_nearby_item, parent, false);
		return new NearbyHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		NearbyEntivity.ListBean nearbyEntivity = nearbyEntivities.get(position);
		NearbyHolder holde =(NearbyHolder)holder;
		// id is final because the click listener reads it later. Long.parseLong throws at tap
		// time, not at bind time, if the id is not numeric.
		final String id = nearbyEntivity.getId();
		final String headUrl = nearbyEntivity.getHeadUrl();
		final String name = nearbyEntivity.getName();
		holde.tvName.setText(name);
		String sign = nearbyEntivity.getSign();
		if (nearbyEntivity.getSign() == null || StringUtils.isEmpty(sign)) {
			holde.tvSign.setVisibility(View.GONE);
		} else {
			holde.tvSign.setText("" + nearbyEntivity.getSign());
			holde.tvSign.setVisibility(View.VISIBLE);
		}
		holde.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FriendDetailActivity.class);
				intent.putExtra("id", Long.parseLong(id));
				context.startActivity(intent);
			}
		});
		String latitude = nearbyEntivity.getLatitude();
		String longitude = nearbyEntivity.getLongitude();
		// The row coordinates and the stored coordinates must all be numeric strings.
		// Double.valueOf throws on null or non-numeric text, and that aborts the bind.
		Double lat = Double.valueOf(latitude);
		Double lon = Double.valueOf(longitude);
		String getlat = ToolsUtils.getSf(context, "lat");
		String getlon = ToolsUtils.getSf(context, "lnt");
		Double mlat = Double.valueOf(getlat);
		Double mlon = Double.valueOf(getlon);
		// For each point, longitude is passed before latitude.
		double d = ToolsUtils.getDistance(lon, lat, mlon, mlat);
		// A value of 1000 or more is divided by 1000, shown with two decimals and followed by the
		// gongli string: 1534.7 becomes "1.53". A smaller value is truncated to an int and
		// followed by the mi string: 850.6 becomes 850.
		if (d >= 1000) {
			DecimalFormat df = new DecimalFormat("######0.00");
			String s = df.format(d / 1000);
			holde.tvLoction.setText(context.getResources().getString(R.string.juli_you) + s + context.getResources().getString(R.string.gongli));
		} else {
			holde.tvLoction.setText(context.getResources().getString(R.string.juli_you) + ((int) d) + context.getResources().getString(R.string.mi));
		}
		final String sex = nearbyEntivity.getSex();
		// The last row hides its divider view. Other rows set it visible again because holders are
		// recycled.
		if (position == nearbyEntivities.size() - 1) {
			holde.view.setVisibility(View.GONE);
		} else {
			holde.view.setVisibility(View.VISIBLE);
		}
		// An empty sex shows the women icon. Any other unmatched value hides the icon.
		if (!StringUtils.isEmpty(sex)) {
			holde.imgSex.setVisibility(View.VISIBLE);
			switch (sex) {
				case "男":
					holde.imgSex.setImageResource(R.drawable.manimg);
					break;
				case "女":
					holde.imgSex.setImageResource(R.drawable.womenimg);
					break;
				default:
					holde.imgSex.setVisibility(View.GONE);
					break;
			}
		} else {
			holde.imgSex.setImageResource(R.drawable.womenimg);
			holde.imgSex.setVisibility(View.VISIBLE);
		}
		GlideUtils.loadImageCenterCrop(context, headUrl, holde.imgIcon);
	}

	@Override
	public int getItemCount() {
		return nearbyEntivities.size();
	}
}
