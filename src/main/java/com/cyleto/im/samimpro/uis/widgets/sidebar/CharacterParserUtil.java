/*
 * Turns a string into pinyin, one character at a time, so contacts can be sorted by letter. One
 * pinyin4j output format is configured once in the constructor and reused by every getSelling call
 * on that instance.
 */
package com.cyleto.im.samimpro.uis.widgets.sidebar;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，通讯录按字母排序用
 */
public class CharacterParserUtil {

    /**
     * Set in the constructor to lowercase, no tone marks, and "v" for ü.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public CharacterParserUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 把一个字符串转成拼音：每个汉字取第一个读音（小写、无声调），其他字符原样保留。
     * 例如 "张三abc" 得 "zhangsanabc"；null 得 ""。
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = null;
            try {
                // Returns null for characters with no pinyin, such as letters, digits or
                // punctuation, so the else branch keeps them unchanged. For characters with
                // several readings, only the first is used.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If this is thrown, pinyins stays null and the character is appended unchanged.
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
