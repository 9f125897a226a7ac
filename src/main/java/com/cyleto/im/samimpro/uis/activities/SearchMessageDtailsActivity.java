/*
 * Shows the search hits for one conversation. start() puts a SearchMessageBean into the Intent,
 * and initViews reads it back under the same key. It then shows the avatar as a circle, the name,
 * and the matched messages from getDatas() in a vertical list.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.SearchMessageDetailsAdapter;
import com.cyleto.im.samimpro.uis.beans.SearchMessageBean;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

/**
 * 搜索聊天记录详情
 */

public class SearchMessageDtailsActivity extends BaseSwipeBackActivity {
    /**
     * 用户头像
     */
    ImageView image_head;
    /**
     * 用户名称
     */
    TextView txt_name;
    /**
     * 消息记录列表
     */
    RecyclerView list_friend;


    private SearchMessageDetailsAdapter searchMessageDetailsAdapter;

    private SearchMessageBean mSearchMessageBean;

    /**
     * The extra key "SearchMessageBean" must match the key read in initViews.
     */
    public static void start(Activity activity,SearchMessageBean searchMessageBean) {
        Intent intent=new Intent(activity, SearchMessageDtailsActivity.class);
        intent.putExtra("SearchMessageBean",searchMessageBean);
        activity.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_search_message_detail;
    }

    @Override
    protected String getTitleText() {
        return "搜索消息记录";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Requires the extra set by start(); if it is missing, the bean is null and the next line
        // throws a NullPointerException.
        mSearchMessageBean = (SearchMessageBean) getIntent().getSerializableExtra("SearchMessageBean");
        GlideUtils.loadCircleImage(this,mSearchMessageBean.getHeadImage(),image_head);
        txt_name.setText(mSearchMessageBean.getName());
        // The adapter receives the bean's own list of matched messages, the same list built for
        // this conversation by SearchMessageActivity.
        searchMessageDetailsAdapter = new SearchMessageDetailsAdapter(this,mSearchMessageBean.getDatas());
        list_friend.setLayoutManager(new LinearLayoutManager(this));
        list_friend.setAdapter(searchMessageDetailsAdapter);
    }
}
