/*
 * ButterKnife binding for SystemNoticeListActivity: the constructor finds pull_refresh and
 * recycler_view in the given view, the window's decor view by default, and stores them in the
 * activity's fields. unbind sets those fields back to null.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.RefreshAndLoad.PullToRefreshLayout;

public class SystemNoticeListActivity_ViewBinding implements Unbinder {
  private SystemNoticeListActivity target;

  @UiThread
  public SystemNoticeListActivity_ViewBinding(SystemNoticeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemNoticeListActivity_ViewBinding(SystemNoticeListActivity target, View source) {
    this.target = target;

    target.pull_refresh = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pull_refresh'", PullToRefreshLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SystemNoticeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call hits the IllegalStateException above.
    this.target = null;

    target.pull_refresh = null;
    target.recycler_view = null;
  }
}
