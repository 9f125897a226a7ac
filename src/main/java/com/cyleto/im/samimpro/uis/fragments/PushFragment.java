package com.cyleto.im.samimpro.uis.fragments;

import android.support.v4.app.Fragment;

/**
 * 推流：视频通话中自己的画面（通话页直接画在 GLSurfaceView 上，这里不再显示内容）。
 */
public class PushFragment extends Fragment {
}
