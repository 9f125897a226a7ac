/*
 * Looks up the profile screen's views by id and stores them in PersonalInformationActivity's
 * fields. Eight of them get one debounced listener each, forwarding to the activity's onClick: the
 * back image, the commit text, and the head, nick, sex, city, sign and QR code rows. The title and
 * the value views get no listener. The clickable views are kept in clickViews so that unbind
 * detaches exactly the set it bound.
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

/**
 * Binds PersonalInformationActivity's views; the title bar buttons and every row report to its
 * single onClick.
 */
public class PersonalInformationActivity_ViewBinding implements Unbinder {
  private PersonalInformationActivity target;

  /**
   * The single record of which views got a listener; unbind walks it, so a view added to the click
   * set only needs to be added to the array.
   */
  private View[] clickViews;

  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInformationActivity_ViewBinding(final PersonalInformationActivity target, View source) {
    this.target = target;

    target.backImg = Utils.findRequiredViewAsType(source, R.id.left_back, "field 'backImg'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'title'", TextView.class);
    target.commit = Utils.findRequiredViewAsType(source, R.id.right_commit, "field 'commit'", TextView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.linearHead = Utils.findRequiredViewAsType(source, R.id.linear_head, "field 'linearHead'", LinearLayout.class);
    target.linearNick = Utils.findRequiredViewAsType(source, R.id.linear_nick, "field 'linearNick'", LinearLayout.class);
    target.linearSex = Utils.findRequiredViewAsType(source, R.id.linear_sex, "field 'linearSex'", LinearLayout.class);
    target.linearCity = Utils.findRequiredViewAsType(source, R.id.linear_city, "field 'linearCity'", LinearLayout.class);
    target.linearSign = Utils.findRequiredViewAsType(source, R.id.linear_sign, "field 'linearSign'", LinearLayout.class);
    target.linear_qrcode = Utils.findRequiredViewAsType(source, R.id.linear_qrcode, "field 'linear_qrcode'", LinearLayout.class);
    // Reads the target's fields, so it must come after the lookups above, or the array would hold
    // nulls and the loop below would throw.
    clickViews = new View[]{target.backImg, target.commit, target.linearHead, target.linearNick, target.linearSex,
        target.linearCity, target.linearSign, target.linear_qrcode};
    for (View view : clickViews) {
      // Each view gets its own listener instance; onClick tells them apart by p0's id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    PersonalInformationActivity target = this.target;
    // A repeated unbind throws instead of walking a cleared array.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching happens before clickViews is dropped, because the array is the only place that
    // lists the bound views.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
    target.backImg = null;
    target.title = null;
    target.commit = null;
    target.headImg = null;
    target.nickName = null;
    target.sex = null;
    target.city = null;
    target.sign = null;
    target.linearHead = null;
    target.linearNick = null;
    target.linearSex = null;
    target.linearCity = null;
    target.linearSign = null;
    target.linear_qrcode = null;
  }
}
