/*
 * Binds RechargeZHWebViewActivity's single WebView into its webview field, searching the window's
 * view tree by default. There are no listeners, so unbind only clears the target and that one
 * field. A second unbind throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds RechargeZHWebViewActivity's web view.
 */
public class RechargeZHWebViewActivity_ViewBinding implements Unbinder {
  private RechargeZHWebViewActivity target;

  public RechargeZHWebViewActivity_ViewBinding(RechargeZHWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RechargeZHWebViewActivity_ViewBinding(final RechargeZHWebViewActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    RechargeZHWebViewActivity target = this.target;
    // target doubles as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
