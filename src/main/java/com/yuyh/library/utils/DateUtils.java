/*
 * Calendar helpers with 1-based months and the device's default time zone. Each getter builds its
 * own Calendar, so separate calls read separate moments.
 */
package com.yuyh.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具，月份从 1 开始
 */
public class DateUtils {

    /**
     * Indexed by DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 某月的天数，date 形如 "2019-2-10"（只用年和月）
     */
    public static int getCurrentMonthDay(String date) {
        String[] parts = date.split("-");
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year and month set below count.
        calendar.clear();
        // "2019-2-10" sets year 2019, month index 1, day 1; getActualMaximum then gives 28.
        calendar.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某天是星期几，如 "周一"；day 超出当月时顺延到下月
     */
    public static String getWeekByDateStr(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar is lenient by default. For (2019, 1, 32), day 32 of January rolls over to
        // February 1, which gives "周五".
        calendar.set(year, month - 1, day);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 按 pattern 解析 date，返回毫秒时间戳；解析失败返回空串
     */
    public static String getTime(String pattern, String date) {
        try {
            // Only ParseException is caught. Text left over after a matched prefix is ignored by
            // parse, so "2019-02-10 12:00" with pattern "yyyy-MM-dd" still succeeds.
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
