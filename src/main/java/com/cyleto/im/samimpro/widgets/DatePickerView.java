/*
 * A single-column wheel drawn by hand. It paints the selected text large and black in the middle,
 * with up to two smaller grey rows above and below. Dragging accumulates a pixel offset; each time
 * it passes half a row, the selection moves one item and the offset drops by a full row. Release
 * snaps the offset back to zero and reports the selected text and index to the listener.
 */
package com.cyleto.im.samimpro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：选中项居中显示，上下两项淡色。上下拖动每过一行高换一项，松手时把选中项交给 onSelectListener。
 */
public class DatePickerView extends View {

    public interface onSelectListener {
        void onSelect(String text, int position);
    }

    /**
     * Holds a copy of the list given to setData, so later changes to the caller's list don't show.
     */
    private final List<String> data = new ArrayList<>();
    /**
     * Index into data, kept between 0 and size - 1 while data is non-empty.
     */
    private int selected;
    private onSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float lastY;
    /**
     * Pixel offset of the drag within the current row, kept within about half a row except at
     * either end of the list.
     */
    private float moved;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // New data always resets the selection to the first item.
        selected = 0;
        invalidate();
    }

    public void setSelected(int position) {
        if (position >= 0 && position < data.size()) {
            selected = position;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    /**
     * One row is 36 dp, so 108 px at density 3.
     */
    private float rowHeight() {
        return 36 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Offsets -2 to 2 around the selection give at most five visible rows. Indexes past either
        // end are skipped.
        for (int i = -2; i <= 2; i++) {
            int p = selected + i;
            if (p < 0 || p >= data.size()) {
                continue;
            }
            paint.setTextSize((i == 0 ? 18 : 14) * density);
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size moves the baseline down so the text sits roughly
            // centred on its row line.
            canvas.drawText(data.get(p), cx, cy + i * rowHeight() + moved + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                moved = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                moved += event.getY() - lastY;
                lastY = event.getY();
                // At density 2 a row is 72 px. A 40 px drag down passes the 36 px half row, so
                // selection moves up one and the offset becomes -32. The loop stops at index 0.
                while (moved > rowHeight() / 2 && selected > 0) {
                    selected--;
                    moved -= rowHeight();
                }
                while (moved < -rowHeight() / 2 && selected < data.size() - 1) {
                    selected++;
                    moved += rowHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moved = 0;
                invalidate();
                // The size check keeps an empty list from reporting anything.
                if (listener != null && selected < data.size()) {
                    listener.onSelect(data.get(selected), selected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
