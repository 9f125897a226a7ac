/*
 * Butter Knife binding for GroupManageActivity: it assigns the four Switch fields from the view
 * tree and sets them back to null on unbind.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class GroupManageActivity_ViewBinding implements Unbinder {
  private GroupManageActivity target;

  @UiThread
  public GroupManageActivity_ViewBinding(GroupManageActivity target) {
    // With no view given, the root is the activity window's decor view, so ids are looked up
    // across the whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupManageActivity_ViewBinding(GroupManageActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a Switch. The quoted field name appears in
    // that error message.
    target.sh_all_jy = Utils.findRequiredViewAsType(source, R.id.sh_all_jy, "field 'sh_all_jy'", Switch.class);
    target.sh_gu_name = Utils.findRequiredViewAsType(source, R.id.sh_gu_name, "field 'sh_gu_name'", Switch.class);
    target.sh_gu_yq = Utils.findRequiredViewAsType(source, R.id.sh_gu_yq, "field 'sh_gu_yq'", Switch.class);
    target.sh_gu_top = Utils.findRequiredViewAsType(source, R.id.sh_gu_top, "field 'sh_gu_top'", Switch.class);
  }

  @Override
  public void unbind() {
    GroupManageActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sh_all_jy = null;
    target.sh_gu_name = null;
    target.sh_gu_yq = null;
    target.sh_gu_top = null;
  }
}
