/*
 * Binds GroupUsersActivity's view fields to views in its layout, routes clicks on the back image
 * and the ok text to the activity's onClick, and undoes all of it on unbind. The one-argument
 * constructor searches from the window's decor view and passes that to the two-argument
 * constructor. That constructor looks up each view by id, casts it to the field's type and stores
 * it on the target. The two clickable views are also kept here so unbind can detach their
 * listeners. unbind may run only once, because a second call finds target already null and throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.widgets.sidebar.SideBar;

public class GroupUsersActivity_ViewBinding implements Unbinder {
    private GroupUsersActivity target;

    /**
     * Holds the pre_v_back view, and view7f090380 below holds the ok view; both exist only so
     * unbind can remove their click listeners.
     */
    private View view7f0903b5;
    private View view7f090380;

    public GroupUsersActivity_ViewBinding(GroupUsersActivity target) {
        // The decor view holds the layout only after setContentView, so this must run after it;
        // otherwise the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public GroupUsersActivity_ViewBinding(final GroupUsersActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
        target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
        view7f0903b5 = view;
        // ButterKnife's debouncing listener drops a click that follows another too closely, so a
        // quick double tap reaches target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_friend, "field 'list_friend'", RecyclerView.class);
        target.friend_dialog = Utils.findRequiredViewAsType(source, R.id.friend_dialog, "field 'friend_dialog'", TextView.class);
        target.friend_sidebar = Utils.findRequiredViewAsType(source, R.id.friend_sidebar, "field 'friend_sidebar'", SideBar.class);
        view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
        target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
        view7f090380 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.swipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'", SwipeRefreshLayout.class);
        target.search_edit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'search_edit'", EditText.class);
        // Id relative_noresult fills field relattive_noresult, and castView throws unless that
        // view in the layout is a LinearLayout.
        target.relattive_noresult = Utils.findRequiredViewAsType(source, R.id.relative_noresult, "field 'relattive_noresult'", LinearLayout.class);
        target.tvcontent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvcontent'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupUsersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields lets a repeated unbind be detected by the null check
        // above.
        this.target = null;

        target.preVBack = null;
        target.list_friend = null;
        target.friend_dialog = null;
        target.friend_sidebar = null;
        target.ok = null;
        target.swipeRefreshWidget = null;
        target.search_edit = null;
        target.relattive_noresult = null;
        target.tvcontent = null;

        // The anonymous listeners capture target, so detaching them stops these views from keeping
        // the activity reachable.
        view7f0903b5.setOnClickListener(null);
        view7f0903b5 = null;
        view7f090380.setOnClickListener(null);
        view7f090380 = null;
    }
}
