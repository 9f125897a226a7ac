/*
 * Loads the number categories from the server, lists them, and on the next button opens
 * LiangSelecterIMActivity with the selected category. inidata fills the shared datas list that the
 * adapter displays and stores the session id from the same response; onClick forwards that session
 * id and the type received in the intent. The screen finishes when integer event 9013 arrives.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.LiangSortItem;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.LiangSortAdapter;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 筛选号码分类
 */
public class LiangSelecterSortActivity extends BaseSwipeBackActivity {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private PGService pgservice;

    /**
     * The adapter is given this same list, so clearing and refilling it followed by
     * notifyDataSetChanged updates the display.
     */
    private List<LiangSortItem.ListBean> datas = new ArrayList<>();
    private LiangSortAdapter mAdapter;
    private String sessionid = "";
    /**
     * Read from the intent and passed through unchanged to the next screen.
     */
    private int type = 0;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.select_type);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_liang_selecter_sort;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pgservice = PGService.getInstance();
        type = getIntent().getIntExtra("type", 0);
        ok.setText(getResources().getString(R.string.next));
        ok.setVisibility(View.VISIBLE);
        mAdapter = new LiangSortAdapter(this, datas);
        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Runs after the adapter is attached so the response can notify it.
        inidata();
    }

    @OnClick({R.id.ok})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ok) {
            // Nothing is loaded yet or the server returned no categories; datas.get would
            // otherwise throw.
            if (datas.isEmpty()) {
                return;
            }
            // The adapter reports the position of the selected row, used as an index into datas.
            LiangSortItem.ListBean bean = datas.get(mAdapter.getSelecterNum());
            LiangSelecterIMActivity.start(this, sessionid, bean, type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onBaseEvent(Integer integer) {
        // 9013 is posted by LiangSelecterPayTypeActivity once the number is confirmed.
        if (integer == 9013) {
            finish();
        }
    }

    private void inidata() {
        showProgress("正在加载......");
        pgservice.getNumberType()
                .subscribe(new AbsAPICallback<LiangSortItem>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast("请求数据失败！");
                        hideProgress();
                    }

                    @Override
                    public void onNext(LiangSortItem data) {
                        // The session id is kept even when there are no categories; an empty types
                        // list leaves the current rows unchanged.
                        if (data != null) {
                            sessionid = data.getSessid();
                            if (data.getTypes().size() > 0) {
                                datas.clear();
                                datas.addAll(data.getTypes());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        hideProgress();
                    }
                });
    }
}
