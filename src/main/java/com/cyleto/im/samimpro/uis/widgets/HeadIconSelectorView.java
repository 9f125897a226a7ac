/*
 * Holds only the callback interface through which both chat panels report button codes.
 */
package com.cyleto.im.samimpro.uis.widgets;

/**
 * 聊天页底部"更多"面板（拍照、相册、位置、红包……）的点击回调。
 */
public class HeadIconSelectorView {

    public interface OnHeadIconClickListener {
        /** viewId：被点的功能，如 0 拍照 */
        void onClick(int viewId);
    }
}
