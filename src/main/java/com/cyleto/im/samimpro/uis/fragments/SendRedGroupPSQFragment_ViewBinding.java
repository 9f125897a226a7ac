/*
 * Binds views from a layout to fields on SendRedGroupPSQFragment and sends clicks on four of them
 * to the fragment's single onClick method. The constructor looks up each view by resource id in
 * source and assigns it to the matching field. For each clickable view it also keeps the view
 * here, so that unbind can detach its listener later. unbind is meant to run once after
 * construction: it clears every field set on the target and every listener set here, and a second
 * call throws.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SendRedGroupPSQFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards; that null is how a repeated unbind is detected.
     */
    private SendRedGroupPSQFragment target;

    /**
     * Views given a click listener, kept only so unbind can remove the listener; views without a
     * listener are not stored on this binder.
     */
    private View view2131296433;
    private View view2131297411;
    private View view2131297718;
    private View view2131296966;

    public SendRedGroupPSQFragment_ViewBinding(final SendRedGroupPSQFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the field, if the id is absent from source or the view has
        // another type, so a layout without any of these ids fails here instead of leaving a null
        // field.
        target.packageCount = Utils.findRequiredViewAsType(source, R.id.red_packet_count, "field 'packageCount'", EditText.class);
        target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
        target.sendMoney = Utils.findRequiredViewAsType(source, R.id.edit_sendMoney, "field 'sendMoney'", EditText.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.edit_message, "field 'message'", EditText.class);
        target.moneyCount = Utils.findRequiredViewAsType(source, R.id.money_count, "field 'moneyCount'", TextView.class);
        target.explain = Utils.findRequiredViewAsType(source, R.id.explain_message, "field 'explain'", TextView.class);
        // For clickable views the view is found once, cast for the field, stored, and then given a
        // listener; the description names both field and method, so a missing view reports both.
        view = Utils.findRequiredView(source, R.id.change_type, "field 'change' and method 'onClick'");
        target.change = Utils.castView(view, R.id.change_type, "field 'change'", TextView.class);
        view2131296433 = view;
        // A debouncing listener ignores a click that comes too soon after another, so a quick
        // double tap does not call onClick twice; the fragment tells the sources apart by v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.moneyShow = Utils.findRequiredViewAsType(source, R.id.sum_money, "field 'moneyShow'", TextView.class);
        view = Utils.findRequiredView(source, R.id.send, "field 'commit' and method 'onClick'");
        target.commit = Utils.castView(view, R.id.send, "field 'commit'", Button.class);
        view2131297411 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.txt_title_left = Utils.findRequiredViewAsType(source, R.id.txt_title_left, "field 'txt_title_left'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_title_right, "field 'txt_title_right' and method 'onClick'");
        target.txt_title_right = Utils.castView(view, R.id.txt_title_right, "field 'txt_title_right'",
                TextView.class);
        view2131297718 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.linear_num = Utils.findRequiredViewAsType(source, R.id.linear_num, "field 'linear_num'",
                LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.linear_per, "field 'linear_per' and method 'onClick'");
        target.linear_per = Utils.castView(view, R.id.linear_per, "field 'linear_per'", LinearLayout.class);
        view2131296966 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.select_per = Utils.findRequiredViewAsType(source, R.id.select_per, "field 'select_per'",
                RecyclerView.class);
        target.pinImg = Utils.findRequiredViewAsType(source, R.id.txt_pin, "field 'pinImg'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    }

    @Override
    public void unbind() {
        SendRedGroupPSQFragment target = this.target;
        // Clearing this.target before the fields means the binder holds no fragment reference once
        // unbind starts, and any later call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets the views be collected even if the fragment
        // outlives its view hierarchy.
        target.packageCount = null;
        target.preVBack = null;
        target.sendMoney = null;
        target.message = null;
        target.moneyCount = null;
        target.explain = null;
        target.change = null;
        target.moneyShow = null;
        target.commit = null;
        target.txt_title_left = null;
        target.txt_title_right = null;
        target.linear_num = null;
        target.linear_per = null;
        target.select_per = null;
        target.pinImg = null;
        target.tvBalance = null;

        // Removing each listener drops the anonymous listener's reference to the fragment before
        // the stored view itself is released.
        view2131296433.setOnClickListener(null);
        view2131296433 = null;
        view2131297411.setOnClickListener(null);
        view2131297411 = null;
        view2131297718.setOnClickListener(null);
        view2131297718 = null;
        view2131296966.setOnClickListener(null);
        view2131296966 = null;
    }
}
