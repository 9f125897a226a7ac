/*
 * Rejects any edit to a money field unless the text after the edit is a valid amount.
 */
package com.cyleto.im.samimpro.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入框过滤：只能输入金额，整数部分不以多余的 0 开头，小数点只有一个，最多两位小数。
 * 不合规的输入被拒绝（输入框保持原样），删除总是允许
 */
public class CashierInputFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("^(0|[1-9][0-9]*)(\\.[0-9]{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The field's text as it would be after the edit: the kept prefix, then the inserted text,
        // then the kept suffix.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null accepts the edit and "" discards it. E.g. "0" followed by "5" gives "05", which
        // fails and is dropped; "1.2" followed by "3" gives "1.23", which passes.
        if (result.isEmpty() || start == end || MONEY.matcher(result).matches()) {
            return null;
        }
        return "";
    }
}
