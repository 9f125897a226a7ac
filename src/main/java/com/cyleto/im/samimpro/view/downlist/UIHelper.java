package com.cyleto.im.samimpro.view.downlist;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class UIHelper {

    /**
     * dp 转 px，按系统屏幕密度，四舍五入。密度 3 时 66dp 得 198px。
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 sp，按该 context 的字体缩放密度，四舍五入。
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
