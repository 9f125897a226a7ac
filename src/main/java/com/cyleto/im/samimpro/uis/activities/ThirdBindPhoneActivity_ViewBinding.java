/*
 * Fills ThirdBindPhoneActivity's profile, phone, code and password fields from the layout. Clicks
 * on get_sign, register, registration_protocol and back all go to one onClick, which tells them
 * apart by view id. Each clickable view is kept in a field so unbind can detach its listener.
 * unbind nulls every bound field and throws if it is called again.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds ThirdBindPhoneActivity's @BindView fields; pre_v_back, register, get_sign and
 * registration_protocol go to onClick.
 */
public class ThirdBindPhoneActivity_ViewBinding implements Unbinder {
  private ThirdBindPhoneActivity target;

  private View viewPreVBack;

  private View viewRegister;

  private View viewGetSign;

  private View viewRegistrationProtocol;

  /**
   * All lookups use the window's decor view as the root.
   */
  public ThirdBindPhoneActivity_ViewBinding(ThirdBindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThirdBindPhoneActivity_ViewBinding(final ThirdBindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong class, so the activity
    // never sees these fields null while bound.
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.head_img = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'head_img'", ImageView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", EditText.class);
    // get_sign is both a field and a click source, so one lookup serves the cast and the listener.
    view = Utils.findRequiredView(source, R.id.get_sign, "field 'getSign' and method 'onClick'");
    target.getSign = Utils.castView(view, R.id.get_sign, "field 'getSign'", TextView.class);
    viewGetSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // pwd is only a field; it has no click listener.
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_protocol, "field 'registrationProtocol' and method 'onClick'");
    target.registrationProtocol = Utils.castView(view, R.id.registration_protocol, "field 'registrationProtocol'", TextView.class);
    viewRegistrationProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Back is bound only for its click and gets no field on the activity.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "method 'onClick'");
    viewPreVBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ThirdBindPhoneActivity target = this.target;
    // Reading the field into a local first lets the check and the clearing use the same reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nick = null;
    target.head_img = null;
    target.phoneNumber = null;
    target.authCode = null;
    target.getSign = null;
    target.pwd = null;
    target.register = null;
    target.registrationProtocol = null;

    // Every stored view has its listener removed, so none of the anonymous listeners keeps the
    // activity alive.
    viewGetSign.setOnClickListener(null);
    viewGetSign = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewRegistrationProtocol.setOnClickListener(null);
    viewRegistrationProtocol = null;
    viewPreVBack.setOnClickListener(null);
    viewPreVBack = null;
  }
}
