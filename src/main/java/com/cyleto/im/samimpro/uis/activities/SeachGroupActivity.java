/*
 * Searches for groups by name and lists the results. initViews sets up the RecyclerView and
 * adapter and installs a key listener on the search field; pressing Enter sends the trimmed text
 * to PGService.queryGroup. A successful reply replaces groupEntivities and refreshes the adapter.
 * Tapping a row opens GroupDetailsActivity for the entry at that position in groupEntivities, so
 * that list and the adapter's rows must stay in the same order. The txt_clean view, wired by
 * SeachGroupActivity_ViewBinding, closes the screen through onClick().
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.SearchGroupEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.GroupAdpter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.ArrayList;
import java.util.List;

public class SeachGroupActivity extends BaseSwipeBackActivity implements GroupAdpter.GroupListClickListener {
    EditText searchEdit;
    RecyclerView friendsList;
    LinearLayout activitySeachFriends;
    TextView txt_clean;
    private GroupAdpter mSearchFriendAdpter;
    /**
     * Latest search results: replaced as a whole by each successful query and indexed by row
     * position when a row is clicked.
     */
    List<ImGroupEntivity> groupEntivities;
    PGService mPgService;

    @Override
    public int getContentViewId() {
        return R.layout.activity_seach_friends;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.add_group);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        mSearchFriendAdpter = new GroupAdpter(this);
        friendsList.setLayoutManager(new LinearLayoutManager(this));
        mSearchFriendAdpter.setItemClickListener(this);
        friendsList.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        friendsList.setAdapter(mSearchFriendAdpter);
        groupEntivities=new ArrayList<>();
        // The activity_seach_friends layout is reused here, so the hint is changed to ask for a
        // group name.
        searchEdit.setHint(R.string.please_input_group_name);
        searchEdit.setOnKeyListener(onKeyListener);
    }

    public void onClick(){
        scrollToFinishActivity();
    }
    private View.OnKeyListener onKeyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts only to Enter going down; other keys return false so the field still handles
            // normal typing. Enter is consumed even when the text is blank: for example, "   "
            // trims to "" and no query is sent.
            if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
                String s = searchEdit.getText().toString().trim();
                if(null!=s&&!"".equals(s.toString())){//排除空格
                    queryGroup(s.toString());
                }
                return true;
            }
            return false;
        }
    };

    private void queryGroup(String groupName) {
        // The progress indicator is hidden in both callbacks, so it is dismissed on success and on
        // an API error alike.
        showProgress("");
        mPgService.queryGroup(ToolsUtils.getMyUserId(), groupName).subscribe(new AbsAPICallback<SearchGroupEntity>() {
            @Override
            public void onNext(SearchGroupEntity searchGroupEntity) {
                hideProgress();
                groupEntivities=searchGroupEntity.getInfo();
                mSearchFriendAdpter.refresh(groupEntivities);
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                // On error the previous results stay in the list and the message is only logged.
                Log.i("-----","--001ex.getDisplayMessage()--"+ex.getDisplayMessage());
            }
        });

    }

    @Override
    public void onGroupListClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Passes the whole entity, its id as a long and intype 1 to GroupDetailsActivity in one
        // Bundle.
        bundle.putSerializable("groupSeri", groupEntivities.get(position));
        bundle.putLong("groupid", groupEntivities.get(position).getId());
        bundle.putInt("intype", 1);
        startActivity(GroupDetailsActivity.class, bundle);
    }
    @Override
     protected void onResume() {
        super.onResume();
        searchGroup();
    }
    private void searchGroup(){

    }


}
