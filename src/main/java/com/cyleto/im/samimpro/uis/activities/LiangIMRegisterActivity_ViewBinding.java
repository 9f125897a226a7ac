/*
 * Connects LiangIMRegisterActivity to its registration layout through ButterKnife. The constructor
 * fills thirteen activity fields by id, from nick to countryCode. It wires six of those views
 * (getSign, registrationProtocol, register, preVBack, headImg and country) to the single onClick
 * method, passing the clicked view. Those six views are also kept here in fields so unbind can
 * detach their listeners. Input and display fields such as authCode, phoneNumber, pwd, referrer
 * and countryCode are only looked up. unbind clears everything once and refuses a second call.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class LiangIMRegisterActivity_ViewBinding implements Unbinder {
  private LiangIMRegisterActivity target;

  /**
   * There is one field per clicked view: view7f09024c is get_sign, view7f090261
   * registration_protocol, view7f09026a register, view7f0903b2 pre_v_back, view7f0900c6 head_img
   * and view7f090242 country.
   */
  private View view7f09024c;

  private View view7f090261;

  private View view7f09026a;

  private View view7f0903b2;

  private View view7f0900c6;

  private View view7f090242;

  public LiangIMRegisterActivity_ViewBinding(LiangIMRegisterActivity target) {
    // Uses the window's decor view as the root; every lookup below is required, so calling this
    // before the layout is set throws on the first one, nick.
    this(target, target.getWindow().getDecorView());
  }

  public LiangIMRegisterActivity_ViewBinding(final LiangIMRegisterActivity target, View source) {
    this.target = target;

    View view;
    // Any missing id throws at that lookup, so fields later in this sequence stay unset.
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", EditText.class);
    // The id is get_sign but the field is getSign; the description names both the field and the
    // method for the error message.
    view = Utils.findRequiredView(source, R.id.get_sign, "field 'getSign' and method 'onClick'");
    target.getSign = Utils.castView(view, R.id.get_sign, "field 'getSign'", TextView.class);
    view7f09024c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.registration_protocol, "field 'registrationProtocol' and method 'onClick'");
    target.registrationProtocol = Utils.castView(view, R.id.registration_protocol, "field 'registrationProtocol'", TextView.class);
    view7f090261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // register is cast to Button, so a different widget type under this id makes castView throw.
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
    view7f09026a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.activityRegister = Utils.findRequiredViewAsType(source, R.id.activity_register, "field 'activityRegister'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view7f0903b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img, "field 'headImg' and method 'onClick'");
    target.headImg = Utils.castView(view, R.id.head_img, "field 'headImg'", ImageView.class);
    view7f0900c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.referrer = Utils.findRequiredViewAsType(source, R.id.referrer, "field 'referrer'", EditText.class);
    view = Utils.findRequiredView(source, R.id.country, "field 'country' and method 'onClick'");
    target.country = Utils.castView(view, R.id.country, "field 'country'", TextView.class);
    view7f090242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // countryCode is looked up last and has no listener, so nothing for it is kept here.
    target.countryCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countryCode'", TextView.class);
  }

  @Override
  public void unbind() {
    LiangIMRegisterActivity target = this.target;
    // target is nulled before the fields are cleared, so a repeated call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nick = null;
    target.getSign = null;
    target.authCode = null;
    target.phoneNumber = null;
    target.pwd = null;
    target.registrationProtocol = null;
    target.register = null;
    target.activityRegister = null;
    target.preVBack = null;
    target.headImg = null;
    target.referrer = null;
    target.country = null;
    target.countryCode = null;

    // Each listener captures the activity, so it is removed before the view reference is dropped.
    view7f09024c.setOnClickListener(null);
    view7f09024c = null;
    view7f090261.setOnClickListener(null);
    view7f090261 = null;
    view7f09026a.setOnClickListener(null);
    view7f09026a = null;
    view7f0903b2.setOnClickListener(null);
    view7f0903b2 = null;
    view7f0900c6.setOnClickListener(null);
    view7f0900c6 = null;
    view7f090242.setOnClickListener(null);
    view7f090242 = null;
  }
}
