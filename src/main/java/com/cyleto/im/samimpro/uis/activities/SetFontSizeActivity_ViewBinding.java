/*
 * Fills SetFontSizeActivity's nine view fields by looking each one up by id under a root view, and
 * sets them back to null in unbind. No click listeners are attached here; the activity registers
 * itself on preVBack and ok.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.view.CustomSeekbar;

public class SetFontSizeActivity_ViewBinding implements Unbinder {
	private SetFontSizeActivity target;

	public SetFontSizeActivity_ViewBinding(SetFontSizeActivity target) {
		// Searches from the window's decor view, so the content view must be set before this runs.
		this(target, target.getWindow().getDecorView());
	}

	public SetFontSizeActivity_ViewBinding(SetFontSizeActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing from the layout or the view is not of the
		// requested class.
		target.msgContent1 = Utils.findRequiredViewAsType(source, R.id.msg_content1, "field 'msgContent1'", TextView.class);
		target.msgHead1 = Utils.findRequiredViewAsType(source, R.id.msg_head1, "field 'msgHead1'", ImageView.class);
		target.msgContent2 = Utils.findRequiredViewAsType(source, R.id.msg_content2, "field 'msgContent2'", TextView.class);
		target.msgHead2 = Utils.findRequiredViewAsType(source, R.id.msg_head2, "field 'msgHead2'", ImageView.class);
		target.msgContent3 = Utils.findRequiredViewAsType(source, R.id.msg_content3, "field 'msgContent3'", TextView.class);
		target.msgHead3 = Utils.findRequiredViewAsType(source, R.id.msg_head3, "field 'msgHead3'", ImageView.class);
		target.myCustomSeekBar = Utils.findRequiredViewAsType(source, R.id.myCustomSeekBar, "field 'myCustomSeekBar'", CustomSeekbar.class);
		target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
		target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
	}

	@Override
	public void unbind() {
		SetFontSizeActivity target = this.target;
		// Nulling target before clearing the fields makes any later unbind call throw.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.msgContent1 = null;
		target.msgHead1 = null;
		target.msgContent2 = null;
		target.msgHead2 = null;
		target.msgContent3 = null;
		target.msgHead3 = null;
		target.myCustomSeekBar = null;
		target.preVBack = null;
		target.ok = null;
	}
}
