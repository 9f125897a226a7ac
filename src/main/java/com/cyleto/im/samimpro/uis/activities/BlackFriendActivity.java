/*
 * Shows the logged-in user's blacklisted friends from the local database and lets the user open a
 * friend's details or take the friend off the blacklist. initViews builds the adapter with this
 * activity as both of its click listeners, then refresh loads the matching rows and switches
 * between an empty-state label and the list. A removal is sent to the server through PGService. On
 * success the local row's black flag is set to "0" and saved, the string "1101" is posted on
 * EventBus so String subscribers such as onEventMainThread reload, and the screen closes.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.BlackFriendAdpter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function 黑名单
 */
public class BlackFriendActivity extends BaseSwipeBackActivity implements BlackFriendAdpter.FriendListClickListener, BlackFriendAdpter.BlackListClickListener {
    @BindView(R.id.list_friend)
    RecyclerView list_friend;
    /**
     * Result of the last query; adapter callback positions index into this list, so it must hold
     * the same rows the adapter shows.
     */
    private List<ImFriendEntivity> imFriendEntivities;
    private BlackFriendAdpter mBlackFriendAdpter;
    /**
     * Local row id of the friend last chosen for removal, kept as a string.
     */
    private String uid = "";
    PGService mPgService;
    @BindView(R.id.is_not_black_friend)
    TextView isNotBlackFriend;        //是否包含黑名单
    private String TAG = BlackFriendActivity.class.getSimpleName();

    @Override
    public int getContentViewId() {
        return R.layout.activity_black_friend;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.black_title);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        list_friend.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is built before the first query; refresh hands it the rows afterwards.
        mBlackFriendAdpter = new BlackFriendAdpter(getApplicationContext(), imFriendEntivities);
        mBlackFriendAdpter.setItemClickListener(this);
        mBlackFriendAdpter.setItemRmClickListener(this);
        list_friend.setAdapter(mBlackFriendAdpter);
        list_friend.addItemDecoration(new DividerItemDecorationUtils(getApplicationContext(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.black_divider)));
        // First load happens only after the adapter is attached, because refresh pushes rows into
        // it.
        refresh();
    }

    /**
     * "1101" is the same string removeBlack posts after a successful removal, so receiving it
     * reloads the list from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String info) {
        if (info.equals("1101")) {
            refresh();
        }
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        UserEntivity userEntivity = ToolsUtils.getUser();
        // Both arguments are passed as strings, the user's id and "1", so only this user's rows
        // flagged as black match.
        imFriendEntivities = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and is_black=?", userEntivity.getId() + "", 1 + "");
        // No rows shows the empty-state label and hides the list; otherwise the reverse.
        if (imFriendEntivities.size() == 0) {
            isNotBlackFriend.setVisibility(View.VISIBLE);
            list_friend.setVisibility(View.GONE);
        } else {
            isNotBlackFriend.setVisibility(View.GONE);
            list_friend.setVisibility(View.VISIBLE);
        }
        if (imFriendEntivities != null) {
            mBlackFriendAdpter.refresh(imFriendEntivities);
        }
    }

    /**
     * 详情
     */
    @Override
    public void onAgreeNewFriendClick(View v, int position) {
        Bundle bundle = new Bundle();
        // The detail screen gets the local row id of the tapped entry plus type 1.
        bundle.putLong("id", imFriendEntivities.get(position).getId());
        bundle.putInt("type", 1);
        startActivity(FriendDetailActivity.class, bundle);
    }

    /**
     * 移除黑名单
     */
    @Override
    public void onBlackListClickListener(View v, int position) {
        // The row id serves both as the server-side id and, in removeBlack, as the key for the
        // local lookup.
        uid = "" + imFriendEntivities.get(position).getId();
        removeBlack(uid);
    }

    /**
     * uId must be a numeric local row id, because onNext parses it with Long.parseLong to find the
     * row to update.
     */
    public void removeBlack(final String uId) {
        mPgService.removeBlack(uId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException e) {
                // On failure only the error is shown; the local row keeps its black flag.
                new ToastUtils().showSingleToast(e.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity data) {
                new ToastUtils().showSingleToast(data.getInfo());
                List<ImFriendEntivity> entivities = new ArrayList<ImFriendEntivity>();
                // The local row changes only after the server confirms, so the database follows
                // the server's answer.
                ImFriendEntivity imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, Long.parseLong(uId));
                imFriendEntivity.setIsBlack("0");//移除
                imFriendEntivity.save();
                // Posting "1101" makes any String subscriber reload before this screen closes.
                EventBus.getDefault().post("1101");
                scrollToFinishActivity();
            }
        });
    }
}
