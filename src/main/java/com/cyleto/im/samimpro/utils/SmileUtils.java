/*
 * Turns emoticon keys "[f1]" through "[f35]" in message text into inline images. A static map from
 * each key to its image name is built once. getSmiledText scans the text with a regex, looks each
 * match up in the map, and attaches an ImageSpan for the mipmap resource of that name. The key's
 * characters stay in the text underneath the span.
 */
package com.cyleto.im.samimpro.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：字段 f1 … f35 是表情的文字键（聊天页按表情图片名反射取字段），键在文字里显示为 mipmap 下同名的图片。
 */
public class SmileUtils {

    public static final String f1 = "[f1]";
    public static final String f2 = "[f2]";
    public static final String f3 = "[f3]";
    public static final String f4 = "[f4]";
    public static final String f5 = "[f5]";
    public static final String f6 = "[f6]";
    public static final String f7 = "[f7]";
    public static final String f8 = "[f8]";
    public static final String f9 = "[f9]";
    public static final String f10 = "[f10]";
    public static final String f11 = "[f11]";
    public static final String f12 = "[f12]";
    public static final String f13 = "[f13]";
    public static final String f14 = "[f14]";
    public static final String f15 = "[f15]";
    public static final String f16 = "[f16]";
    public static final String f17 = "[f17]";
    public static final String f18 = "[f18]";
    public static final String f19 = "[f19]";
    public static final String f20 = "[f20]";
    public static final String f21 = "[f21]";
    public static final String f22 = "[f22]";
    public static final String f23 = "[f23]";
    public static final String f24 = "[f24]";
    public static final String f25 = "[f25]";
    public static final String f26 = "[f26]";
    public static final String f27 = "[f27]";
    public static final String f28 = "[f28]";
    public static final String f29 = "[f29]";
    public static final String f30 = "[f30]";
    public static final String f31 = "[f31]";
    public static final String f32 = "[f32]";
    public static final String f33 = "[f33]";
    public static final String f34 = "[f34]";
    public static final String f35 = "[f35]";

    /**
     * One shared factory; newSpannable gives a fresh Spannable for each call.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /** 文字键 -> 图片名 */
    private static final Map<String, String> emoticons = new HashMap<String, String>();

    static {
        // Keys are built the same way as the constants, so "[f7]" maps to "f7". The range 1..35
        // must match both the fields and the mipmap images.
        for (int i = 1; i <= 35; i++) {
            emoticons.put("[f" + i + "]", "f" + i);
        }
    }

    /**
     * 把文字里的表情键换成图片
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        // The pattern accepts any number, so "[f99]" matches but has no map entry and stays as
        // plain text. The pattern is compiled on each call.
        Matcher matcher = Pattern.compile("\\[f\\d+\\]").matcher(text);
        while (matcher.find()) {
            String name = emoticons.get(matcher.group());
            if (name == null) {
                continue;
            }
            // Resolves the image by name at runtime. A missing mipmap gives 0, and the key is then
            // left as text.
            int resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            if (resId != 0) {
                // Exclusive at both ends, so text typed right beside the image does not join the
                // span.
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Exact key match only: "[f3]" is true, while "f3" or "[F3]" is false.
     */
    public static boolean containsKey(String key) {
        return emoticons.containsKey(key);
    }
}
