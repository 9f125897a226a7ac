/*
 * Fetches the current user's wallet history once, when the screen's views are set up, and lists it
 * through WalletDetailsAdatper. A failed request only shows a network error toast, so the list
 * stays empty.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.WalletDetailsEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.WalletDetailsAdatper;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class MyWalletDetailsActivity extends BaseSwipeBackActivity {
    private static final String TAG = MyWalletDetailsActivity.class.getSimpleName();

    ListView mListView;

    private PGService mPGservice;
    private List<WalletDetailsEntity> data;
    private WalletDetailsAdatper adapter;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.details);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        initData();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_wallet_details;
    }

    private void initData() {
        // A new list is created for each load, so entries from an earlier load are not carried
        // over.
        data = new ArrayList<>();
        UserEntivity user = ToolsUtils.getUser();
        mPGservice.getWalletHistory("" + user.getId()).subscribe(new AbsAPICallback<List<WalletDetailsEntity>>() {
            @Override
            protected void onResultError(ApiException e) {
                showToast(getResources().getString(R.string.net_visit_exception));
            }

            @Override
            public void onNext(List<WalletDetailsEntity> walletDetailsEntities) {
                // The results are appended and a new adapter is built around the same list on each
                // onNext, replacing any adapter the ListView had before.
                data.addAll(walletDetailsEntities);
                adapter = new WalletDetailsAdatper(data,MyWalletDetailsActivity.this);
                mListView.setAdapter(adapter);
            }
        });
    }
}
