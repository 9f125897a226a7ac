/*
 * Connects AutoCheckActvity's view fields to the views in its layout and sends clicks on five of
 * them to its onViewClicked; unbind reverses every step. Each id is looked up under the given root
 * and cast to the field's widget type. The clickable views are also kept in private fields here so
 * their listeners can be detached later. Bindings live from construction to one unbind call, and a
 * second call throws.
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
 * Binds AutoCheckActvity's view fields (its init and onViewClicked use them); pre_v_back, country,
 * country_code, get_sign and docheck go to onViewClicked.
 */
public class AutoCheckActvity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how unbind detects that it already
   * ran.
   */
  private AutoCheckActvity target;

  /**
   * Kept only so unbind can remove the click listener; the other four view fields below serve the
   * same purpose.
   */
  private View viewPreVBack;

  private View viewCountryCode;

  private View viewGetSign;

  private View viewCountry;

  private View viewDocheck;

  /**
   * Uses the window's decor view as the search root, so the activity's content view has to be set
   * before this runs or the required lookups fail.
   */
  public AutoCheckActvity_ViewBinding(AutoCheckActvity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutoCheckActvity_ViewBinding(final AutoCheckActvity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    viewPreVBack = view;
    // Debouncing listener: a click that follows another before the main thread re-enables clicking
    // is dropped, so a quick double tap reaches onViewClicked once; onViewClicked tells the five
    // ids apart by clickedView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views with no click handling use findRequiredViewAsType, which finds and casts in one call.
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.country_code, "field 'countryCode' and method 'onViewClicked'");
    target.countryCode = Utils.castView(view, R.id.country_code, "field 'countryCode'", TextView.class);
    viewCountryCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", EditText.class);
    target.usernameEd = Utils.findRequiredViewAsType(source, R.id.username_ed, "field 'usernameEd'", EditText.class);
    target.idcard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'idcard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_sign, "field 'getSign' and method 'onViewClicked'");
    target.getSign = Utils.castView(view, R.id.get_sign, "field 'getSign'", TextView.class);
    viewGetSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.country, "field 'country' and method 'onViewClicked'");
    target.country = Utils.castView(view, R.id.country, "field 'country'", TextView.class);
    viewCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.docheck, "field 'docheck' and method 'onViewClicked'");
    target.docheck = Utils.castView(view, R.id.docheck, "field 'docheck'", Button.class);
    viewDocheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AutoCheckActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a repeated unbind hits the check above instead of touching
    // the views again.
    this.target = null;

    target.preVBack = null;
    target.preTvTitle = null;
    target.phoneNumber = null;
    target.countryCode = null;
    target.authCode = null;
    target.usernameEd = null;
    target.idcard = null;
    target.getSign = null;
    target.country = null;
    target.docheck = null;

    // Detaching the listeners stops these views from calling back into the unbound activity.
    viewPreVBack.setOnClickListener(null);
    viewPreVBack = null;
    viewCountryCode.setOnClickListener(null);
    viewCountryCode = null;
    viewGetSign.setOnClickListener(null);
    viewGetSign = null;
    viewCountry.setOnClickListener(null);
    viewCountry = null;
    viewDocheck.setOnClickListener(null);
    viewDocheck = null;
  }
}
