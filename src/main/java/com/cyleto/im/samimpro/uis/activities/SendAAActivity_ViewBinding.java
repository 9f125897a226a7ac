/*
 * Binds the split activity's view fields and click handlers by resource ID, and releases them
 * again. The constructor fills each field on the target and routes the back arrow and confirm
 * button to onViewClicked. unbind nulls those fields and removes both listeners, and it can run
 * only once.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.view.image.CircleImageView;

public class SendAAActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and null afterwards marks the binding as released.
   */
  private SendAAActivity target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners.
   */
  private View preVBackView;
  private View sureBtView;

  /**
   * Uses the window's decor view as the root under which every ID is looked up.
   */
  public SendAAActivity_ViewBinding(SendAAActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: ButterKnife throws if an ID is missing or the view has the wrong
   * type, and the message names the field. The fields are assigned directly, which works because
   * the activity declares them package-private in this package.
   */
  public SendAAActivity_ViewBinding(final SendAAActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    preVBackView = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDiscribe = Utils.findRequiredViewAsType(source, R.id.tv_discribe, "field 'tvDiscribe'", TextView.class);
    target.edNums = Utils.findRequiredViewAsType(source, R.id.ed_nums, "field 'edNums'", EditText.class);
    target.edMoney = Utils.findRequiredViewAsType(source, R.id.ed_money, "field 'edMoney'", EditText.class);
    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sure_bt, "field 'sureBt' and method 'onViewClicked'");
    target.sureBt = Utils.castView(view, R.id.sure_bt, "field 'sureBt'", Button.class);
    sureBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAmtMoney = Utils.findRequiredViewAsType(source, R.id.tv_amtmoney, "field 'tvAmtMoney'", TextView.class);
    target.tvAmtNums = Utils.findRequiredViewAsType(source, R.id.tv_amtnums, "field 'tvAmtNums'", TextView.class);
    target.relative_title = Utils.findRequiredViewAsType(source, R.id.relative_title, "field 'relative_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SendAAActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preVBack = null;
    target.imgIcon = null;
    target.tvName = null;
    target.tvDiscribe = null;
    target.edNums = null;
    target.edMoney = null;
    target.edContent = null;
    target.sureBt = null;
    target.tvAmtMoney = null;
    target.tvAmtNums = null;
    target.relative_title = null;

    // Removing the listeners means these views no longer hold the anonymous classes that reference
    // the activity.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
    sureBtView.setOnClickListener(null);
    sureBtView = null;
  }
}
