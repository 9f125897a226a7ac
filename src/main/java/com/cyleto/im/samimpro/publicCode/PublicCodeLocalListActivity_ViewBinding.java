/*
 * Wires an activity's views to its fields when constructed. Each view is looked up by id under a
 * source view, and the constructor fails at once if one is missing. unbind undoes all of it.
 * Construction has to happen after the layout is set, and unbind may run only once.
 */
package com.cyleto.im.samimpro.publicCode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds PublicCodeLocalListActivity's list and plus button; a tap on the plus button goes to its
 * onClick. PublicNumberListActivity, which has no binding of its own, is bound by this one.
 */
public class PublicCodeLocalListActivity_ViewBinding implements Unbinder {
    private PublicCodeLocalListActivity target;

    private View viewRight;

    @UiThread
    public PublicCodeLocalListActivity_ViewBinding(PublicCodeLocalListActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PublicCodeLocalListActivity_ViewBinding(final PublicCodeLocalListActivity target, View source) {
        this.target = target;

        View view;
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
        target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
        // Kept here so unbind can still remove the click listener after the activity's field has
        // been cleared.
        viewRight = view;
        // Butter Knife's debouncing listener ignores further clicks until the main thread
        // re-enables it, so rapid taps don't pile up onClick calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PublicCodeLocalListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler_view = null;
        target.right = null;

        viewRight.setOnClickListener(null);
        viewRight = null;
    }
}
