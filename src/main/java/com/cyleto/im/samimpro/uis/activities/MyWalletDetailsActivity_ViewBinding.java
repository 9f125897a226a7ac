/*
 * Finds the list_view ListView in the view tree and stores it in target.mListView. unbind nulls
 * it, and a second unbind throws because target is cleared by the first.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds MyWalletDetailsActivity's list.
 */
public class MyWalletDetailsActivity_ViewBinding implements Unbinder {
  private MyWalletDetailsActivity target;

  public MyWalletDetailsActivity_ViewBinding(MyWalletDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyWalletDetailsActivity_ViewBinding(final MyWalletDetailsActivity target, View source) {
    this.target = target;

    // Throws at bind time if list_view is missing from source or is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    MyWalletDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
