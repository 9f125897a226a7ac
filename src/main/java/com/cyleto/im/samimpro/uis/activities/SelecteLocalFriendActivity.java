/*
 * Shows the user's locally stored friends as a sorted, letter-indexed list and lets the user
 * filter them by typed text. Tapping a friend forwards a message to that friend's chat, returns
 * the friend to the calling screen, or opens the friend's details. initViews reads the intent
 * extras, then initView creates the adapter and sort helpers and does the first load through
 * initData. Later, the Enter key listener and the text watcher replace mBFriends and call initData
 * again. initData hides friends the caller already listed, sorts the rest and hands them to the
 * adapter.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.FriendAdpter;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CharacterParserUtil;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountryComparator;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;
import com.cyleto.im.samimpro.uis.widgets.sidebar.GetCountryNameSort;
import com.cyleto.im.samimpro.uis.widgets.sidebar.SideBar;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelecteLocalFriendActivity extends BaseSwipeBackActivity implements FriendAdpter.FriendListClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Filled in by SelecteLocalFriendActivity_ViewBinding before initViews uses them, and set back
     * to null by its unbind.
     */
    ImageView preVBack;
    RecyclerView list_friend;
    TextView friend_dialog;
    SideBar friend_sidebar;
    TextView ok;
    EditText search_edit;
    SwipeRefreshLayout swipeRefreshWidget;
    TextView selectorGroup;


    private FriendAdpter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem = 0;

    PGService mPgService;
    String uid = "";
    /**
     * Source list for initData: either every friend from ToolsUtils.getWFriendsInfo or the result
     * of the last Enter search.
     */
    private List<ImFriendEntivity> mBFriends;
    /**
     * Friends passed in by the caller; initData hides any friend whose id appears here. initViews
     * replaces this list, and it becomes null when the extra is absent.
     */
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    /**
     * Rows currently shown, in adapter order; the click handlers index into this list.
     */
    private List<CountrySortModel> mFriends;

    private CharacterParserUtil characterParserUtil;
    private CountryComparator pinyinComparator;
    private GetCountryNameSort countryChangeUtil;

    /**
     * From the int extra "tag", 0 when absent. Any non-zero value shows selectorGroup, 15 loads
     * msgData, and 11 makes a row tap forward imMessage to chat.
     */
    private int intenttag;
    /**
     * From the string extra "tags"; the values "@", "12" and "15" each pick a different tap
     * outcome in onAgreeNewFriendClick.
     */
    private String tagstring;
    private ImMessage imMessage;
    private List<ImMessage> addMessage;
    private ImMessage colactionmsg;

    @Override
    protected String getTitleText() {
        return getString(R.string.searchmyfriend);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_selecte_groupfriend;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This only queries EventBus; BaseSwipeBackActivity.onCreate registers this activity after
        // initViews.
        EventBus.getDefault().isRegistered(this);
        mPgService = PGService.getInstance();
        // Unchecked cast; a missing extra gives null, which initData treats as nothing to exclude.
        mFriendEntivities = (List<ImFriendEntivity>) getIntent().getSerializableExtra("mFriendEntivities");
        search_edit.setOnKeyListener(onKeyListener);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, or leaving only spaces, restores the full friend list at once;
                // non-empty text is only searched when Enter is pressed.
                if (StringUtils.isEmpty(s.toString().trim())) {
                    mBFriends = ToolsUtils.getWFriendsInfo();
                    initData();
                }
            }
        });
        intenttag = getIntent().getIntExtra("tag", 0);
        tagstring = getIntent().getStringExtra("tags");
        imMessage = (ImMessage) getIntent().getSerializableExtra("msg");
        colactionmsg = (ImMessage) getIntent().getSerializableExtra("imessage");
        if (intenttag != 0) {
            selectorGroup.setVisibility(View.VISIBLE);
        }
        if (intenttag == 15) {
            addMessage = (List<ImMessage>) getIntent().getSerializableExtra("msgData");
        }
        // Runs after the extras are read, so the first initData call already sees
        // mFriendEntivities.
        initView();

    }

    /**
     * Rebuilds mFriends from mBFriends, skipping friends whose id matches one in
     * mFriendEntivities. For example, if mBFriends has ids 1, 2 and 3 and the excluded list has id
     * 2, rows 1 and 3 are converted, sorted and shown. It needs mBFriends non-null and the three
     * helpers created in initView. Each friend is checked against the whole excluded list.
     */
    private void initData() {
        mFriends = new ArrayList<>();
        for (int i = 0; i < mBFriends.size(); i++) {

            if (mFriendEntivities == null || mFriendEntivities.size() == 0) {
                mFriends.add(ToolsUtils.changeFriendEntvity(mBFriends.get(i), characterParserUtil, countryChangeUtil));
            } else {
                // skip friends that are already in mFriendEntivities
                boolean is = false;
                for (int n = 0; n < mFriendEntivities.size(); n++) {
                    if (mFriendEntivities.get(n).getId().equals(mBFriends.get(i).getId())) {

                        is = true;
                        break;

                    }
                }
                if (!is) {
                    mFriends.add(ToolsUtils.changeFriendEntvity(mBFriends.get(i), characterParserUtil, countryChangeUtil));

                }

            }

        }

        // The adapter receives the new list object, so row positions in the adapter match indices
        // in mFriends.
        Collections.sort(mFriends, pinyinComparator);
        mAdapter.refresh(mFriends);
    }

    private void initView() {
        // The letter index starts hidden; its touch handler below only matters if it is shown.
        friend_sidebar.setTextView(friend_dialog);
        friend_sidebar.setVisibility(View.GONE);
        // Created before the first initData call, which passes two of them to changeFriendEntvity
        // and sorts with the third.
        pinyinComparator = new CountryComparator();
        countryChangeUtil = new GetCountryNameSort();
        characterParserUtil = new CharacterParserUtil();
        friend_sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no row falls under that letter, and the
                // list then stays where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    list_friend.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        list_friend.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mFriends = new ArrayList<>();
        mAdapter = new FriendAdpter(getApplicationContext(), mFriends);
        mAdapter.setItemClickListener(this);
        mAdapter.setHintHeadview(true);
        list_friend.setAdapter(mAdapter);
        list_friend.addItemDecoration(new DividerItemDecorationUtils(getApplicationContext(), 0, 1, getResources().getColor(R.color.black_divider)));
        swipeRefreshWidget.setOnRefreshListener(this);
        // The spinner's end offset is 24dp, converted to pixels for the current screen density.
        swipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mBFriends = ToolsUtils.getWFriendsInfo();
        initData();
    }

    /**
     * On an Enter key-down, collects every friend whose mobile, remark, name or nickname contains
     * the trimmed text, then reloads through initData. The else-if chain adds each friend at most
     * once even when several fields match. For example, "138" matches a mobile of "13800001111".
     * The match is case-sensitive. The listener returns true for every Enter key-down, even with
     * empty text, and false for all other keys.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean return_flag = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String flagString = search_edit.getText().toString().trim();
                if (flagString != null && !"".equals(flagString.toString())) {
                    mBFriends = new ArrayList<>();
                    List list = ToolsUtils.getWFriendsInfo();
                    if (list != null && list.size() > 0) {

                        for (int os = 0; os < list.size(); os++) {
                            if (((ImFriendEntivity) list.get(os)).getMobile() != null && ((ImFriendEntivity) list.get(os)).getMobile().contains(flagString)) {
                                mBFriends.add((ImFriendEntivity) list.get(os));
                            } else if (((ImFriendEntivity) list.get(os)).getRemark() != null && ((ImFriendEntivity) list.get(os)).getRemark().contains(flagString)) {
                                mBFriends.add((ImFriendEntivity) list.get(os));
                            } else if (((ImFriendEntivity) list.get(os)).getName() != null && ((ImFriendEntivity) list.get(os)).getName().contains(flagString)) {
                                mBFriends.add((ImFriendEntivity) list.get(os));
                            } else if (((ImFriendEntivity) list.get(os)).getNickName() != null && ((ImFriendEntivity) list.get(os)).getNickName().contains(flagString)) {
                                mBFriends.add((ImFriendEntivity) list.get(os));
                            }
                        }
                        initData();
                    } else {
                        // With no stored friends, only a toast appears; initData is not called, so
                        // the list on screen keeps its old rows.
                        ToolsUtils.showToast(SelecteLocalFriendActivity.this, getResources().getString(R.string.no_friend));
                    }
                }
                return_flag = true;
            }
            return return_flag;
        }
    };


    /**
     * Receives String events from EventBus on the main thread; one specific string closes this
     * screen and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String disName) {
        switch (disName) {
            case "\u5173\u95ed":
               finish();
                break;
            default:
                break;
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAgreeNewFriendClick(View v, int posiont) {
        // Ignores taps that App.isFastClick reports as too close together (1000 ms window).
        if (App.isFastClick(1000)) return;
        Bundle bundle = new Bundle();
        // The adapter position is one ahead of the mFriends index, so position 1 reads
        // mFriends.get(0).
        bundle.putLong("id", mFriends.get(posiont - 1).getId());
        bundle.putInt("type", 1);
        // Checked in order: intenttag 11, then tagstring "@", "12" and "15", and otherwise the
        // friend's details. Only the first matching branch runs.
        if (intenttag == 11) {
            // Result 111 is set before finishing so the caller learns the message was forwarded to
            // a chat.
            setResult(111);
            bundle.putLong("destid",mFriends.get(posiont - 1).getId());
            bundle.putSerializable("msg", imMessage);
            startActivity(ChatActivity.class, bundle);
            finish();
        } else if (tagstring != null && !"".equals(tagstring) && tagstring.equals("@")) {
            Intent intent = new Intent();
            intent.putExtra("friendname", mFriends.get(posiont - 1).getNickName());
            intent.putExtra("friendid", mFriends.get(posiont - 1).getId());
            // "@" mode returns the friend's nickname and numeric id to the caller with result code
            // 1212.
            setResult(1212, intent);
            finish();
        } else if ("12".equals(tagstring)) {
            Intent intent = new Intent();
            intent.putExtra("friendname", mFriends.get(posiont - 1).getNickName());
            // "12" mode returns the id and IM number as strings, each empty when null, with result
            // code 10.
            intent.putExtra("friendid", mFriends.get(posiont - 1).getId() == null ? "" : mFriends.get(posiont - 1).getId() + "");
            intent.putExtra("imId", mFriends.get(posiont - 1).getIMNo() != null ? mFriends.get(posiont - 1).getIMNo() : "");
            intent.putExtra("headurl", mFriends.get(posiont - 1).getHeadUrl());
            setResult(10, intent);
            finish();
        } else if ("15".equals(tagstring)) {
            // "15" mode forwards the addMessage list from msgData instead of a single message.
            setResult(111);
            bundle.putLong("destid",mFriends.get(posiont - 1).getId());
            bundle.putSerializable("msgData", (Serializable) addMessage);
            startActivity(ChatActivity.class, bundle);
            finish();
        } else {
            // The default case opens the friend's details and leaves this screen open.
            startActivity(FriendDetailActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.ok:
                // Reset before every pass so repeated taps do not append. Selected rows with ids 4
                // and 9 build "4,9,", and the trailing comma is then removed to give "4,9".
                uid = "";
                if (mFriends != null && mFriends.size() > 0) {
                    for (int i = 0; i < mFriends.size(); i++) {
                        if (mFriends.get(i).isSelecte) {
                            uid += mFriends.get(i).getId() + ",";
                        }
                    }
                }
                if (uid.length() > 0 && uid.endsWith(",")) {
                    uid = uid.substring(0, uid.length() - 1);
                }
                break;
            case R.id.selector_group:
                Intent intent3 = new Intent();
                Bundle goByBtn = new Bundle();
                // Both the single message and the message list are passed on to the group chooser,
                // whichever one the caller supplied.
                goByBtn.putSerializable("msg", imMessage);
                goByBtn.putSerializable("msgData", (Serializable) addMessage);
                startActivity(ChoseGroupActivity.class, goByBtn);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh loads nothing; the spinner is stopped at once.
        swipeRefreshWidget.setRefreshing(false);
    }


}
