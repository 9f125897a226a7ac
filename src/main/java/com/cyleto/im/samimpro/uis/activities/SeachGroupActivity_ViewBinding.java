/*
 * Binds SeachGroupActivity's search field, result list, root layout and txt_clean view from the
 * layout, and routes txt_clean clicks to the activity's onClick(), which closes the screen.
 * unbind() clears those four fields and detaches the listener; calling it a second time throws.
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

public class SeachGroupActivity_ViewBinding implements Unbinder {
    private SeachGroupActivity target;

    /**
     * Holds the clickable view so unbind() can still remove its listener after the target's field
     * is cleared.
     */
    private View view2131297673;

    public SeachGroupActivity_ViewBinding(SeachGroupActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public SeachGroupActivity_ViewBinding(final SeachGroupActivity target, View source) {
        this.target = target;

        // Each required lookup fails if the id is missing or the view has another type, and the
        // error names the field.
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
        target.friendsList = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'friendsList'", RecyclerView.class);
        target.activitySeachFriends = Utils.findRequiredViewAsType(source, R.id.activity_seach_friends, "field 'activitySeachFriends'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.txt_clean, "field 'txt_clean' and method 'onClick'");
        target.txt_clean = Utils.castView(view, R.id.txt_clean, "field 'txt_clean'", TextView.class);
        view2131297673 = view;
        // Butterknife's debouncing listener drops further clicks until the first one has been
        // handled, so rapid repeat taps do not run onClick() several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        SeachGroupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEdit = null;
        target.friendsList = null;
        target.activitySeachFriends = null;
        target.txt_clean = null;

        view2131297673.setOnClickListener(null);
        view2131297673 = null;
    }
}
