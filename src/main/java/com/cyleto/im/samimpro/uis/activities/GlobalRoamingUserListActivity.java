/*
 * Lists users near a chosen position, with pull-to-refresh paging and a sex filter. The first page
 * arrives in the launching intent along with the device and target coordinates. Later pages come
 * from the same nearby query: pull-down or a filter change reloads from page 0, and pull-up
 * appends the next page. The list instance is handed to the adapter and then changed in place,
 * each change followed by a notify call, and tapping a row opens that user's detail screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.GlobalRomingUserAdapter;
import com.cyleto.im.samimpro.uis.beans.GlobalRoamingBeans;
import com.cyleto.im.samimpro.uis.beans.GlobalRoamingUserBean;
import com.cyleto.im.samimpro.utils.MyDialog;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.RefreshAndLoad.PullToRefreshLayout;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class GlobalRoamingUserListActivity extends BaseSwipeBackActivity {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.near_person);
    }

    @BindView(R.id.plContent)
    PullToRefreshLayout plContent;

    @BindView(R.id.lv_content)
    RecyclerView lv_content;

    @BindView(R.id.right)
    ImageView right;

    private GlobalRomingUserAdapter mAdapter;

    GlobalRoamingBeans globalRoamingBeans;
    PGService mPgService;

    @Override
    public int getContentViewId() {
        return R.layout.activity_global_roaming_userlist;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        right.setBackgroundResource(R.mipmap.more_max);
        right.setVisibility(View.VISIBLE);
        list = new ArrayList<>();
        // Uses the key that start writes; a missing extra leaves globalRoamingBeans null, and the
        // list starts empty.
        globalRoamingBeans = (GlobalRoamingBeans) getIntent().getSerializableExtra("globalRoamingBeans");
        mylongitude = getIntent().getDoubleExtra("mylongitude", 0);
        mylatitude = getIntent().getDoubleExtra("mylatitude", 0);
        // longitude and latitude are the roamed city's position and are used for every later
        // query; mylongitude and mylatitude go to the adapter.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        if (globalRoamingBeans != null) {
            if (globalRoamingBeans.getList() != null) {
                list.addAll(globalRoamingBeans.getList());
            }
        }

        plContent.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down restarts from page 0, which replaces the whole list.
                pageNo = 0;
                qqmy();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up asks for the next page; onResultError steps pageNo back if that request
                // fails.
                pageNo++;
                qqmy();
            }
        });

        lv_content.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new GlobalRomingUserAdapter(this, list, mylongitude, mylatitude);
        lv_content.setAdapter(mAdapter);
        GlobalRomingUserAdapter.OnClickListener listener = new GlobalRomingUserAdapter.OnClickListener() {

            @Override
            public void OnClick(GlobalRoamingUserBean bean, int position) {
                Intent intent = new Intent(GlobalRoamingUserListActivity.this, FriendDetailActivity.class);
                intent.putExtra("type", 0);
                // The user id string goes through Long.parseLong, so it must be numeric.
                intent.putExtra("id", Long.parseLong(bean.getId()));
                startActivity(intent);
            }
        };
        mAdapter.setOnClickListener(listener);

    }

    List<GlobalRoamingUserBean> list;
    private double mylongitude = 0;
    private double mylatitude = 0;
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Zero-based page index sent with each query; it starts at 0 to match the page handed over
     * from the roaming screen.
     */
    int pageNo = 0;
    /**
     * Sex filter text chosen in the dialog; an empty string means all users.
     */
    String sex = "";

    /**
     * The extra keys must match those read in initViews; the beans travel as a Serializable extra.
     */
    public static void start(Activity activity, GlobalRoamingBeans globalRoamingBeans,
                             double mylongitude, double mylatitude,
                             double longitude, double latitude) {
        Intent intent = new Intent(activity, GlobalRoamingUserListActivity.class);
        intent.putExtra("globalRoamingBeans", globalRoamingBeans);
        intent.putExtra("mylongitude", mylongitude);
        intent.putExtra("mylatitude", mylatitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        activity.startActivity(intent);
    }

    private void qqmy() {
        mPgService.findNearby(ToolsUtils.getMyUserId(), "" + latitude, "" + longitude, sex, "" + pageNo)
                .subscribe(new AbsAPICallback<GlobalRoamingBeans>() {


                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(getResources().getString(R.string.get_data_fail));
                        // Stepping back keeps a failed pull-up from skipping that page: if page 2
                        // fails, pageNo returns to 1, and the next pull-up asks for 2 again.
                        if (pageNo > 0) {
                            pageNo--;
                        }
                        plContent.stopLoading();
                    }

                    @Override
                    public void onNext(GlobalRoamingBeans answers) {
                        if (answers == null) {
                            return;
                        }
                        // Page 0 replaces the whole list and re-enables pull-up, since a refresh
                        // or a new filter may have more pages.
                        if (pageNo == 0) {
                            list.clear();
                            if (answers.getList() != null) {
                                if (answers.getList().size() > 0) {
                                    list.addAll(answers.getList());
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            plContent.setPullUpEnable(true);
                        } else {
                            // The response's pageSize, parsed as an integer, is compared with the
                            // page index; reaching it turns off pull-up.
                            if (pageNo >= Integer.parseInt(answers.getPageSize())) {
                                plContent.setPullUpEnable(false);
                            }
                            if (answers.getList() != null && answers.getList().size() > 0) {
                                // The range notify starts at the old size: with 20 rows and 10 new
                                // ones, it reports 10 inserted at position 20.
                                int s = list.size();
                                list.addAll(answers.getList());
                                mAdapter.notifyItemRangeInserted(s, answers.getList().size());
                            } else {
                                // An empty later page means there is nothing more to load.
                                plContent.setPullUpEnable(false);
                                showToast(getResources().getString(R.string.get_data_all));
                            }
                        }
                        // Ends the loading state after a response.
                        plContent.stopLoading();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.right:
                MyDialog.ShowDialog(this, "", new String[]{
                                getResources().getString(R.string.women_look),
                                getResources().getString(R.string.man_look),
                                getResources().getString(R.string.all_look)},
                        new MyDialog.DialogItemClickListener() {
                            @Override
                            public void confirm(String value) {
                                // The chosen label is matched against the same resource strings
                                // that built the dialog; an unmatched value keeps the current
                                // filter but still reloads.
                                if (getResources().getString(R.string.women_look).equals(value)) {
                                    sex = getResources().getString(R.string.women);
                                } else if (getResources().getString(R.string.man_look).equals(value)) {
                                    sex = getResources().getString(R.string.man);
                                } else if (getResources().getString(R.string.all_look).equals(value)) {
                                    sex = "";
                                }
                                // Any choice reloads from page 0, so the list is rebuilt under the
                                // new filter.
                                pageNo = 0;
                                qqmy();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

}
