/*
 * Builds a drop-down menu in code: each string becomes a tappable TextView in a white vertical
 * layout. The layout is shown in a focusable, wrap-content PopupWindow under the anchor. Tapping a
 * row dismisses the window and then reports that row's index and text to the listener. list and
 * listener must be non-null.
 */
package com.cyleto.im.samimpro.uis.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 标题栏右上角的下拉菜单。
 */
public class PopupWindowManages {

    public interface OnPopSelectIdStr {
        /** 选中项的位置和文字 */
        void onOkClick(int position, String identity);
    }

    /**
     * 在 anchor 下方弹出 list 的选项，点一项后收起并回调。
     */
    public static PopupWindow initListSelect(Context context, View anchor, List<String> list, final OnPopSelectIdStr listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The last argument makes the window focusable, so it receives key events such as back.
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 12 dp in pixels; rows use twice that horizontally, so at density 2 they get 24 px top
        // and bottom and 48 px at the sides.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final String text = list.get(i);
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextSize(15);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The listener runs only after the window is closed.
                    listener.onOkClick(position, text);
                }
            });
            layout.addView(tv);
        }
        // A non-null background, combined with setOutsideTouchable, lets a touch outside the menu
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }
}
