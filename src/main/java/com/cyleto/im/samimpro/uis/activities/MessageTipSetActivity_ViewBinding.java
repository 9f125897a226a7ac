/*
 * Finds the is_notifaction Switch in the view tree and stores it in target.isNotifaction. unbind
 * clears that field, and it can run only once. No listener is attached here.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the new-message switch; its listener is set by the activity once the stored state is shown.
 */
public class MessageTipSetActivity_ViewBinding implements Unbinder {
  private MessageTipSetActivity target;

  public MessageTipSetActivity_ViewBinding(MessageTipSetActivity target) {
    // With no source given, the window's decor view is searched, so this must run after the
    // activity's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public MessageTipSetActivity_ViewBinding(MessageTipSetActivity target, View source) {
    this.target = target;

    target.isNotifaction = Utils.findRequiredViewAsType(source, R.id.is_notifaction, "field 'isNotifaction'", Switch.class);
  }

  @Override
  public void unbind() {
    MessageTipSetActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.isNotifaction = null;
  }
}
