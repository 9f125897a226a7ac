/*
 * Binds two required views of the search screen by id, from the decor view unless another root is
 * given, and nulls those fields again in unbind.
 */
package com.cyleto.im.samimpro.publicCode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds PublicCodeSearchActivity's search box and result list (the fields it reads in initViews).
 */
public class PublicCodeSearchActivity_ViewBinding implements Unbinder {
    private PublicCodeSearchActivity target;

    @UiThread
    public PublicCodeSearchActivity_ViewBinding(PublicCodeSearchActivity target) {
        // Delegates with the window's decor view, so setContentView must have run first or the
        // required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PublicCodeSearchActivity_ViewBinding(PublicCodeSearchActivity target, View source) {
        this.target = target;

        target.search_edit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'search_edit'", EditText.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PublicCodeSearchActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of quietly nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search_edit = null;
        target.recycler_view = null;
    }
}
