/*
 * Shows a clear icon as the right compound drawable whenever there is text, rechecking after every
 * edit. A touch that lifts over the icon's strip at the right edge empties the field. The other
 * three compound drawables are kept as they are.
 */
package com.cyleto.im.samimpro.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cyleto.im.samimpro.R;

/**
 * 带删除按钮的输入框：有文字时右侧显示删除图标，点击图标清空内容
 */
public class EditTextWithDel extends AppCompatEditText {

    /**
     * Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
     * draws with whatever bounds the drawable already has.
     */
    private Drawable imgDelete;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imgDelete = getResources().getDrawable(R.drawable.icon_edit_delete);
        imgDelete.setBounds(0, 0, imgDelete.getIntrinsicWidth(), imgDelete.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDrawable();
            }
        });
        // Covers text set from XML attributes in the super constructor, before the watcher
        // existed.
        setDrawable();
    }

    //有内容时显示删除图标
    private void setDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? imgDelete : null, drawables[3]);
    }

    //点到删除图标时清空
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit strip is the icon's width just inside the right padding, at any height. For
        // example, width 300, right padding 10 and a 40px icon accept x above 250.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - imgDelete.getIntrinsicWidth()) {
            setText("");
        }
        // The event still reaches the EditText, so focus and cursor handling work as usual.
        return super.onTouchEvent(event);
    }
}
