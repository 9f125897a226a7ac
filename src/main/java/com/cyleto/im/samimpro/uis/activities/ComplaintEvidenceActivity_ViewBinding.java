/*
 * Connects ComplaintEvidenceActivity to its layout through ButterKnife. The constructor looks up
 * the grid, the commit text, the right-hand text and the session row under the given root, stores
 * them in the activity's fields, and routes commit and session-row clicks to onViewClicked.
 * unbind() clears those fields and listeners and may run only once per binding.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ComplaintEvidenceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a second unbind() then throws.
   */
  private ComplaintEvidenceActivity target;

  private View txtCommitView;

  private View relativeSessionView;

  @UiThread
  public ComplaintEvidenceActivity_ViewBinding(ComplaintEvidenceActivity target) {
    // With no root given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintEvidenceActivity_ViewBinding(final ComplaintEvidenceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if an id is absent from the layout, instead of leaving a
    // null field.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_imag, "field 'mGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.txt_commit, "field 'txt_commit' and method 'onViewClicked'");
    target.txt_commit = Utils.castView(view, R.id.txt_commit, "field 'txt_commit'", TextView.class);
    txtCommitView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txt_right_content = Utils.findRequiredViewAsType(source, R.id.txt_right_content, "field 'txt_right_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_session, "field 'relative_session' and method 'onViewClicked'");
    target.relative_session = Utils.castView(view, R.id.relative_session, "field 'relative_session'", RelativeLayout.class);
    relativeSessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintEvidenceActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.txt_commit = null;
    target.txt_right_content = null;
    target.relative_session = null;

    // Listeners are detached so the views no longer hold a reference to the activity.
    txtCommitView.setOnClickListener(null);
    txtCommitView = null;
    relativeSessionView.setOnClickListener(null);
    relativeSessionView = null;
  }
}
