/*
 * Draws evenly spaced ticks on a line, with a label under each and a ring-shaped thumb on the
 * selected one. initData supplies the labels and setProgress moves the thumb without a callback.
 * Touches pick the nearest tick and report it through ResponseOnTouch. Drawing and hit testing
 * both take positions from sectionX, which reads the current width, so they agree after any
 * resize.
 */
package com.cyleto.im.samimpro.view;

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
 * 分档的拖动条：档位均匀分布在一条横线上，每档下方写 initData 给的文字；
 * 点击或拖动到某处即选中最近的一档，并告诉 ResponseOnTouch
 */
public class CustomSeekbar extends View {

    private final List<String> sections = new ArrayList<>();
    private ResponseOnTouch responseOnTouch;
    private int progress;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp; every size in this view is scaled by it.
     */
    private final float density;

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Labels are copied into the bar's own list. Null leaves the list empty, which hides the bar
     * and makes it ignore touches.
     */
    public void initData(ArrayList<String> sections) {
        this.sections.clear();
        if (sections != null) {
            this.sections.addAll(sections);
        }
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        this.responseOnTouch = responseOnTouch;
    }

    /**
     * 选中第 progress 档（超出范围时取最近的一档），不回调
     */
    public void setProgress(int progress) {
        // Example with 5 labels: 7 becomes 4 and -2 becomes 0. With no labels the upper bound is
        // also 0.
        this.progress = Math.max(0, Math.min(progress, Math.max(sections.size() - 1, 0)));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    private float padding() {
        return 20 * density;
    }

    /**
     * Ticks are spread over the width minus 20dp on each side. For example, width 440px at density
     * 1 gives w = 400, so with 5 ticks, tick 2 sits at 20 + 400*2/4 = 220. A single tick is
     * centred, which also avoids dividing by zero.
     */
    private float sectionX(int i) {
        int n = sections.size();
        float w = getWidth() - 2 * padding();
        return n <= 1 ? getWidth() / 2f : padding() + w * i / (n - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (60 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sections.isEmpty()) {
            return;
        }
        // The line sits at a third of the height, leaving room below for labels drawn 25dp lower.
        float y = getHeight() / 3f;
        canvas.drawLine(sectionX(0), y, sectionX(sections.size() - 1), y, linePaint);
        for (int i = 0; i < sections.size(); i++) {
            canvas.drawLine(sectionX(i), y - 5 * density, sectionX(i), y + 5 * density, linePaint);
            canvas.drawText(sections.get(i), sectionX(i), y + 25 * density, textPaint);
        }
        // A gray 10dp circle under a white 8dp one leaves a 2dp gray ring.
        canvas.drawCircle(sectionX(progress), y, 10 * density, linePaint);
        canvas.drawCircle(sectionX(progress), y, 8 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Only a strictly smaller distance replaces the current pick, so on a tie the lower
            // index wins.
            int nearest = 0;
            for (int i = 1; i < sections.size(); i++) {
                if (Math.abs(event.getX() - sectionX(i)) < Math.abs(event.getX() - sectionX(nearest))) {
                    nearest = i;
                }
            }
            // Reports every change while dragging, and again on lift even if the tick is
            // unchanged, so tapping the current tick still fires the callback.
            if (nearest != progress || action == MotionEvent.ACTION_UP) {
                progress = nearest;
                invalidate();
                if (responseOnTouch != null) {
                    responseOnTouch.onTouchResponse(nearest);
                }
            }
            // DOWN must be consumed for this view to keep receiving MOVE and UP.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
