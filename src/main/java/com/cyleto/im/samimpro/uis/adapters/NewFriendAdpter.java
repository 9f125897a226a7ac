/*
 * Shows friend requests stored as MessageEntivity records, each with a head image, a name and an
 * agree button. refresh swaps in a new list and redraws it. It then sets each record's message
 * count to zero, saves each record, and posts 1004 on the default EventBus. Taps on the agree and
 * unagree buttons go to this adapter's own onClick. That method reads the row position back from
 * the view's tag and forwards it to the listener together with a what code.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.FriendHeadEntity;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.uis.adapters.holder.NewFriendHolder;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewFriendAdpter extends RecyclerView.Adapter<NewFriendHolder>  implements View.OnClickListener{
	private Context context;
	private List<MessageEntivity> mGroupEntivities;
	private NewFriendListClickListener mItemClickListener;
	private static final String TAG = NewFriendAdpter.class.getSimpleName();

	public NewFriendAdpter(Context context,List<MessageEntivity> newFriendEntivitys){
		this.context = context;
		this.mGroupEntivities = newFriendEntivitys;
	}

	public NewFriendAdpter(Context context) {
		this.context = context;
	}

	public void refresh(List<MessageEntivity> mGroupEntivities) {
		this.mGroupEntivities = mGroupEntivities;
		notifyDataSetChanged();
		// A null list throws here, after notifyDataSetChanged has already run.
		int size = this.mGroupEntivities.size();
		for (int i = 0; i < size; i++) {
			MessageEntivity messageEntivity = this.mGroupEntivities.get(i);
			messageEntivity.setMessageNum(0L);
			messageEntivity.save();
		}
		// Posted once after all records are saved, not once per record.
		EventBus.getDefault().post(1004);
	}
	public void setItemClickListener(NewFriendListClickListener mItemClickListener){
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public NewFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The constructor's context is replaced with the parent's context, and the Glide calls in
		// onBindViewHolder use it.
		context = parent.getContext();
		View v  = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_new_friend, parent,false);
		return new NewFriendHolder(v,mItemClickListener);
	}

	@Override
	public void onBindViewHolder(NewFriendHolder holder, int position) {
		MessageEntivity realmModel = mGroupEntivities.get(position);
		// unagree is hidden on every bind, so only the agree branch of onClick can be reached from
		// a visible button.
		holder.unagree.setVisibility(View.GONE);
		// An addState of 1 shows already_agree at half opacity. Any other value shows agree at
		// full opacity.
		if (1 == realmModel.getAddState()) {
			holder.agree.setText(R.string.already_agree);
			holder.agree.setAlpha(0.5f);
		} else {
			holder.agree.setText(R.string.agree);
			holder.agree.setAlpha(1f);
		}
		Gson gson = new Gson();
		String content = realmModel.getContent();
		// Gson returns null for null or empty content. That case loads a null head image and shows
		// destid as the name. Content that is not valid JSON makes fromJson throw.
		FriendHeadEntity friendHeadEntity = gson.fromJson(content, FriendHeadEntity.class);
		if(friendHeadEntity!=null){
			GlideUtils.loadCircleImage(context,friendHeadEntity.getHeadUrl(),holder.head_image);
			holder.nick.setText(friendHeadEntity.getName());
		}else{
			GlideUtils.loadCircleImage(context,(String) null,holder.head_image);
			holder.nick.setText(""+realmModel.getDestid());
		}
		// A non-empty imgUrl replaces whichever head image was just loaded.
		if(realmModel.getImgUrl()!=null&&!realmModel.getImgUrl().equals("")){
			GlideUtils.loadCircleImage(context, realmModel.getImgUrl(),holder.head_image);
		}
		// The position is stored as a tag because one adapter-wide listener serves every row.
		holder.agree.setTag(position);
		holder.agree.setOnClickListener(this);
		holder.unagree.setTag(position);
		holder.unagree.setOnClickListener(this);
	}

	@Override
	public int getItemCount() {
		return mGroupEntivities!=null?mGroupEntivities.size():0;
	}

	@Override
	public void onClick(View v) {
		int postion = (int) v.getTag();
		switch (v.getId()){
			// what is 0 for agree and 1 for unagree. mItemClickListener is read at tap time and
			// must be set by then, or this call throws.
			case R.id.agree:
				mItemClickListener.onAgreeNewFriendClick(v,postion,0);
				break;
			case R.id.unagree:
				mItemClickListener.onAgreeNewFriendClick(v,postion,1);
				break;
		}
	}

	public interface  NewFriendListClickListener{
		void onAgreeNewFriendClick(View view, int postion,int what);
	}
}
