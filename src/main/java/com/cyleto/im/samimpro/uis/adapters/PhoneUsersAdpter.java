/*
 * Lists phone contacts by name, followed by one footer row used for paging. getItemCount adds one
 * to the list size. getItemViewType gives type 0 to positions inside the list and type 1 to the
 * footer, and onCreateViewHolder inflates the contact or progress layout by that type. The owner
 * loads more rows through IShowMore and marks the end with setShowFinish.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.PhoneUserEntivity;
import com.cyleto.im.samimpro.uis.adapters.holder.PhoneUserHolder;

import java.util.List;

public class PhoneUsersAdpter extends RecyclerView.Adapter<PhoneUserHolder> {
	private IShowMore iShowMore;
	private Context context;
	private List<PhoneUserEntivity> mFrientEntivities;
	private PhoneUsersAdpter.FriendListClickListener mItemClickListener;
	private final static String TAG = PhoneUsersAdpter.class.getSimpleName();
	private boolean showFinish = false;
	private int type = 0;

	public PhoneUsersAdpter(Context context) {
		this.context = context;
	}

	public PhoneUsersAdpter(Context context, List<PhoneUserEntivity> contactsEntityList) {
		this.context = context;
		this.mFrientEntivities = contactsEntityList;
	}

	public PhoneUsersAdpter(Context context, List<PhoneUserEntivity> contactsEntityList, int type) {
		this.context = context;
		this.mFrientEntivities = contactsEntityList;
		this.type = type;
	}

	public void setiShowMore(IShowMore iShowMore) {
		this.iShowMore = iShowMore;
	}

	@Override
	public int getItemViewType(int position) {
		// A null list makes getItemCount return 0, so this method is not reached in that case.
		// With 3 contacts, positions 0 to 2 get type 0 and position 3 gets type 1.
		return position < mFrientEntivities.size() ? 0 : 1;
	}

	public void setItemClickListener(FriendListClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public PhoneUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		context = parent.getContext();
		// A view type other than 0 or 1 leaves v null when it is passed to the holder.
		View v = null;
		switch (viewType) {
			case 0:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_user, parent, false);
				break;
			case 1:
				v = LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false);
				break;
		}
		// Both types share PhoneUserHolder; binding finds each type's views in its getmView.
		return new PhoneUserHolder(v, mItemClickListener);
	}

	@Override
	public void onBindViewHolder(PhoneUserHolder holder, int position) {
		// A contact row shows the contact's name. Binding the footer calls showMore. Once
		// showFinish is set, the footer shows its text instead of the progress bar.
		if (position == mFrientEntivities.size()) {
			// showMore runs every time the footer is bound, so it can fire again if the footer
			// scrolls out of view and back.
			if (iShowMore != null) {
				iShowMore.showMore();
			}
			if (showFinish) {
				((TextView) holder.getmView().findViewById(R.id.item_text)).setVisibility(View.VISIBLE);
				((ProgressBar) holder.getmView().findViewById(R.id.item_progress)).setVisibility(View.GONE);
			}

		} else {
			((TextView) holder.getmView().findViewById(R.id.name)).setText(mFrientEntivities.get(position).getName());
		}
	}

	/**
	 * This does not notify the adapter, so the change appears the next time the footer is bound.
	 */
	public void setShowFinish(boolean showFinish) {
		this.showFinish = showFinish;
	}

	@Override
	public int getItemCount() {
		// 10 contacts give 11 rows. A null list gives no rows, not even the footer.
		return mFrientEntivities != null ? mFrientEntivities.size() + 1 : 0;
	}

	public interface FriendListClickListener {
		void onAgreeNewFriendClick(View view, int postion, int what);
	}

	public interface IShowMore {
		public void showMore();
	}

}
