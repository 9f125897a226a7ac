/*
 * Binds and clears BlackFriendActivity's two view fields, the friend list and the empty-state
 * label. They are looked up in the given root view, which defaults to the window's decor view.
 * unbind nulls the fields and the stored target.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class BlackFriendActivity_ViewBinding implements Unbinder {
    private BlackFriendActivity target;

    public BlackFriendActivity_ViewBinding(BlackFriendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BlackFriendActivity_ViewBinding(BlackFriendActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
        // type, naming the field in the message.
        target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_friend, "field 'list_friend'", RecyclerView.class);
        target.isNotBlackFriend = Utils.findRequiredViewAsType(source, R.id.is_not_black_friend, "field 'isNotBlackFriend'", TextView.class);
    }

    @Override
    public void unbind() {
        BlackFriendActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_friend = null;
        target.isNotBlackFriend = null;
    }
}
