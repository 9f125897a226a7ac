/*
 * Binds the views of a shake screen into fields of a ShakeActivity and sends clicks on three of
 * them (back, the ll_hello row and ok) to its onClick. The constructor looks up each required view
 * by resource id under the source view and casts it to the field's type. It also keeps the three
 * clickable views in private fields so that unbind can detach their listeners later. unbind nulls
 * target before anything else, so a second call throws IllegalStateException instead of clearing
 * the bindings twice.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class ShakeActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; the null check there uses this to detect a repeated call.
   */
  private ShakeActivity target;

  /**
   * The click-bound views are held here only so unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View view7f0903b5;

  private View view7f0902ec;

  private View view7f090380;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found by id.
   */
  public ShakeActivity_ViewBinding(ShakeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShakeActivity_ViewBinding(final ShakeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source; the description string names the
    // field and the method in that error.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view7f0903b5 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast; it is used for views that only need
    // a field and no click listener.
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    target.topLineIv = Utils.findRequiredViewAsType(source, R.id.shake_top_line, "field 'topLineIv'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.shake_top_layout, "field 'topLayout'", LinearLayout.class);
    target.bottomLineIv = Utils.findRequiredViewAsType(source, R.id.shake_bottom_line, "field 'bottomLineIv'", ImageView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.shake_bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_hello, "field 'll_hello' and method 'onClick'");
    target.ll_hello = Utils.castView(view, R.id.ll_hello, "field 'll_hello'", LinearLayout.class);
    view7f0902ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_hello_message = Utils.findRequiredViewAsType(source, R.id.tv_hello_message, "field 'tv_hello_message'", TextView.class);
    target.iv_hello_head = Utils.findRequiredViewAsType(source, R.id.iv_hello_head, "field 'iv_hello_head'", ImageView.class);
    target.imgbottom = Utils.findRequiredViewAsType(source, R.id.img_bottom, "field 'imgbottom'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view7f090380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShakeActivity target = this.target;
    // Reading target into a local and nulling the field first makes unbind one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.preTvTitle = null;
    target.topLineIv = null;
    target.topLayout = null;
    target.bottomLineIv = null;
    target.bottomLayout = null;
    target.linearLayout = null;
    target.ll_hello = null;
    target.tv_hello_message = null;
    target.iv_hello_head = null;
    target.imgbottom = null;
    target.ok = null;

    // Clearing the listeners drops the views' references to the anonymous listeners, which capture
    // target.
    view7f0903b5.setOnClickListener(null);
    view7f0903b5 = null;
    view7f0902ec.setOnClickListener(null);
    view7f0902ec = null;
    view7f090380.setOnClickListener(null);
    view7f090380 = null;
  }
}
