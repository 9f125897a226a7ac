/*
 * Looks up MainActivity's views by resource id inside a source view, casts each to its expected
 * widget type and assigns it to the matching activity field. Seven of those views also get
 * debouncing click listeners that forward to the activity's onClick, and this object keeps its own
 * references to them so unbind can detach the listeners later. unbind clears every activity field
 * and these references, and calling it a second time throws because the target is already gone.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Holds the activity being bound until unbind runs; a null target marks the binding as already
 * cleared.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Only views that received a click listener are stored here, because unbind needs them after the
   * activity's own fields have been nulled.
   */
  private View messageLayoutView;
  private View friendLayoutView;
  private View groupView;
  private View plusSearchView;
  private View plusAddView;
  private View findLayoutView;
  private View setLayoutView;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit source, the whole window decor view is searched, so every id below must
    // exist somewhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that quotes this description when the id is
    // missing, so a layout without message_layout stops binding at this point.
    view = Utils.findRequiredView(source, R.id.message_layout, "field 'messageLayout' and method 'onClick'");
    target.messageLayout = Utils.castView(view, R.id.message_layout, "field 'messageLayout'", RelativeLayout.class);
    messageLayoutView = view;
    // The debouncing listener ignores a click that arrives right after another one, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same onClick and passes the clicked view along.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_layout, "field 'friendLayout' and method 'onClick'");
    target.friendLayout = Utils.castView(view, R.id.friend_layout, "field 'friendLayout'", RelativeLayout.class);
    friendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound with findRequiredViewAsType get no listener, so unbind only has to null their
    // fields.
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.friend = Utils.findRequiredViewAsType(source, R.id.friend, "field 'friend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group, "field 'group' and method 'onClick'");
    target.group = Utils.castView(view, R.id.group, "field 'group'", TextView.class);
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.find = Utils.findRequiredViewAsType(source, R.id.find, "field 'find'", TextView.class);
    target.set = Utils.findRequiredViewAsType(source, R.id.set, "field 'set'", TextView.class);
    target.message_num = Utils.findRequiredViewAsType(source, R.id.message_num, "field 'message_num'", TextView.class);
    target.friend_num = Utils.findRequiredViewAsType(source, R.id.friend_num, "field 'friend_num'", TextView.class);
    target.group_num = Utils.findRequiredViewAsType(source, R.id.group_num, "field 'group_num'", TextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.idViewpager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'idViewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.plus_search, "field 'plusSearch' and method 'onClick'");
    target.plusSearch = Utils.castView(view, R.id.plus_search, "field 'plusSearch'", ImageView.class);
    plusSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rich_scan = Utils.findRequiredViewAsType(source, R.id.rich_scan, "field 'rich_scan'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.plus_add, "field 'plusAdd' and method 'onClick'");
    target.plusAdd = Utils.castView(view, R.id.plus_add, "field 'plusAdd'", ImageView.class);
    plusAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mejiazai = Utils.findRequiredViewAsType(source, R.id.mes_jiazai, "field 'mejiazai'", ImageView.class);
    target.netState = Utils.findRequiredViewAsType(source, R.id.net_state, "field 'netState'", TextView.class);
    target.find_num = Utils.findRequiredViewAsType(source, R.id.find_num, "field 'find_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.find_layout, "field 'find_layout' and method 'onClick'");
    target.find_layout = Utils.castView(view, R.id.find_layout, "field 'find_layout'", RelativeLayout.class);
    findLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.group_layout = Utils.findRequiredViewAsType(source, R.id.group_layout, "field 'group_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.set_layout, "field 'set_layout' and method 'onClick'");
    target.set_layout = Utils.castView(view, R.id.set_layout, "field 'set_layout'", RelativeLayout.class);
    setLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.findnews = Utils.findRequiredViewAsType(source, R.id.find_news, "field 'findnews'", TextView.class);
    target.groupnews = Utils.findRequiredViewAsType(source, R.id.group_news, "field 'groupnews'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a repeated unbind hits the
    // null check and throws instead of clearing twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageLayout = null;
    target.friendLayout = null;
    target.message = null;
    target.friend = null;
    target.group = null;
    target.find = null;
    target.set = null;
    target.message_num = null;
    target.friend_num = null;
    target.group_num = null;
    target.mainLayout = null;
    target.idViewpager = null;
    target.plusSearch = null;
    target.rich_scan = null;
    target.plusAdd = null;
    target.title = null;
    target.mejiazai = null;
    target.netState = null;
    target.find_num = null;
    target.find_layout = null;
    target.group_layout = null;
    target.set_layout = null;
    target.findnews = null;
    target.groupnews = null;

    // Listeners are removed through the stored views because the activity fields holding the same
    // views were nulled above.
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
    friendLayoutView.setOnClickListener(null);
    friendLayoutView = null;
    groupView.setOnClickListener(null);
    groupView = null;
    plusSearchView.setOnClickListener(null);
    plusSearchView = null;
    plusAddView.setOnClickListener(null);
    plusAddView = null;
    findLayoutView.setOnClickListener(null);
    findLayoutView = null;
    setLayoutView.setOnClickListener(null);
    setLayoutView = null;
  }
}
