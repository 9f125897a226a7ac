/*
 * Finds a user by a phone number or IM number typed into searchEdit. Pressing Enter trims the text
 * and, if it is not empty, asks PGService for that user. A result with an id opens
 * FriendDetailActivity with the id and type 0. A null result, a missing id or an error shows the
 * no-result panel with the number in its text, and each new search hides that panel first.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 添加朋友：按手机号或 IM 号查找用户。回车查找，找到就打开他的详细资料（type 0：
 * 是好友发消息，不是好友加好友）；找不到显示 relative_noresult。txt_clean 关闭页面。
 */
public class SeachFriendsActivity extends BaseSwipeBackActivity {
    /**
     * These view fields are not assigned in this class; initViews dereferences searchEdit, so they
     * must be set before it runs.
     */
    EditText searchEdit;
    RecyclerView friendsList;
    TextView txt_clean;
    LinearLayout activitySeachFriends;
    TextView tvContent;
    LinearLayout relativeNoresult;
    PGService mPgService;

    @Override
    public int getContentViewId() {
        return R.layout.activity_seach_friends;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.add_friend);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        searchEdit.setHint(R.string.please_input_phone_or_im);
        searchEdit.setOnKeyListener(onKeyListener);
    }

    /**
     * Closes the screen; it takes no View, so it is not this activity's OnClickListener callback.
     */
    public void onClick() {
        scrollToFinishActivity();
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is handled, so one Enter press searches once instead of on both key
            // down and key up.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String s = searchEdit.getText().toString().trim();
                if (!"".equals(s)) {
                    searchUser(s);
                }
                // Enter is consumed even for blank input, so the field never receives a newline.
                return true;
            }
            return false;
        }
    };

    private void searchUser(final String number) {
        showProgress("");
        // Hiding the old panel first keeps a stale no-result message from showing while the new
        // search runs.
        relativeNoresult.setVisibility(View.GONE);
        mPgService.getUserById(ToolsUtils.getMyUserId(), number).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(ImFriendEntivity entivity) {
                hideProgress();
                // A reply with no error can still carry no user, and that case shows the same
                // panel as a failure.
                if (entivity == null || entivity.getId() == null) {
                    showNoResult(number);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("id", entivity.getId());
                bundle.putInt("type", 0);
                startActivity(FriendDetailActivity.class, bundle);
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                showNoResult(number);
            }
        });
    }

    private void showNoResult(String number) {
        // no_this_user takes the searched number as its format argument; searching 123 puts 123
        // into the message.
        tvContent.setText(getString(R.string.no_this_user, number));
        relativeNoresult.setVisibility(View.VISIBLE);
    }
}
