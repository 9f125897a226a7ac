/*
 * Connects AddGroupSetActivity's annotated fields to the views in its layout and routes their
 * clicks to its onClick. The constructor finds each required view by id, casts it, and writes it
 * into the activity's package-visible field. The nine clickable views also get a listener that
 * forwards to target.onClick, and they are kept here so unbind can detach those listeners. unbind
 * may run only once, and afterwards every bound field in the activity is null.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * target is held only between binding and unbind; a null target marks the bindings as already
 * cleared.
 */
public class AddGroupSetActivity_ViewBinding implements Unbinder {
    private AddGroupSetActivity target;

    /**
     * These copies let unbind remove listeners after the activity's own fields have been nulled.
     * The nine cover the back arrow, the confirm button and the seven rule rows.
     */
    private View viewPreVBack;
    private View viewOk;
    private View viewRelative1;
    private View viewRelative2;
    private View viewRelative3;
    private View viewRelative4;
    private View viewRelative5;
    private View viewRelative6;
    private View viewRelative7;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set or the required lookups throw.
     */
    public AddGroupSetActivity_ViewBinding(AddGroupSetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id. findRequiredView throws IllegalStateException
     * naming the field when an id is missing, and castView throws when the view has a different
     * class. The quoted strings serve only as those messages.
     */
    public AddGroupSetActivity_ViewBinding(final AddGroupSetActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
        target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
        viewPreVBack = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances. A click on
        // any bound view is therefore ignored until the main thread has run the re-enable posted
        // by the previous click, so a fast double tap on confirm sends a single update.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener calls the same onClick, which tells the views apart by id. A new
                // clickable view needs both a binding here and a case there.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
        target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
        viewOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_1, "field 'relative_1' and method 'onClick'");
        target.relative_1 = Utils.castView(view, R.id.relative_1, "field 'relative_1'", RelativeLayout.class);
        viewRelative1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_2, "field 'relative_2' and method 'onClick'");
        target.relative_2 = Utils.castView(view, R.id.relative_2, "field 'relative_2'", RelativeLayout.class);
        viewRelative2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_3, "field 'relative_3' and method 'onClick'");
        target.relative_3 = Utils.castView(view, R.id.relative_3, "field 'relative_3'", RelativeLayout.class);
        viewRelative3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_4, "field 'relative_4' and method 'onClick'");
        target.relative_4 = Utils.castView(view, R.id.relative_4, "field 'relative_4'", RelativeLayout.class);
        viewRelative4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_5, "field 'relative_5' and method 'onClick'");
        target.relative_5 = Utils.castView(view, R.id.relative_5, "field 'relative_5'", RelativeLayout.class);
        viewRelative5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_6, "field 'relative_6' and method 'onClick'");
        target.relative_6 = Utils.castView(view, R.id.relative_6, "field 'relative_6'", RelativeLayout.class);
        viewRelative6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_7, "field 'relative_7' and method 'onClick'");
        target.relative_7 = Utils.castView(view, R.id.relative_7, "field 'relative_7'", RelativeLayout.class);
        viewRelative7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These views only display state, so they get no listeners; findRequiredViewAsType does
        // the lookup and the cast in one call.
        target.image_select_1 = Utils.findRequiredViewAsType(source, R.id.image_select_1, "field 'image_select_1'", ImageView.class);
        target.image_select_2 = Utils.findRequiredViewAsType(source, R.id.image_select_2, "field 'image_select_2'", ImageView.class);
        target.image_select_3 = Utils.findRequiredViewAsType(source, R.id.image_select_3, "field 'image_select_3'", ImageView.class);
        target.image_select_4 = Utils.findRequiredViewAsType(source, R.id.image_select_4, "field 'image_select_4'", ImageView.class);
        target.image_select_5 = Utils.findRequiredViewAsType(source, R.id.image_select_5, "field 'image_select_5'", ImageView.class);
        target.image_select_6 = Utils.findRequiredViewAsType(source, R.id.image_select_6, "field 'image_select_6'", ImageView.class);
        target.image_select_7 = Utils.findRequiredViewAsType(source, R.id.image_select_7, "field 'image_select_7'", ImageView.class);
        target.txt_qustion_3 = Utils.findRequiredViewAsType(source, R.id.txt_qustion_3, "field 'txt_qustion_3'", TextView.class);
        target.txt_qustion_4 = Utils.findRequiredViewAsType(source, R.id.txt_qustion_4, "field 'txt_qustion_4'", TextView.class);
        target.txt_resul_4 = Utils.findRequiredViewAsType(source, R.id.txt_resul_4, "field 'txt_resul_4'", TextView.class);
        target.txt_fee_7 = Utils.findRequiredViewAsType(source, R.id.txt_fee_7, "field 'txt_fee_7'", TextView.class);
        target.linear_3 = Utils.findRequiredViewAsType(source, R.id.linear_3, "field 'linear_3'", LinearLayout.class);
        target.linear_4 = Utils.findRequiredViewAsType(source, R.id.linear_4, "field 'linear_4'", LinearLayout.class);
        target.linear_7 = Utils.findRequiredViewAsType(source, R.id.linear_7, "field 'linear_7'", LinearLayout.class);
    }

    /**
     * A second call throws, because target is checked on entry and nulled before any field is
     * cleared.
     */
    @Override
    public void unbind() {
        AddGroupSetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null. onClick, setCheckFun and the panel
        // updates must not run once the bindings are cleared.
        target.preVBack = null;
        target.ok = null;
        target.relative_1 = null;
        target.relative_2 = null;
        target.relative_3 = null;
        target.relative_4 = null;
        target.relative_5 = null;
        target.relative_6 = null;
        target.relative_7 = null;
        target.image_select_1 = null;
        target.image_select_2 = null;
        target.image_select_3 = null;
        target.image_select_4 = null;
        target.image_select_5 = null;
        target.image_select_6 = null;
        target.image_select_7 = null;
        target.txt_qustion_3 = null;
        target.txt_qustion_4 = null;
        target.txt_resul_4 = null;
        target.txt_fee_7 = null;
        target.linear_3 = null;
        target.linear_4 = null;
        target.linear_7 = null;

        // Listeners are removed through the copies kept in this object, because the activity's
        // fields were already nulled above.
        viewPreVBack.setOnClickListener(null);
        viewPreVBack = null;
        viewOk.setOnClickListener(null);
        viewOk = null;
        viewRelative1.setOnClickListener(null);
        viewRelative1 = null;
        viewRelative2.setOnClickListener(null);
        viewRelative2 = null;
        viewRelative3.setOnClickListener(null);
        viewRelative3 = null;
        viewRelative4.setOnClickListener(null);
        viewRelative4 = null;
        viewRelative5.setOnClickListener(null);
        viewRelative5 = null;
        viewRelative6.setOnClickListener(null);
        viewRelative6 = null;
        viewRelative7.setOnClickListener(null);
        viewRelative7 = null;
    }
}
