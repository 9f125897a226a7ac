/*
 * Shows the current user's friends as a sorted RecyclerView list, with a search entry and a
 * tap-through to friend details. init registers with EventBus, builds the view and starts the
 * first refresh. refresh reads local ImFriendEntivity rows on a worker thread, turns each into a
 * CountrySortModel and posts the result to handler on the main thread. Two string events, a
 * matching ImMessage, and a static needRefresh flag checked in onResume also trigger refresh.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.FriendDetailActivity;
import com.cyleto.im.samimpro.uis.activities.SelecteLocalFriendActivity;
import com.cyleto.im.samimpro.uis.adapters.FriendAdpter;
import com.cyleto.im.samimpro.uis.presenters.MsgLinearLayoutManager;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CharacterParserUtil;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountryComparator;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;
import com.cyleto.im.samimpro.uis.widgets.sidebar.GetCountryNameSort;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendFragment extends BaseFragment
        implements FriendAdpter.FriendListClickListener {


	RecyclerView list_friend;
	private List<ImFriendEntivity> mBFriends = new ArrayList<ImFriendEntivity>();
	private FriendAdpter mAdapter;
	/**
	 * Orders the rows; the handler applies it each time a new list arrives.
	 */
	private CountryComparator pinyinComparator;
	/**
	 * The list last handed to the adapter; onAgreeNewFriendClick maps row positions into it.
	 */
	private List<CountrySortModel> mFriends = new ArrayList<>();
	private GetCountryNameSort countryChangeUtil;
	private CharacterParserUtil characterParserUtil;
	TextView dialog;

	/**
	 * The handler only acts on messages with this what value.
	 */
	private static final int REFRESH_FRIEND_LIST = 1000;
	private String TAG = "-----";
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * handleMessage runs there rather than on refresh's worker thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REFRESH_FRIEND_LIST) {
				// Replaces mFriends so that click positions index the same list the adapter was
				// given.
				mFriends = (List<CountrySortModel>) msg.obj;
				Collections.sort(mFriends, pinyinComparator);
				mAdapter.refresh(mFriends);
			}
		}
	};
	PGService mPgService;


	LinearLayout go_search;

	private List<ImFriendEntivity> imFriendEntivities = new ArrayList<>();
	String userId = "";

	@Override
	public int getContentViewId() {
		return R.layout.fragment_friend;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// EventBus throws if an object registers twice, so the check lets init run again without
		// failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// initView must come before refresh: the worker thread uses the parsers and the handler
		// uses pinyinComparator and mAdapter, all created there.
		initView();
		mPgService = PGService.getInstance();
		refresh();
	}


	@Override
	public void onResume() {
		super.onResume();
		// The flag is static, so another screen can call setNeedRefresh(true) and this fragment
		// reloads on its next resume. Clearing it afterwards stops later resumes from reloading
		// again.
		if (needRefresh) {
			refresh();
			setNeedRefresh(false);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String msg) {

		// Both event strings trigger the same reload.
		if (msg.equals("1101")) {
			refresh();
		}
		if (msg.equals("1001")) {
			refresh();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onImessageThread(ImMessage messages) {
		// Only messages with fromType 3 and messageType 7 are handled. destid is looked up as a
		// local friend row; if a row exists it is deleted and the list reloaded, otherwise nothing
		// changes.
		if (messages.getFromType() == 3 && messages.getMessageType() == 7) {
			ImFriendEntivity friendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, messages.getDestid());
			if (friendEntivity != null) {
				friendEntivity.delete();
				refresh();
			}
		}
	}

	/**
	 * Reloads on a background thread. Only non-blacklisted friends of the current user are kept,
	 * and the user's own id is excluded. A new list is built and handed to the main thread, where
	 * the handler sorts it, puts it in place of mFriends and refreshes the adapter.
	 */
	public void refresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If getUser() returns null, getId() throws and the outer catch swallows it,
					// leaving the list unchanged.
					UserEntivity user = ToolsUtils.getUser();
					userId = "" + user.getId();
					// The query and fill run under this lock. Two overlapping refresh() calls
					// therefore cannot interleave.
					synchronized (FriendFragment.this) {
						try {
							imFriendEntivities.clear();
							imFriendEntivities = ImFriendEntivity.find(ImFriendEntivity.class,
									"currentid=? and is_black=? and id!=?", "" + userId, "0",
									ToolsUtils.getMyUserId());
							List<CountrySortModel> friends = new ArrayList<>();
							for (int i = 0; i < imFriendEntivities.size(); i++) {
								Log.i("Message", "run: ----好友列表----" + imFriendEntivities.get(i).toString());
								CountrySortModel friend = ToolsUtils
										.changeFriendEntvity(imFriendEntivities.get(i), characterParserUtil,
												countryChangeUtil);
								friends.add(friend);
							}
							// The new list travels as msg.obj, so the worker thread never touches
							// mFriends or the adapter.
							handler.obtainMessage(REFRESH_FRIEND_LIST, friends).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	private void initView() {
		pinyinComparator = new CountryComparator();
		countryChangeUtil = new GetCountryNameSort();
		characterParserUtil = new CharacterParserUtil();
		MsgLinearLayoutManager mLayoutManager =
				new MsgLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
		list_friend.setLayoutManager(mLayoutManager);
		mFriends = new ArrayList<>();
		mAdapter = new FriendAdpter(getActivity(), mFriends);
		mAdapter.setItemClickListener(this);
		list_friend.setAdapter(mAdapter);
		list_friend.addItemDecoration(new DividerItemDecorationUtils(getActivity(),
				0, 1, getResources().getColor(R.color.black_divider)));
	}

	@Override
	public void onAgreeNewFriendClick(View view, int pos) {
		// Position 0 is not a friend row, so adapter position p maps to mFriends[p - 1]. For
		// example, tapping position 3 opens mFriends.get(2) with type 1 and request code 1008.
		if (pos > 0) {
			Bundle bundle = new Bundle();
			bundle.putLong("id", mFriends.get(pos - 1).getId());
			bundle.putInt("type", 1);
			startActivityForResult(FriendDetailActivity.class, 1008, bundle);
		}

	}

	/**
	 * Static, so one flag is shared by every instance and can be set before the fragment exists.
	 */
	private static boolean needRefresh;
	public static void setNeedRefresh(boolean bool) {
		needRefresh = bool;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// go_search is the only view whose clicks reach here, through the listener set in the
			// view binding.
			case R.id.go_search://去搜索
				startActivity(SelecteLocalFriendActivity.class);
				break;
			default:
				break;
		}
	}

}
