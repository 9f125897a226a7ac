/*
 * Watches the accelerometer while the screen is resumed and starts one shake round when any axis
 * goes past SHAKE_LIMIT. A round plays the split and ripple animations, then asks the server
 * through rock for a matching user, who is shown in linearLayout and kept in rockUser for the
 * greeting tap. isShaking blocks new rounds until the reply or error arrives. The greeting banner
 * is rebuilt by getSay from the local message table, on start and again when EventBus delivers a
 * type 67 message or the "1118" string.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ErrorEnvity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ShakeHistoryEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.google.gson.Gson;
import com.skyfishjy.library.RippleBackground;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 摇一摇：摇动手机（加速度超过 SHAKE_LIMIT）后上下两半分开、波纹动画，向服务器 rock，
 * 摇到同时在摇的人就在 linear 里显示他，点它给他打招呼（ShakeSayHelloActivity）。
 * 顶上的 ll_hello 显示有几个人向我打招呼（本地 67 类消息），点它看打招呼的人；右上 ok 进摇一摇设置。
 */
public class ShakeActivity extends BaseSwipeBackActivity implements SensorEventListener {

    /** 任一方向的加速度超过它（m/s²）算摇了一下 */
    private static final float SHAKE_LIMIT = 17f;

    ImageView preVBack;
    TextView preTvTitle;
    ImageView topLineIv;
    LinearLayout topLayout;
    ImageView bottomLineIv;
    LinearLayout bottomLayout;
    LinearLayout linearLayout;
    LinearLayout ll_hello;
    TextView tv_hello_message;
    ImageView iv_hello_head;
    ImageView imgbottom;
    TextView ok;

    /**
     * Null if the system gives no sensor service; onResume and onPause both check for this.
     */
    private SensorManager sensorManager;
    private RippleBackground ripple;
    /** 一次摇动在等服务器回答时不再摇 */
    private boolean isShaking = false;
    /**
     * The last user found by rock, or null while a round is running or when nothing was found; the
     * result panel's click only acts when it is set.
     */
    private ShakeHistoryEntity.ListBean rockUser;

    @Override
    public int getContentViewId() {
        return R.layout.activity_shake;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.shake);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ok.setVisibility(View.VISIBLE);
        ok.setText(getString(R.string.shake_set));
        ripple = (RippleBackground) findViewById(R.id.ripple);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Tapping the result opens the greeting screen for rockUser; tapping before any match does
        // nothing.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rockUser != null) {
                    ShakeSayHelloActivity.start(ShakeActivity.this, rockUser.getUserId());
                }
            }
        });
        getSay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // Registration in onResume is paired with unregisterListener in onPause, so no shakes
            // are counted while the screen is in the background.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events pass; an event with a null sensor is also let through.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] values = event.values;
        // The readings include gravity. A phone lying flat reads about 9.8 on z, which is below
        // 17, so it never triggers. A jolt that reads x = -18 has an absolute value of 18 > 17,
        // which starts rock() unless a round is already running.
        if (!isShaking && (Math.abs(values[0]) > SHAKE_LIMIT || Math.abs(values[1]) > SHAKE_LIMIT
                || Math.abs(values[2]) > SHAKE_LIMIT)) {
            rock();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //摇一摇：动画，然后找同时在摇的人
    private void rock() {
        // Set before the request so that the many events of one shake start only one round.
        isShaking = true;
        // The previous match is cleared and hidden so an old result is not shown during the new
        // round.
        rockUser = null;
        linearLayout.setVisibility(View.GONE);
        startAnim();
        ripple.startRippleAnimation();
        PGService.getInstance().rock(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ShakeHistoryEntity.ListBean>() {
            @Override
            public void onNext(ShakeHistoryEntity.ListBean user) {
                // Both the success and the error path clear isShaking and stop the ripple;
                // otherwise no later shake would ever start a round.
                isShaking = false;
                ripple.stopRippleAnimation();
                // A null user ends the round with the panel still hidden and rockUser still null.
                if (user == null) {
                    return;
                }
                rockUser = user;
                TextView name = (TextView) linearLayout.findViewById(R.id.tv_rock_name);
                ImageView head = (ImageView) linearLayout.findViewById(R.id.iv_rock_head);
                name.setText(user.getNickName());
                GlideUtils.loadImageCenterCrop(ShakeActivity.this, user.getHeadUrl(), head);
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onResultError(ApiException ex) {
                isShaking = false;
                ripple.stopRippleAnimation();
                try {
                    // The error's display message is read as an ErrorEnvity JSON body. Any parse
                    // failure or null part throws and falls back to the generic "no one found"
                    // toast.
                    ErrorEnvity envity = new Gson().fromJson(ex.getDisplayMessage(), ErrorEnvity.class);
                    showToast(envity.getData().getInfo());
                } catch (Exception e) {
                    showToast(getString(R.string.shake_no_one));
                }
            }
        });
    }

    //上下两半分开再合上
    private void startAnim() {
        // Moves the top half 200 px up over 500 ms. With repeat count 1 in REVERSE mode it then
        // comes back, so the split lasts 1000 ms in all. The bottom half mirrors it with +200.
        TranslateAnimation up = new TranslateAnimation(0, 0, 0, -200);
        up.setDuration(500);
        up.setRepeatCount(1);
        up.setRepeatMode(TranslateAnimation.REVERSE);
        TranslateAnimation down = new TranslateAnimation(0, 0, 0, 200);
        down.setDuration(500);
        down.setRepeatCount(1);
        down.setRepeatMode(TranslateAnimation.REVERSE);
        topLayout.startAnimation(up);
        bottomLayout.startAnimation(down);
    }

    /**
     * 向我打招呼的消息（本地 67 类消息，与发现页的角标同一查询）：有就显示人数和最近一个人的头像
     */
    private void getSay() {
        // Reads the local type 67 messages whose fromid is the current user. With 3 rows the
        // banner shows the count 3 and the head of the last row in query order.
        List<ImMessage> list = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", ToolsUtils.getMyUserId(), "67");
        if (list != null && list.size() > 0) {
            tv_hello_message.setText(getString(R.string.people_say_hello_to_you, list.size()));
            GlideUtils.loadImageCenterCrop(this, list.get(list.size() - 1).getImageIconUrl(), iv_hello_head);
            ll_hello.setVisibility(View.VISIBLE);
        } else {
            ll_hello.setVisibility(View.GONE);
        }
    }

    //收到招呼
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelloEvent(ImMessage imMessage) {
        // Other message types are ignored, so only type 67 messages rebuild the banner.
        if (imMessage != null && imMessage.getMessageType() == 67) {
            getSay();
        }
    }

    //打招呼的记录删了（ShakeHistoryActivity 发 "1118"）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSayCleared(String id) {
        if ("1118".equals(id)) {
            getSay();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.ok:
                ShakeSetActivity.start(this);
                break;
            case R.id.ll_hello:
                // Opens the history with the argument 1, the same call the greeting banner's tap
                // is meant to make.
                ShakeHistoryActivity.start(this, 1);
                break;
        }
    }
}
