/*
 * Lets the user switch a do-not-disturb period on or off and choose its start and end times. The
 * flag and both times live in three places kept in step: this activity's fields, the static
 * App.doNotDisturb, App.startTime and App.endTime, and preferences under "donotdisturb",
 * "DNDStartTime" and "DNDEndTime". updateUI loads the App values into the views. The switch
 * listener writes the flag, and also default times when switched on. A click on either time row
 * opens a picker whose result updates only that time.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.utils.SharedPreferencesUtils;
import com.cyleto.im.samimpro.widgets.CustomDatePicker;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SetDonotDisturbActivity extends BaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {

	@BindView(R.id.switch_do_not_disturb)
	Switch switchDoNotDisturb;
	@BindView(R.id.start_time_tv)
	TextView startTimeTv;
	@BindView(R.id.start_time_layout)
	RelativeLayout startTimeLayout;
	@BindView(R.id.end_time_tv)
	TextView endTimeTv;
	@BindView(R.id.end_time_layout)
	RelativeLayout endTimeLayout;
	/**
	 * Local copies of the App values; every write to them is paired with a write to App, so both
	 * stay equal.
	 */
	private boolean doNotDisturb = false;
	private String startTime;
	private String endTime;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, SetDonotDisturbActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.do_not_disturb);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		updateUI();
	}

	/**
	 * Reads from App rather than preferences, so the screen shows whatever was last set in memory.
	 * The time rows are made visible and filled only when the flag is on.
	 */
	private void updateUI() {
		startTime = App.startTime;
		endTime = App.endTime;
		doNotDisturb = App.doNotDisturb;
		if (doNotDisturb) {
			switchDoNotDisturb.setChecked(true);
			startTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
			startTimeTv.setText(startTime);
			endTimeTv.setText(endTime);
		} else {
			switchDoNotDisturb.setChecked(false);

		}
		// The listener is attached only after setChecked, so restoring the initial state does not
		// run onCheckedChanged, which would overwrite the saved times with 14:00 and 22:00.
		switchDoNotDisturb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching on always resets both times to 14:00 and 22:00 in the views and in
		// preferences. App.startTime and App.endTime are reset to the same values.
		if (isChecked) {
			doNotDisturb = true;
			startTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
			SharedPreferencesUtils.setParam(this, "donotdisturb", doNotDisturb);
			startTimeTv.setText("14:00");
			endTimeTv.setText("22:00");
			SharedPreferencesUtils.setParam(this, "DNDStartTime", "14:00");
			SharedPreferencesUtils.setParam(this, "DNDEndTime", "22:00");
			startTime = "14:00";
			endTime = "22:00";
			App.startTime = startTime;
			App.endTime = endTime;
			App.doNotDisturb = doNotDisturb;
		} else {
			// Switching off hides the rows and stores the flag, but leaves the saved times in
			// preferences and App untouched.
			doNotDisturb = false;
			App.doNotDisturb = doNotDisturb;
			startTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
			SharedPreferencesUtils.setParam(this, "donotdisturb", doNotDisturb);

		}

	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_set_donot_disturb;
	}

	@OnClick({R.id.end_time_layout, R.id.start_time_layout})
	public void onViewClicked(View view) {
		// The row id picks the picker mode: the end row passes 2 and the start row passes 1; any
		// other id does nothing.
		switch (view.getId()) {
			case R.id.end_time_layout:
				initDatePicker(2);
				break;
			case R.id.start_time_layout:
				initDatePicker(1);
				break;
		}
	}


	/**
	 * 设置是开始时间还是结束时间
	 */
	private void initDatePicker(final int type) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		CustomDatePicker picker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				// The time is split before any field, view or stored value is written, so a string
				// with no space throws at index [1] and the catch leaves everything as it was.
				try {
					// The picker returns a date and a time joined by a space, and split(" ")[1]
					// keeps only the time part, for example "09:30". Any type other than 1 is
					// treated as the end time.
					if (type == 1) {
						startTime = time.split(" ")[1];
						startTimeTv.setText(time.split(" ")[1]);
						SharedPreferencesUtils.setParam(SetDonotDisturbActivity.this, "DNDStartTime", startTime);

						App.startTime = startTime;

					} else {
						endTime = time.split(" ")[1];
						endTimeTv.setText(time.split(" ")[1]);
						SharedPreferencesUtils.setParam(SetDonotDisturbActivity.this, "DNDEndTime", endTime);

						App.endTime = endTime;
					}
				} catch (Exception e) {
				}


			}
		}, "1900-01-01 00:00", DateUtils.getCurYear() + "-01-01 00:00", true, 2);
		picker.showYear(false);
		picker.setIsLoop(true);
		picker.show(now);
	}

}
