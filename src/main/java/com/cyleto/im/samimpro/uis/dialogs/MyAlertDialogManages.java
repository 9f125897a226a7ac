/*
 * Builds every dialog entirely in code. create() makes a title-less Dialog. column() and text()
 * produce a padded vertical LinearLayout and centered TextViews, sized in pixels through dp().
 * show() sets the content, displays the dialog and records it in the static dlg. Each public
 * builder attaches click listeners that call back into the caller's interface, and only some of
 * them dismiss the dialog themselves.
 */
package com.cyleto.im.samimpro.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.uis.beans.ListButtonBean;
import com.cyleto.im.samimpro.uis.beans.NoticeBean;
import com.google.gson.Gson;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 聊天里用到的对话框：拆红包、群公告、按钮列表、群二维码邀请。最近显示的一个记在 dlg，页面关闭时收起。
 */
public class MyAlertDialogManages {

    /**
     * Every show() call overwrites this, so it holds only the most recently shown dialog, even
     * after that dialog is dismissed; being static, it also keeps that dialog's Context reachable.
     */
    public static Dialog dlg;

    public interface OnAlertOkImage {
        /** 点了"开"：按钮本身（用于转动画） */
        void onOkImageClick(ImageView openButton);
    }

    /**
     * The builders pass either the dialog itself (notice) or the chosen row index, boxed as an
     * Integer (QR code invite).
     */
    public interface OnAlertAllObeject {
        void onClick(Object... objects);
    }

    public interface OnListButtonListener {
        /** args[0] 为选中的按钮，args[1] 为对话框 */
        void OnClick(int position, Object... args);
    }

    /**
     * 拆红包：发红包人的头像和名字、祝福语，点"开"回调。redPacketType "3" 为口令红包，祝福语前加"口令："。
     */
    public static Dialog initShowRedPacket(Context context, String headUrl, String name, String content, String redPacketType, final OnAlertOkImage listener) {
        Dialog dialog = create(context);
        LinearLayout layout = column(context, Color.rgb(0xD8, 0x4E, 0x43));
        ImageView head = new ImageView(context);
        // 56 dp for the avatar; on a screen with density 2.0, dp() returns 112 px.
        int size = dp(context, 56);
        head.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        GlideUtils.loadHeadCircularImage(context, headUrl, head);
        layout.addView(head);
        layout.addView(text(context, name, Color.WHITE, 16));
        // Only the exact string "3" adds the prefix; a null or any other type shows the plain
        // content.
        layout.addView(text(context, "3".equals(redPacketType) ? "口令：" + content : content, Color.WHITE, 18));
        final ImageView open = new ImageView(context);
        open.setLayoutParams(new LinearLayout.LayoutParams(dp(context, 80), dp(context, 80)));
        open.setBackgroundColor(Color.rgb(0xEB, 0xCD, 0x9A));
        // The open button is a plain colored square with no text or image, so this description is
        // its only label for accessibility.
        open.setContentDescription("開");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; closing it is left to the caller, through the
                // returned Dialog or dlg. listener is called without a null check, so a null
                // listener fails on tap, not while the dialog is built.
                listener.onOkImageClick(open);
            }
        });
        layout.addView(open);
        return show(dialog, layout);
    }

    /**
     * 群公告：标题和内容，点"知道了"收起，有 listener 时回调。
     */
    public static Dialog initShowNoticed(Context context, ImMessage imMessage, final OnAlertAllObeject listener) {
        final Dialog dialog = create(context);
        NoticeBean bean = null;
        try {
            String content = imMessage.getContent();
            // Strips one pair of surrounding quotes, so "\"{...}\"" becomes "{...}" and quoted
            // JSON still parses; the length check leaves a bare "\"\"" untouched.
            if (content != null && content.startsWith("\"") && content.endsWith("\"") && content.length() > 2) {
                content = content.substring(1, content.length() - 1);
            }
            // Any parse failure is caught and leaves bean null, so the fallbacks below show the
            // raw message instead.
            bean = new Gson().fromJson(content, NoticeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = column(context, Color.WHITE);
        // Falls back to a fixed heading when parsing failed or the parsed title is empty.
        layout.addView(text(context, bean == null || TextUtils.isEmpty(bean.getTitle()) ? "群公告" : bean.getTitle(), Color.BLACK, 18));
        // Without a bean, the original content is shown with its quotes intact; with a bean, its
        // content field is shown even if it is null.
        layout.addView(text(context, bean == null ? imMessage.getContent() : bean.getContent(), Color.DKGRAY, 15));
        TextView ok = text(context, "知道了", Color.BLUE, 16);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener receives an already closed dialog as
                // objects[0].
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });
        layout.addView(ok);
        return show(dialog, layout);
    }

    /**
     * 一列按钮，点一个回调它的位置、按钮和对话框（对话框由调用方收起）。
     */
    public static void initListButtonDialog(Context context, final OnListButtonListener listener, List<ListButtonBean> list) {
        final Dialog dialog = create(context);
        LinearLayout layout = column(context, Color.WHITE);
        // list must be non-null; an empty list shows a white box with no buttons.
        for (int i = 0; i < list.size(); i++) {
            // The index is copied into a final local so that each anonymous listener captures its
            // own position.
            final int position = i;
            final ListButtonBean bean = list.get(i);
            TextView tv = text(context, bean.getName(), Color.BLACK, 16);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other builders, nothing here dismisses the dialog, so the
                    // listener must close it.
                    listener.OnClick(position, bean, dialog);
                }
            });
            layout.addView(tv);
        }
        show(dialog, layout);
    }

    /**
     * 群二维码的邀请方式：0 查看帮助、1 发送给朋友、2 分享到微信；点后收起并回调选中的序号。
     */
    public static void initGroupQRcodeYQ(Context context, final OnAlertAllObeject listener) {
        final Dialog dialog = create(context);
        LinearLayout layout = column(context, Color.WHITE);
        String[] items = {"查看帮助", "发送给朋友", "分享到微信", "取消"};
        for (int i = 0; i < items.length; i++) {
            final int type = i;
            TextView tv = text(context, items[i], Color.BLACK, 16);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Tapping Cancel (index 3) only dismisses; the other rows reach the listener
                    // as a boxed Integer, for example onClick(1) for the second row.
                    if (type < 3) {
                        listener.onClick(type);
                    }
                }
            });
            layout.addView(tv);
        }
        show(dialog, layout);
    }

    /**
     * The title feature is requested before any content is set, because requestWindowFeature must
     * come before setContentView.
     */
    private static Dialog create(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Content is set before show(); the dialog is then recorded in dlg and also returned, so the
     * caller can keep its own handle.
     */
    private static Dialog show(Dialog dialog, View content) {
        dialog.setContentView(content);
        dialog.show();
        dlg = dialog;
        return dialog;
    }

    /**
     * Vertical container, centered horizontally, with 16 dp padding on every side over the given
     * background color.
     */
    private static LinearLayout column(Context context, int color) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(color);
        int pad = dp(context, 16);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    /**
     * setTextSize with a bare number uses scaled pixels, so sp follows the user's font size
     * setting; every label gets 10 dp padding.
     */
    private static TextView text(Context context, String s, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(context, 10);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * Multiplies by display density and truncates toward zero: 16 dp at density 2.75 gives 44 px,
     * and 10 dp gives 27 px, not 28.
     */
    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
