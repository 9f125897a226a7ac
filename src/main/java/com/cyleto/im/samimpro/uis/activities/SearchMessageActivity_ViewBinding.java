/*
 * Binds SearchMessageActivity's search field and result list from the layout, with the list looked
 * up under the list_friend id. unbind() clears both fields and marks the binding unbound, throwing
 * if it is called again.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class SearchMessageActivity_ViewBinding implements Unbinder {
  private SearchMessageActivity target;

  /**
   * Searches from the window's decor view, so views anywhere in the activity content are found.
   */
  public SearchMessageActivity_ViewBinding(SearchMessageActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public SearchMessageActivity_ViewBinding(SearchMessageActivity target, View source) {
    this.target = target;

    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.friendsList = Utils.findRequiredViewAsType(source, R.id.list_friend, "field 'friendsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchEdit = null;
    target.friendsList = null;

    this.target = null;
  }
}
