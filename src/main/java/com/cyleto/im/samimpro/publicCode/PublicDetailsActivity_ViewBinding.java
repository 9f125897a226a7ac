/*
 * Connects PublicDetailsActivity's view fields to the views in its layout and sends clicks on
 * go_public, right and pre_v_back to the activity's onClick, which tells them apart by id. The
 * constructor must run before the activity reads its view fields in initViews or onClick. unbind
 * clears every field and listener so the activity no longer holds the views, and calling it a
 * second time throws.
 */
package com.cyleto.im.samimpro.publicCode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.view.image.CircleImageView;

public class PublicDetailsActivity_ViewBinding implements Unbinder {
    private PublicDetailsActivity target;

    /**
     * Each view with a click binding is kept here so unbind can remove its listener later.
     */
    private View view7f090182;
    private View view7f0903b5;
    private View view7f09043e;

    @UiThread
    public PublicDetailsActivity_ViewBinding(PublicDetailsActivity target) {
        // Without an explicit root, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PublicDetailsActivity_ViewBinding(final PublicDetailsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has another type, so
        // a layout mismatch fails at binding time.
        target.image_head = Utils.findRequiredViewAsType(source, R.id.image_head, "field 'image_head'", CircleImageView.class);
        target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
        target.txt_code = Utils.findRequiredViewAsType(source, R.id.txt_code, "field 'txt_code'", TextView.class);
        target.txt_function = Utils.findRequiredViewAsType(source, R.id.txt_function, "field 'txt_function'", TextView.class);
        target.txt_code_z = Utils.findRequiredViewAsType(source, R.id.txt_code_z, "field 'txt_code_z'", TextView.class);
        view = Utils.findRequiredView(source, R.id.go_public, "field 'go_public' and method 'onClick'");
        target.go_public = Utils.castView(view, R.id.go_public, "field 'go_public'", Button.class);
        view7f090182 = view;
        // DebouncingOnClickListener drops a click that follows another within the same frame
        // before calling target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
        target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
        view7f09043e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.linear_history = Utils.findRequiredViewAsType(source, R.id.linear_history, "field 'linear_history'", LinearLayout.class);
        // pre_v_back has no field on the activity; only its click is bound.
        view = Utils.findRequiredView(source, R.id.pre_v_back, "method 'onClick'");
        view7f0903b5 = view;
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
        PublicDetailsActivity target = this.target;
        // target also serves as the bound flag. It is nulled first, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image_head = null;
        target.txt_name = null;
        target.txt_code = null;
        target.txt_function = null;
        target.txt_code_z = null;
        target.go_public = null;
        target.right = null;
        target.linear_history = null;

        // Listeners are removed through the stored views because the activity fields have already
        // been nulled.
        view7f090182.setOnClickListener(null);
        view7f090182 = null;
        view7f09043e.setOnClickListener(null);
        view7f09043e = null;
        view7f0903b5.setOnClickListener(null);
        view7f0903b5 = null;
    }
}
