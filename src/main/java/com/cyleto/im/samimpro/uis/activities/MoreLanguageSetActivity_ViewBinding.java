/*
 * Binds MoreLanguageSetActivity's confirm view and five radio buttons by id. Only the confirm view
 * gets a debouncing click listener that forwards to the activity's onClick. unbind nulls the
 * fields and detaches that listener, and a repeated call throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

public class MoreLanguageSetActivity_ViewBinding implements Unbinder {
  private MoreLanguageSetActivity target;

  private View okView;

  public MoreLanguageSetActivity_ViewBinding(MoreLanguageSetActivity target) {
    // Without an explicit source view, the window decor view is searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public MoreLanguageSetActivity_ViewBinding(final MoreLanguageSetActivity target, View source) {
    this.target = target;

    View view;
    // A missing ok id makes binding fail with an exception that quotes this description.
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The radio buttons are bound without listeners, so their checked state is only read when ok
    // is clicked.
    target.radio_zh_cn = Utils.findRequiredViewAsType(source, R.id.radio_zh_cn, "field 'radio_zh_cn'", RadioButton.class);
    target.radio_zh_tw = Utils.findRequiredViewAsType(source, R.id.radio_zh_tw, "field 'radio_zh_tw'", RadioButton.class);
    target.radio_en = Utils.findRequiredViewAsType(source, R.id.radio_en, "field 'radio_en'", RadioButton.class);
    target.radio_jp = Utils.findRequiredViewAsType(source, R.id.radio_jp, "field 'radio_jp'", RadioButton.class);
    target.radio_ko = Utils.findRequiredViewAsType(source, R.id.radio_ko, "field 'radio_ko'", RadioButton.class);
  }

  @Override
  public void unbind() {
    MoreLanguageSetActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ok = null;
    target.radio_zh_cn = null;
    target.radio_zh_tw = null;
    target.radio_en = null;
    target.radio_jp = null;
    target.radio_ko = null;

    // okView is the only reference left to the clicked view once target.ok is null, so the
    // listener is removed through it.
    okView.setOnClickListener(null);
    okView = null;
  }
}
