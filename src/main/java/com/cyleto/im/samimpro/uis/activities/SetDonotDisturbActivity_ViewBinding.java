/*
 * Connects SetDonotDisturbActivity's view fields to views found by id and routes clicks on both
 * time rows to its onViewClicked, then undoes all of it in unbind. The two row views are also kept
 * here, so that unbind can detach their click listeners.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SetDonotDisturbActivity_ViewBinding implements Unbinder {
	private SetDonotDisturbActivity target;

	private View startTimeLayoutView;
	private View endTimeLayoutView;

	public SetDonotDisturbActivity_ViewBinding(SetDonotDisturbActivity target) {
		// Uses the window's decor view as the search root, so this must run after the content view
		// is set.
		this(target, target.getWindow().getDecorView());
	}

	public SetDonotDisturbActivity_ViewBinding(final SetDonotDisturbActivity target, View source) {
		this.target = target;

		target.switchDoNotDisturb = Utils.findRequiredViewAsType(source, R.id.switch_do_not_disturb, "field 'switchDoNotDisturb'", Switch.class);
		target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'startTimeTv'", TextView.class);
		View view;
		// A view that is missing from the layout, or that has the wrong class, makes these lookups
		// throw with the field name in the message.
		view = Utils.findRequiredView(source, R.id.start_time_layout, "field 'startTimeLayout' and method 'onViewClicked'");
		target.startTimeLayout = Utils.castView(view, R.id.start_time_layout, "field 'startTimeLayout'", RelativeLayout.class);
		startTimeLayoutView = view;
		// DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so a
		// quick double tap opens one picker rather than two.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'endTimeTv'", TextView.class);
		view = Utils.findRequiredView(source, R.id.end_time_layout, "field 'endTimeLayout' and method 'onViewClicked'");
		target.endTimeLayout = Utils.castView(view, R.id.end_time_layout, "field 'endTimeLayout'", RelativeLayout.class);
		endTimeLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		SetDonotDisturbActivity target = this.target;
		// Clearing target first makes a second unbind call throw instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.switchDoNotDisturb = null;
		target.startTimeTv = null;
		target.startTimeLayout = null;
		target.endTimeTv = null;
		target.endTimeLayout = null;

		startTimeLayoutView.setOnClickListener(null);
		startTimeLayoutView = null;
		endTimeLayoutView.setOnClickListener(null);
		endTimeLayoutView = null;
	}
}
