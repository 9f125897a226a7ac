/*
 * Previews and saves a chat font scale chosen on a five-step seek bar. initViews restores the
 * stored step, works out the unscaled size of the sample message text, and registers for seek bar
 * and click events. onTouchResponse rescales the three sample texts as the bar moves. The ok
 * button saves the new scale and step, posts an EventBus event and starts MainActivity, but only
 * when the step has changed.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.utils.SharedPreferencesUtils;
import com.cyleto.im.samimpro.view.CustomSeekbar;
import com.cyleto.im.samimpro.view.ResponseOnTouch;
import com.cyleto.im.samimpro.view.downlist.UIHelper;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SetFontSizeActivity extends BaseSwipeBackActivity implements ResponseOnTouch {

	@BindView(R.id.msg_content1)
	TextView msgContent1;
	@BindView(R.id.msg_head1)
	ImageView msgHead1;
	@BindView(R.id.msg_content2)
	TextView msgContent2;
	@BindView(R.id.msg_head2)
	ImageView msgHead2;
	@BindView(R.id.msg_content3)
	TextView msgContent3;
	@BindView(R.id.msg_head3)
	ImageView msgHead3;
	@BindView(R.id.myCustomSeekBar)
	CustomSeekbar myCustomSeekBar;
	@BindView(R.id.pre_v_back)
	ImageView preVBack;
	@BindView(R.id.ok)
	TextView ok;
	/**
	 * Labels for the five seek bar steps; only step 1 has visible text, marking the standard size.
	 */
	private ArrayList<String> volume_sections = new ArrayList<>();
	/**
	 * Scale factor for each step, indexed by seek bar position; step 1 is 1.0.
	 */
	private double[] fontSize = new double[]{0.85, 1.0, 1.15, 1.3, 1.45};
	private float textsize1;
	/**
	 * Step stored when the screen opened; ok compares against it to decide whether anything
	 * changed.
	 */
	private int TEXT_SIZE = 1;
	private double tetSize = 0;
	private int currPosition;
	private float textSizef;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, SetFontSizeActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.fragment_set_system) + getResources().getString(R.string.font_size);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		ok.setText(getString(R.string.success));
		ok.setVisibility(View.VISIBLE);
		volume_sections.add(" ");
		volume_sections.add("标准");
		volume_sections.add(" ");
		volume_sections.add(" ");
		volume_sections.add(" ");

		myCustomSeekBar.initData(volume_sections);
		myCustomSeekBar.setResponseOnTouch(this);

		int textSize = (Integer) SharedPreferencesUtils.getParam(this, "fontPosition", 1);

		textSizef = App.fontSize;
		// Divides out the scale already in effect, so textsize1 is the base size in pixels.
		// Example: with App.fontSize 1.15 and a sample shown at 46 px, textsize1 is 40 px, and
		// step 3 later sets the sp value of 40 px times 1.3.
		textsize1 = msgContent1.getTextSize() / textSizef;


		myCustomSeekBar.setProgress(textSize);
		TEXT_SIZE = textSize;
		currPosition = textSize;

		preVBack.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onTouchResponse(int currPosition) {
		// Positions of 5 or more are clamped to the last step, 4.
		if (currPosition >= 5) {
			currPosition = 4;
		}
		this.currPosition = currPosition;
		if (fontSize == null) {
			fontSize = new double[]{0.85, 1.0, 1.15, 1.3, 1.45};
		}
		tetSize = fontSize[currPosition];

		msgContent1.setTextSize((float) UIHelper.px2sp(this, textsize1) * (float) fontSize[currPosition]);
		msgContent2.setTextSize((float) UIHelper.px2sp(this, textsize1) * (float) fontSize[currPosition]);
		msgContent3.setTextSize((float) UIHelper.px2sp(this, textsize1) * (float) fontSize[currPosition]);
	}

	@Override
	public void onClick(View v) {
		if (App.isFastClick(2000)) {
			return;
		}
		switch (v.getId()) {
			case R.id.ok:
				// tetSize is set only by onTouchResponse, which is also the only place
				// currPosition changes, so when the steps differ tetSize holds the chosen scale.
				if (currPosition != TEXT_SIZE) {
					showProgress(getString(R.string.please_wait));
					BaseActivity.fontSize = (float) tetSize;
					App.fontSize = (float) tetSize;
					SharedPreferencesUtils.setParam(this, "fontSize", App.fontSize);
					SharedPreferencesUtils.setParam(this, "fontPosition", currPosition);
					EventBus.getDefault().post(9044);
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
				break;
			case R.id.pre_v_back:
				finish();
				break;
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_set_font_size;
	}
}
