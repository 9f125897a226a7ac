/*
 * Butter Knife binding for FriendDetailActivity. The constructor resolves each view id under the
 * given root and assigns the view to the matching activity field. For clickable ids it also
 * attaches a debounced listener that forwards to the activity's onClick. Each clickable view is
 * kept in its own field so unbind can detach its listener. unbind drops the target, nulls all
 * nineteen view fields, then removes the seven listeners, and a missing id or wrong view type
 * fails at construction rather than on first use.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds FriendDetailActivity's @BindView fields and routes its @OnClick ids to onClick.
 */
public class FriendDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws.
   */
  private FriendDetailActivity target;
  /**
   * These seven fields hold exactly the views given click listeners below, so unbind can clear
   * them.
   */
  private View imgView;
  private View relativelabelView;
  private View albumView;
  private View prevbackView;
  private View rightView;
  private View sureView;
  private View deleteView;

  /**
   * Must run on the UI thread; binds against the window's decor view, so the content view has to
   * be in place already.
   */
  @UiThread
  public FriendDetailActivity_ViewBinding(FriendDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendDetailActivity_ViewBinding(final FriendDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent; castView throws if the
    // view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.img, "field 'img' and method 'onClick'");
    target.img = Utils.castView(view, R.id.img, "field 'img'", ImageView.class);
    imgView = view;
    // All seven listeners call the same onClick, which tells the views apart by the one passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_label, "field 'relative_label' and method 'onClick'");
    target.relative_label = Utils.castView(view, R.id.relative_label, "field 'relative_label'", RelativeLayout.class);
    relativelabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // label, img1 to img3 and the profile text views below get no listener; they are only
    // assigned.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    view = Utils.findRequiredView(source, R.id.album, "field 'album' and method 'onClick'");
    target.album = Utils.castView(view, R.id.album, "field 'album'", LinearLayout.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.img_sex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'img_sex'", ImageView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.code_im = Utils.findRequiredViewAsType(source, R.id.code_im, "field 'code_im'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.image_star_state = Utils.findRequiredViewAsType(source, R.id.image_star_state, "field 'image_star_state'", ImageView.class);
    // The back and right title-bar icons are bound like the others, so the activity's onClick also
    // handles them.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'pre_v_back' and method 'onClick'");
    target.pre_v_back = Utils.castView(view, R.id.pre_v_back, "field 'pre_v_back'", ImageView.class);
    prevbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // sure and delete must be Buttons; castView checks the type.
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", Button.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so even if a later step fails the binding counts as
    // released and a second unbind throws.
    this.target = null;

    // Nulling the fields stops the activity from referencing its views after unbind.
    target.img = null;
    target.relative_label = null;
    target.label = null;
    target.album = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.name = null;
    target.remark = null;
    target.img_sex = null;
    target.sex = null;
    target.city = null;
    target.code_im = null;
    target.sign = null;
    target.image_star_state = null;
    target.pre_v_back = null;
    target.right = null;
    target.sure = null;
    target.delete = null;

    // Listeners are removed through the held views, not through target, whose fields were just
    // nulled.
    imgView.setOnClickListener(null);
    imgView = null;
    relativelabelView.setOnClickListener(null);
    relativelabelView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    prevbackView.setOnClickListener(null);
    prevbackView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
