/*
 * Base page that adds edge-swipe back navigation, title-bar wiring and EventBus registration on
 * top of BaseActivity. init sets the title and attaches the back and right buttons before handing
 * off to initViews. dispatchTouchEvent sees each touch before the child views do, so a rightward
 * swipe that starts near the left edge calls onBackPressed. Subclasses supply getTitleText and
 * initViews, and may override onBaseEvent.
 */
package com.yuyh.library.uis.activitys;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yuyh.library.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带标题栏、可从左边缘右滑返回的页面基类。
 * 标题栏（pre_v_back 返回、pre_tv_title 标题、ok 右侧按钮）由页面布局提供，
 * 点击交给页面的 onClick；已有点击监听（如 ButterKnife 绑定）的控件不再设置。
 * 页面的 onClick 不处理返回键时（未重写，或交给 super.onClick），返回键关闭页面。
 * 页面在打开期间注册到 EventBus，整数事件交给 onBaseEvent
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {

    /** 右滑返回：起点距左边缘的最大距离与触发距离（dp） */
    private static final int EDGE_DP = 24;
    private static final int SWIPE_DP = 100;
    /**
     * downX is -1 while no edge swipe is being tracked. downY is the press height, used to reject
     * mostly vertical moves.
     */
    private float downX = -1, downY;

    /**
     * 标题栏文字，在 initViews 之前取得
     */
    protected abstract String getTitleText();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole time between onCreate and onDestroy. onBaseEvent gives the
        // class a subscriber method, which EventBus requires for register to succeed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus 发来的整数事件（见 EventBusType），需要的页面重写
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(Integer event) {
    }

    /**
     * 关闭页面，向右滑出
     */
    public void scrollToFinishActivity() {
        finish();
        // Called after finish: no enter animation, and the closing page slides out to the right.
        overridePendingTransition(0, R.anim.af_right_out);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled here. Clicks on ok reach a page only if it overrides
        // onClick.
        if (v.getId() == R.id.pre_v_back) {
            scrollToFinishActivity();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        TextView title = findViewById(R.id.pre_tv_title);
        if (title != null) {
            title.setText(getTitleText());
        } else {
            // getTitleText is still called without a title view, so it runs before initViews in
            // both cases.
            getTitleText();
        }
        listen(R.id.pre_v_back);
        listen(R.id.ok);
        initViews(savedInstanceState);
    }

    private void listen(int id) {
        View view = findViewById(id);
        if (view != null && !view.hasOnClickListeners()) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The edge width is in pixels. At density 3 it is 72px: a press at x=50 starts
                // tracking, a press at x=100 stores -1.
                downX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // At density 3 the swipe must exceed 300px. Down at 50 and up at 400 gives 350,
                // and the vertical drift must stay under 350 too.
                if (downX >= 0 && ev.getX() - downX > SWIPE_DP * density
                        && Math.abs(ev.getY() - downY) < ev.getX() - downX) {
                    downX = -1;
                    onBackPressed();
                    // Returning true consumes the ACTION_UP, so children do not get a click from
                    // the finished swipe.
                    return true;
                }
                // Any other release clears tracking, so the next gesture starts fresh.
                downX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
