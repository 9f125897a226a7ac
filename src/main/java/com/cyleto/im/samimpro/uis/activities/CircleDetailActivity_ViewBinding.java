/*
 * Butter Knife binding for CircleDetailActivity. The constructor looks up each view in the given
 * root, casts it into the activity's fields and attaches debounced listeners. unbind reverses all
 * of this and may run only once.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;

/**
 * Butter Knife binding for CircleDetailActivity: the back and history buttons route to
 * onViewClicked, and the message list is looked up by id.
 */
public class CircleDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the binding has already been released.
     */
    private CircleDetailActivity target;

    /**
     * These two views are held so unbind can remove the listeners from exactly the views bound
     * here.
     */
    private View view2131297205;
    private View view2131297152;

    public CircleDetailActivity_ViewBinding(CircleDetailActivity target) {
        // Binds against the window's decor view, so the activity's layout must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public CircleDetailActivity_ViewBinding(final CircleDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description text is used only in the exception that findRequiredView throws when the
        // id is missing from source.
        view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
        target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
        view2131297205 = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
        target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
        view2131297152 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The list is only assigned; it gets no click listener.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", PullToRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        CircleDetailActivity target = this.target;
        // Calling unbind a second time throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.preVBack = null;
        target.ok = null;
        target.recyclerview = null;

        // Listeners are removed from the held views, so these views stop holding objects that
        // reference the activity.
        view2131297205.setOnClickListener(null);
        view2131297205 = null;
        view2131297152.setOnClickListener(null);
        view2131297152 = null;
    }
}
