package com.cyleto.im.samimpro.view;

/**
 * CustomSeekbar 选中的档位（从 0 起）
 */
public interface ResponseOnTouch {
    void onTouchResponse(int position);
}
