/*
 * Checks an ID number one rule at a time and returns the first failing rule's message, or "" when
 * all pass. The order is length, digits, birth date, region code, then the check character for
 * 18-digit numbers. A 15-digit number is widened to 17 digits, so one path handles both lengths.
 */
package com.cyleto.im.samimpro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号校验（15位或18位）
 */
public class JudgeIDCard {

    /** 18位号码前17位的加权因子 */
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以11的余数对应的校验码 */
    private static final String[] VERIFY = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
    /** 省级行政区代码（号码前两位） */
    private static final String AREAS = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * 校验身份证号
     *
     * @return 有效返回""，否则返回错误提示
     */
    public static String IDCardValidate(String IDStr) throws ParseException {
        // null and every other length fail here, before any substring is taken.
        if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        // 15位号码补出生年份的"19"，按18位的前17位校验
        String ai = IDStr.length() == 18 ? IDStr.substring(0, 17)
                : IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
        // Only the first 17 digits are checked here; the 18th character, which may be X, is
        // checked at the end.
        if (!ai.matches("[0-9]{17}")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }
        // 出生日期
        String year = ai.substring(6, 10);
        String month = ai.substring(10, 12);
        String day = ai.substring(12, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects dates such as 02-30 instead of rolling them into March.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(year + "-" + month + "-" + day);
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        Calendar now = Calendar.getInstance();
        // Age compares years only; a birth date later than now is also rejected.
        int age = now.get(Calendar.YEAR) - Integer.parseInt(year);
        if (age > 150 || birthday.getTime() > now.getTimeInMillis()) {
            return "身份证生日不在有效范围。";
        }
        // 地区码
        if (!AREAS.contains("," + ai.substring(0, 2) + ",")) {
            // Reached when the first two digits are not in AREAS; the commas around each code make
            // only whole two-digit codes match.
            return "身份证地区编码错误。";
        }
        // 18位号码的校验码
        if (IDStr.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Weighted sum, e.g. seventeen 1s give 100, and 100 % 11 = 1, so the check
                // character must be "0".
                sum += (ai.charAt(i) - '0') * POWER[i];
            }
            // equalsIgnoreCase also accepts a lowercase "x".
            if (!VERIFY[sum % 11].equalsIgnoreCase(IDStr.substring(17))) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
