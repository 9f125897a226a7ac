/*
 * Shows one "on this day in history" entry: its date, title and image come from an
 * SAlishiContentBean passed in the intent. start puts the bean in as a Serializable extra, and
 * initViews reads it back and fills the three views, loading the image through GlideUtils.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.SAlishiContentBean;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

public class ShowApiLiShiDetailActivity extends BaseSwipeBackActivity {

    TextView txt_time;
    TextView txt_title;

    ImageView image_content;

    private SAlishiContentBean mSAlishiContentBean;

    public static void start(Activity context, SAlishiContentBean contentBean) {
        Intent intent = new Intent(context, ShowApiLiShiDetailActivity.class);
        // The bean goes into the intent as a Serializable extra and is read back with
        // getSerializableExtra under the same key.
        intent.putExtra("SAlishiContentBean", contentBean);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        // The title is a fixed string rather than a string resource.
        return "历史上的今天";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mSAlishiContentBean = (SAlishiContentBean) getIntent().getSerializableExtra("SAlishiContentBean");

        // Builds a Chinese-style date, for example year 1969, month 7 and day 20 give
        // "1969年7月20日".
        txt_time.setText(mSAlishiContentBean.getYear() + "年" + mSAlishiContentBean.getMonth() + "月" + mSAlishiContentBean.getDay() + "日");
        txt_title.setText(mSAlishiContentBean.getTitle());
        GlideUtils.loadImage(this, mSAlishiContentBean.getImg(), image_content);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_show_api_lishi_detail;
    }

}
