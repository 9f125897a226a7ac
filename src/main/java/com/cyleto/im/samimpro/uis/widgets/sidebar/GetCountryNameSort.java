/*
 * Maps a pinyin sort key to the group letter used by the side index bar and the comparator.
 */
package com.cyleto.im.samimpro.uis.widgets.sidebar;

import java.util.Locale;

/**
 * 取排序字母
 */
public class GetCountryNameSort {

    /**
     * 排序键（拼音）的首字母，大写；不是 A-Z 开头（或为空）的归到 "#"。
     * 例如 "zhangsan" 得 "Z"，"123" 得 "#"。
     */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || "".equals(sortKey.trim())) {
            return "#";
        }
        // The key is trimmed before its first character is taken, e.g. " li" gives "L".
        String sortString = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        if (sortString.matches("[A-Z]")) {
            return sortString;
        }
        return "#";
    }
}
