/*
 * Connects SeachFriendsActivity to its layout. The constructor looks up six views under a root
 * view and stores them in the activity's fields, and it wires txt_clean so that a click calls the
 * activity's onClick(). unbind() reverses this by clearing the fields and detaching the click
 * listener, so the activity stops holding the views. Every lookup is required, so the binding can
 * only be built once the layout containing these ids is in place.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SeachFriendsActivity_ViewBinding implements Unbinder {
    private SeachFriendsActivity target;
    /**
     * Keeps the view the click listener was attached to, so unbind() can detach it after the
     * target's fields are cleared.
     */
    private View view2131297673;

    /**
     * Uses the window's decor view as the search root, so an id anywhere in the activity's content
     * is found.
     */
    public SeachFriendsActivity_ViewBinding(SeachFriendsActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public SeachFriendsActivity_ViewBinding(final SeachFriendsActivity target, View source) {
        this.target = target;

        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
        target.friendsList = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'friendsList'", RecyclerView.class);
        // txt_clean is looked up once as a plain View and then cast, so the same instance is both
        // stored in the field and given the listener.
        View view = Utils.findRequiredView(source, R.id.txt_clean, "field 'txt_clean' and method 'onClick'");
        target.txt_clean = Utils.castView(view, R.id.txt_clean, "field 'txt_clean'", TextView.class);
        this.view2131297673 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
        target.activitySeachFriends = Utils.findRequiredViewAsType(source, R.id.activity_seach_friends, "field 'activitySeachFriends'", LinearLayout.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.relativeNoresult = Utils.findRequiredViewAsType(source, R.id.relative_noresult, "field 'relativeNoresult'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SeachFriendsActivity target = this.target;
        // A second unbind() fails here instead of clearing the fields twice; target is nulled
        // before the fields are reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEdit = null;
        target.friendsList = null;
        target.txt_clean = null;
        target.activitySeachFriends = null;
        target.tvContent = null;
        target.relativeNoresult = null;

        view2131297673.setOnClickListener(null);
        view2131297673 = null;
    }
}
