/*
 * Connects FindFragment's annotated fields to views under a root view and wires up its click
 * handling. The constructor looks up each id, fails if it is absent, and casts the view to the
 * field's type. For each of the nine clickable rows it also keeps the view in a private field and
 * attaches a debouncing listener that forwards to target.onClick. unbind undoes this by nulling
 * the fragment's fields and removing the listeners, and it may run only once.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class FindFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private FindFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners without looking them up
   * again.
   */
  private View circleLayoutView;
  private View yaoyiyaoView;
  private View nearbyView;
  private View scanView;
  private View layoutLookView;
  private View layoutSearchView;
  private View layoutSmallProjectView;
  private View layoutSmallVideoView;
  private View layoutLiveView;

  public FindFragment_ViewBinding(final FindFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.circle_layout, "field 'circleLayout' and method 'onClick'");
    target.circleLayout = Utils.castView(view, R.id.circle_layout, "field 'circleLayout'", RelativeLayout.class);
    circleLayoutView = view;
    // A DebouncingOnClickListener ignores rapid repeated taps, so one burst of taps reaches
    // onClick once rather than opening a screen several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yaoyiyao_layout, "field 'yaoyiyao' and method 'onClick'");
    target.yaoyiyao = Utils.castView(view, R.id.yaoyiyao_layout, "field 'yaoyiyao'", RelativeLayout.class);
    yaoyiyaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nearby_layout, "field 'nearby' and method 'onClick'");
    target.nearby = Utils.castView(view, R.id.nearby_layout, "field 'nearby'", LinearLayout.class);
    nearbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_layout, "field 'scan' and method 'onClick'");
    target.scan = Utils.castView(view, R.id.scan_layout, "field 'scan'", LinearLayout.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_look, "field 'layout_look' and method 'onClick'");
    target.layout_look = Utils.castView(view, R.id.layout_look, "field 'layout_look'", LinearLayout.class);
    layoutLookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onClick'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_small_project, "field 'layout_small_project' and method 'onClick'");
    target.layout_small_project = Utils.castView(view, R.id.layout_small_project, "field 'layout_small_project'", LinearLayout.class);
    layoutSmallProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_small_video, "field 'layout_small_video' and method 'onClick'");
    target.layout_small_video = Utils.castView(view, R.id.layout_small_video, "field 'layout_small_video'", LinearLayout.class);
    layoutSmallVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Badge, avatar and divider views are only bound and get no listener; view_top stays a plain
    // View, so no cast is needed.
    target.find_num = Utils.findRequiredViewAsType(source, R.id.find_num, "field 'find_num'", TextView.class);
    target.find_news = Utils.findRequiredViewAsType(source, R.id.find_news, "field 'find_news'", TextView.class);
    target.find_yao_num = Utils.findRequiredViewAsType(source, R.id.find_yao_num, "field 'find_yao_num'", TextView.class);
    target.imgFriend = Utils.findRequiredViewAsType(source, R.id.img_friend, "field 'imgFriend'", ImageView.class);
    target.view_top = Utils.findRequiredView(source, R.id.view_top, "field 'view_top'");
    // layout_live is bound after the badge views but follows the same lookup, cast, store and
    // listener pattern as the other rows.
    view = Utils.findRequiredView(source, R.id.layout_live, "field 'layout_live' and method 'onClick'");
    target.layout_live = Utils.castView(view, R.id.layout_live, "field 'layout_live'", LinearLayout.class);
    layoutLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    // Calling unbind a second time throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views from the destroyed layout.
    target.circleLayout = null;
    target.yaoyiyao = null;
    target.nearby = null;
    target.scan = null;
    target.layout_look = null;
    target.layout_search = null;
    target.layout_small_project = null;
    target.layout_small_video = null;
    target.find_num = null;
    target.find_news = null;
    target.find_yao_num = null;
    target.imgFriend = null;
    target.view_top = null;
    target.layout_live = null;

    // Removing each listener stops the view from holding the anonymous listener, which in turn
    // references the fragment.
    circleLayoutView.setOnClickListener(null);
    circleLayoutView = null;
    yaoyiyaoView.setOnClickListener(null);
    yaoyiyaoView = null;
    nearbyView.setOnClickListener(null);
    nearbyView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    layoutLookView.setOnClickListener(null);
    layoutLookView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
    layoutSmallProjectView.setOnClickListener(null);
    layoutSmallProjectView = null;
    layoutSmallVideoView.setOnClickListener(null);
    layoutSmallVideoView = null;
    layoutLiveView.setOnClickListener(null);
    layoutLiveView = null;
  }
}
