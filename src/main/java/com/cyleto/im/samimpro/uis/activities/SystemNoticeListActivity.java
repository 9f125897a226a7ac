package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.SystemNoticeAdapter;
import com.cyleto.im.samimpro.uis.beans.SystemNoticeListBean;
import com.cyleto.im.samimpro.uis.beans.SystemNoticeListData;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.RefreshAndLoad.PullToRefreshLayout;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//公告/系统消息
public class SystemNoticeListActivity extends BaseSwipeBackActivity {
    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pull_refresh;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    SystemNoticeAdapter systemNoticeAdapter;
    private int page = 1;
    List<SystemNoticeListBean> datas = new ArrayList<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SystemNoticeListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.official_notice);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_system_notice_list;
    }

    public void getLocalData() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        systemNoticeAdapter = new SystemNoticeAdapter(this, datas);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(systemNoticeAdapter);
        pull_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                page = 1;
                getSystemNotice();
            }

            @Override
            public void onPullUpToRefresh() {
                page++;
                getSystemNotice();
            }
        });
        pull_refresh.autoRefresh();
    }

    public void getSystemNotice() {
        PGService.getInstance().getSystemNotice(ToolsUtils.getMyUserId(), page + "")
                .subscribe(new AbsAPICallback<SystemNoticeListData>() {
                    @Override
                    protected void onResultError(ApiException e) {
                        if (page > 1) {
                            page--;
                        }
                        pull_refresh.stopLoading();
                    }

                    @Override
                    public void onNext(SystemNoticeListData result) {
                        if (result != null && result.getList() != null && result.getList().size() > 0) {
                            if (1 == page) {
                                datas.clear();
                            }
                            datas.addAll(result.getList());
                            systemNoticeAdapter.notifyDataSetChanged();
                        }
                        pull_refresh.stopLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        clearMessage();
        super.onDestroy();
    }

    private void clearMessage() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class,
                        "fromid=? and uniqueness=? and type=? ",
                        ToolsUtils.getMyUserId(),
                        "______",
                        "169");
                if (messageEntivities.size() > 0) {
                    MessageEntivity messageEntivity = messageEntivities.get(0);
                    messageEntivity.setMessageNum(0L);
                    MessageEntivity.save(messageEntivity);
                }
                EventBus.getDefault().post(1003);
            }
        });
        thread.start();
    }
}
