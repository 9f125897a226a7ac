/*
 * A dialog of five NumberPicker wheels (year, month, day, hour, minute) that returns the chosen
 * moment as a "yyyy-MM-dd HH:mm" string. The constructor sets the wheel ranges and visibility and
 * wires the OK and cancel buttons. show loads a time into the wheels and opens the dialog. On OK
 * the values are rebuilt into a Calendar, the day is clamped to the month's length, and the result
 * is formatted and passed to the ResultHandler before the dialog closes.
 */
package com.cyleto.im.samimpro.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.cyleto.im.samimpro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框：年、月、日、时、分五列，范围为 startDate 到 endDate 的年份
 * （格式 "yyyy-MM-dd HH:mm"）。确定后把选中的时间按同样格式交给 ResultHandler。
 * showTime 为 false 时不显示时、分；type 为 2 时只显示时、分（日期取 show 给的时间）。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Dialog dialog;
    private final ResultHandler handler;
    /**
     * Hidden wheels still hold values and are still read on OK, so with type 2 the date part comes
     * from whatever show set.
     */
    private final NumberPicker year, month, day, hour, minute;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate,
                            boolean showTime, int type) {
        this.handler = resultHandler;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_date_picker);
        year = (NumberPicker) dialog.findViewById(R.id.year_pv);
        month = (NumberPicker) dialog.findViewById(R.id.month_pv);
        day = (NumberPicker) dialog.findViewById(R.id.day_pv);
        hour = (NumberPicker) dialog.findViewById(R.id.hour_pv);
        minute = (NumberPicker) dialog.findViewById(R.id.minute_pv);
        // A start or end that fails to parse falls back to the current time, because parse returns
        // Calendar.getInstance() unchanged.
        Calendar start = parse(startDate);
        Calendar end = parse(endDate);
        // Only the year is bounded by start and end. Months, days, hours and minutes always span
        // their full ranges.
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        day.setMaxValue(31);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        if (!showTime) {
            hour.setVisibility(View.GONE);
            minute.setVisibility(View.GONE);
        }
        if (type == 2) {
            year.setVisibility(View.GONE);
            month.setVisibility(View.GONE);
            day.setVisibility(View.GONE);
        }
        Button ok = (Button) dialog.findViewById(R.id.tv_select);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Clearing first makes seconds and milliseconds zero instead of the current
                // time's.
                c.clear();
                // The day is first set to 1 so getActualMaximum below measures the picked month,
                // not a day that would spill into the next one.
                c.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
                // Day 31 picked in a 30-day month becomes 30, and in February it becomes the last
                // day of that February.
                c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime()));
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared by the constructor and show. Bad input is printed and leaves the current time, never
     * an exception.
     */
    private static Calendar parse(String time) {
        Calendar c = Calendar.getInstance();
        try {
            Date d = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
            c.setTime(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public void showYear(boolean show) {
        year.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 各列滚到头后是否接着从另一头开始
     */
    public void setIsLoop(boolean isLoop) {
        // Applies the same wrap setting to all five wheels, including hidden ones.
        year.setWrapSelectorWheel(isLoop);
        month.setWrapSelectorWheel(isLoop);
        day.setWrapSelectorWheel(isLoop);
        hour.setWrapSelectorWheel(isLoop);
        minute.setWrapSelectorWheel(isLoop);
    }

    /**
     * 选中 time（"yyyy-MM-dd HH:mm"）后显示
     */
    public void show(String time) {
        Calendar c = parse(time);
        year.setValue(c.get(Calendar.YEAR));
        // Calendar months are 0-based, so one is added to match the wheel's 1 to 12 range.
        month.setValue(c.get(Calendar.MONTH) + 1);
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        dialog.show();
    }
}
