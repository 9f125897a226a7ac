/*
 * Lists the numbers available in the chosen category and passes the selected one to
 * LiangSelecterPayTypeActivity. The caller's extras supply the session id, category bean and type.
 * inidata loads the numbers into datas, NumAdapter keeps the single selected index, and ok reads
 * datas at that index. Type 1 forwards the current user's id, price and number; any other type
 * forwards the bean with extras read from this intent. Event 9013 closes the screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.LiangSortItem;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.GetVipNumBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 筛选号码：列出所选分类下可选的号码，选中后去选择支付方式
 */
public class LiangSelecterIMActivity extends BaseSwipeBackActivity {

    ImageView preVBack;
    RecyclerView recycler_view;
    TextView ok;

    private PGService pgservice;
    private String sessionid = "";
    private LiangSortItem.ListBean sortBean;
    private int type = 0;
    private List<GetVipNumBean.ListBean> datas = new ArrayList<>();
    private NumAdapter mAdapter;

    /**
     * Packs the extras that initViews reads; the bean travels as a Serializable extra and is read
     * back with getSerializableExtra.
     */
    public static void start(Activity context, String sessionid, LiangSortItem.ListBean bean, int type) {
        Intent starter = new Intent(context, LiangSelecterIMActivity.class);
        starter.putExtra("sessionid", sessionid);
        starter.putExtra("bean", bean);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.select_im);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_liang_selecter_im;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pgservice = PGService.getInstance();
        sessionid = getIntent().getStringExtra("sessionid");
        sortBean = (LiangSortItem.ListBean) getIntent().getSerializableExtra("bean");
        // A missing type defaults to 0, which takes the else branch in onClick.
        type = getIntent().getIntExtra("type", 0);
        ok.setText(getResources().getString(R.string.next));
        ok.setVisibility(View.VISIBLE);
        mAdapter = new NumAdapter();
        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        inidata();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_v_back) {
            finish();
        } else if (v.getId() == R.id.ok) {
            // With no loaded numbers the button does nothing. Otherwise selecterNum is a valid
            // index, because it starts at 0 and only takes bound positions.
            if (datas.size() == 0) {
                return;
            }
            GetVipNumBean.ListBean bean = datas.get(mAdapter.selecterNum);
            if (1 == type) {
                //已登录用户购买靓号
                LiangSelecterPayTypeActivity.start(this, 1, ToolsUtils.getMyUserId(), bean.getPrice(), bean.getNum());
            } else {
                Intent intent = getIntent();
                // The number bean itself is passed instead of price and number, together with the
                // sign-up fields read from this activity's intent.
                LiangSelecterPayTypeActivity.start(this, sessionid, bean, intent.getStringExtra("headUrl"),
                        intent.getStringExtra("mobile"), intent.getStringExtra("pwd"),
                        intent.getStringExtra("name"), intent.getStringExtra("validateNum"));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onBaseEvent(Integer integer) {
        // Only event 9013 closes this screen; other integers are ignored here.
        if (integer == 9013) {
            finish();
        }
    }

    private void inidata() {
        showProgress("正在加载......");
        pgservice.getVipNum(sessionid, sortBean.getId())
                .subscribe(new AbsAPICallback<GetVipNumBean>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast("请求数据失败！");
                        hideProgress();
                    }

                    @Override
                    public void onNext(GetVipNumBean data) {
                        // A null response or list keeps whatever was shown before, and the
                        // progress dialog is hidden either way.
                        if (data != null && data.getList() != null) {
                            datas.clear();
                            datas.addAll(data.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                        hideProgress();
                    }
                });
    }

    //号码列表，单选
    class NumAdapter extends RecyclerView.Adapter<NumAdapter.Holder> {
        /**
         * Index of the chosen row. It starts at 0, so the first number is preselected once data
         * arrives.
         */
        int selecterNum = 0;

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(LiangSelecterIMActivity.this)
                    .inflate(R.layout.item_liang_selecter_im, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            GetVipNumBean.ListBean bean = datas.get(position);
            holder.num.setText(bean.getNum());
            holder.price.setText("￥：" + bean.getPrice());
            // Only the row whose position equals selecterNum shows as checked.
            holder.radio.setChecked(position == selecterNum);
            // The listener captures the position at bind time. The full notifyDataSetChanged
            // rebinds every row, so old checks clear and captured positions stay current.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selecterNum = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView num;
            TextView price;
            RadioButton radio;

            Holder(View itemView) {
                super(itemView);
                num = (TextView) itemView.findViewById(R.id.txt_num);
                price = (TextView) itemView.findViewById(R.id.txt_price);
                radio = (RadioButton) itemView.findViewById(R.id.radio_select);
                // The radio ignores taps itself, so every tap reaches the row listener and the
                // adapter stays the only source of selection.
                radio.setClickable(false);
            }
        }
    }
}
