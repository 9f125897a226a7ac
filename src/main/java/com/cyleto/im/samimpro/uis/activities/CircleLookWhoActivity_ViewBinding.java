/*
 * Connects CircleLookWhoActivity's view fields to its layout and routes clicks from seven views to
 * onViewClicked. The constructor looks up each view by id, casts it to the field's type and, for
 * clickable views, keeps the view in its own field and attaches a debouncing listener. unbind
 * reverses this by nulling every target field and detaching each stored listener, and it can run
 * only once.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class CircleLookWhoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here means the bindings are already cleared.
     */
    private CircleLookWhoActivity target;

    /**
     * Kept only so unbind can remove the click listener from each clickable view.
     */
    private View view2131297400;
    private View view2131297205;
    private View view2131297302;
    private View view2131297303;
    private View view2131297304;
    private View view2131297305;
    private View view2131297152;

    public CircleLookWhoActivity_ViewBinding(CircleLookWhoActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set on
        // the activity.
        this(target, target.getWindow().getDecorView());
    }

    public CircleLookWhoActivity_ViewBinding(final CircleLookWhoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
        target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
        view2131297205 = view;
        // The debouncing listener ignores a click that arrives while an earlier one is still
        // pending, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title is bound as a field only, with no click handler.
        target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
        // The ok view is the control whose click ends the screen with a result.
        view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
        target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
        view2131297152 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The four option rows each call onViewClicked, which sets type by view id.
        view = Utils.findRequiredView(source, R.id.relative_1, "field 'relative_1' and method 'onViewClicked'");
        target.relative_1 = Utils.castView(view, R.id.relative_1, "field 'relative_1'", RelativeLayout.class);
        view2131297302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_2, "field 'relative_2' and method 'onViewClicked'");
        target.relative_2 = Utils.castView(view, R.id.relative_2, "field 'relative_2'", RelativeLayout.class);
        view2131297303 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_3, "field 'relative_3' and method 'onViewClicked'");
        target.relative_3 = Utils.castView(view, R.id.relative_3, "field 'relative_3'", RelativeLayout.class);
        view2131297304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_4, "field 'relative_4' and method 'onViewClicked'");
        target.relative_4 = Utils.castView(view, R.id.relative_4, "field 'relative_4'", RelativeLayout.class);
        view2131297305 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The check marks, lists, label panel and name text need no listeners, so each is found
        // and cast in a single call.
        target.img_slct_1 = Utils.findRequiredViewAsType(source, R.id.img_slct_1, "field 'img_slct_1'", ImageView.class);
        target.img_slct_2 = Utils.findRequiredViewAsType(source, R.id.img_slct_2, "field 'img_slct_2'", ImageView.class);
        target.img_slct_3 = Utils.findRequiredViewAsType(source, R.id.img_slct_3, "field 'img_slct_3'", ImageView.class);
        target.img_slct_4 = Utils.findRequiredViewAsType(source, R.id.img_slct_4, "field 'img_slct_4'", ImageView.class);
        target.recycler_view_sm = Utils.findRequiredViewAsType(source, R.id.recycler_view_sm, "field 'recycler_view_sm'", RecyclerView.class);
        target.recycler_view_nl = Utils.findRequiredViewAsType(source, R.id.recycler_view_nl, "field 'recycler_view_nl'", RecyclerView.class);
        target.recycler_label = Utils.findRequiredViewAsType(source, R.id.recycler_label, "field 'recycler_label'", RecyclerView.class);
        target.linear_small = Utils.findRequiredViewAsType(source, R.id.linear_small, "field 'linear_small'", LinearLayout.class);
        // select_3 is the last clickable view; it opens the friend picker without changing the
        // type.
        view = Utils.findRequiredView(source, R.id.select_3, "field 'select_3' and method 'onViewClicked'");
        target.select_3 = Utils.castView(view, R.id.select_3, "field 'select_3'", TextView.class);
        view2131297400 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Holds the comma-separated names shown for type 3.
        target.txt_small_user = Utils.findRequiredViewAsType(source, R.id.txt_small_user, "field 'txt_small_user'", TextView.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the field be cleared first, so a second call finds null and fails.
        CircleLookWhoActivity target = this.target;
        // Calling unbind twice throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.preVBack = null;
        target.preTvTitle = null;
        target.ok = null;
        target.relative_1 = null;
        target.relative_2 = null;
        target.relative_3 = null;
        target.relative_4 = null;
        target.img_slct_1 = null;
        target.img_slct_2 = null;
        target.img_slct_3 = null;
        target.img_slct_4 = null;
        target.recycler_view_sm = null;
        target.recycler_view_nl = null;
        target.recycler_label = null;
        target.linear_small = null;
        target.select_3 = null;
        target.txt_small_user = null;

        // The listeners capture target, so removing them breaks the link from each view back to
        // the activity.
        view2131297205.setOnClickListener(null);
        view2131297205 = null;
        view2131297152.setOnClickListener(null);
        view2131297152 = null;
        view2131297302.setOnClickListener(null);
        view2131297302 = null;
        view2131297303.setOnClickListener(null);
        view2131297303 = null;
        view2131297304.setOnClickListener(null);
        view2131297304 = null;
        view2131297305.setOnClickListener(null);
        view2131297305 = null;
        view2131297400.setOnClickListener(null);
        view2131297400 = null;
    }
}
