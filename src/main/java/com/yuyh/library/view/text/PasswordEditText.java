/*
 * A number-only password field limited to six digits. It draws six boxes in place of the normal
 * text and puts a filled dot in each box that has a digit. onDraw splits the width into six equal
 * boxes separated by spacingWidth; setSpacingWidth changes the gap and redraws.
 */
package com.yuyh.library.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 6 位支付密码输入框：画 6 个格子，已输入的位显示圆点
 */
public class PasswordEditText extends AppCompatEditText {

    private static final int LENGTH = 6;
    private int spacingWidth;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.LTGRAY);
        boxPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
    }

    /**
     * 格子之间的间距（像素），0 为格子相连
     */
    public void setSpacingWidth(int spacingWidth) {
        this.spacingWidth = spacingWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width left after the five gaps, split six ways. A 620 px view with spacing 10 gives
        // (620 − 50) / 6 = 95 px per box.
        float box = (getWidth() - spacingWidth * (LENGTH - 1f)) / LENGTH;
        float height = getHeight();
        int count = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = i * (box + spacingWidth);
            // Inset by one pixel so the 2 px stroke stays inside both the box and the view.
            canvas.drawRect(left + 1, 1, left + box - 1, height - 1, boxPaint);
            if (i < count) {
                canvas.drawCircle(left + box / 2, height / 2, Math.min(box, height) / 8, dotPaint);
            }
        }
    }
}
