/*
 * Builds bottom-sheet dialogs in code, without layout XML. Each public method stacks centered
 * TextView rows in a white vertical column, appends a cancel row, then calls setBottom. setBottom
 * removes the title bar and pins the window to the bottom edge at full screen width. Tapping a row
 * dismisses the dialog before the choice goes to a listener or a Handler. ShowDialog returns its
 * dialog unshown; the other two methods call show() themselves.
 */
package com.cyleto.im.samimpro.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选择对话框，以及语音输入对话框。
 */
public class MyDialog {

    public interface DialogItemClickListener {
        /** 选中项的文字 */
        void confirm(String value);
    }

    public interface DialogAudioClickListener {
        /** 开始说话 */
        void onstart();

        /** 说完：识别结果写进 title */
        void onend(TextView title);

        /** 使用识别结果 */
        void onok(String title);
    }

    /**
     * Physical pixel width from the display metrics, used as the window width so the sheet spans
     * the whole screen.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 选择对话框：title 为空时不显示标题，每一项点后回调 confirm(该项文字)，最后一项为"取消"。
     * 返回未显示的对话框，由调用方 show()。
     */
    public static Dialog ShowDialog(Context context, String title, String[] items, final DialogItemClickListener listener) {
        // The dialog is final so each row's click listener can dismiss it. The chosen text is
        // delivered only after the sheet is dismissed.
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = column(context);
        if (!TextUtils.isEmpty(title)) {
            TextView tv = item(context, title);
            tv.setTextColor(Color.GRAY);
            layout.addView(tv);
        }
        // items must not be null. An empty array gives a sheet with only the optional title and
        // the cancel row. The gray title row has no click listener, so tapping it does nothing.
        for (final String text : items) {
            TextView tv = item(context, text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // text is a per-iteration final copy, so each row reports its own label. For
                    // example, a tap on the second of {"A","B"} calls confirm("B").
                    listener.confirm(text);
                }
            });
            layout.addView(tv);
        }
        addCancel(context, dialog, layout);
        setBottom(context, dialog, layout);
        return dialog;
    }

    /**
     * 聊天背景：选一张图片发 106 给 handler，恢复默认背景发 107。
     */
    public static void showBGDialog(Context context, final Handler handler) {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = column(context);
        String[] items = {"从相册选择", "恢复默认背景"};
        // The two arrays are matched by index: row i sends whats[i]. A new row needs its message
        // code at the same position.
        final int[] whats = {106, 107};
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each anonymous listener captures its own code rather
            // than the changing loop index.
            final int what = whats[i];
            TextView tv = item(context, items[i]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(what);
                }
            });
            layout.addView(tv);
        }
        addCancel(context, dialog, layout);
        setBottom(context, dialog, layout);
        dialog.show();
    }

    /**
     * 语音输入：按"开始"说话，按"结束"后识别结果显示在标题里，"确定"把结果交给调用方。
     */
    public static void ShowAudioTxtDialog(Context context, final DialogAudioClickListener listener) {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = column(context);
        // An empty row at least three lines tall reserves room for the recognized text that onend
        // writes into it.
        final TextView title = item(context, "");
        title.setMinLines(3);
        layout.addView(title);
        final TextView start = item(context, "开始");
        // Start and end do not dismiss, so they can be pressed repeatedly; only the confirm and
        // cancel rows close the dialog.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onstart();
            }
        });
        layout.addView(start);
        TextView end = item(context, "结束");
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onend(title);
            }
        });
        layout.addView(end);
        TextView ok = item(context, "确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes whatever the title row holds at that moment; if onend never wrote to it,
                // that is the empty string.
                listener.onok(title.getText().toString());
            }
        });
        layout.addView(ok);
        addCancel(context, dialog, layout);
        setBottom(context, dialog, layout);
        dialog.show();
    }

    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    static TextView item(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        // Padding of 14 dp converted to pixels through the screen density. At density 3.0 this
        // gives 42 px on every side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * The shared trailing cancel row. It only dismisses and calls no listener or Handler.
     */
    private static void addCancel(Context context, final Dialog dialog, LinearLayout layout) {
        TextView cancel = item(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(cancel);
    }

    private static void setBottom(Context context, Dialog dialog, View content) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // Bottom gravity with WRAP_CONTENT height makes the window hug the bottom edge at the
        // height of its rows. If there is no window, the default centered dialog is kept.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = getScreenWidth(context);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
        }
    }
}
