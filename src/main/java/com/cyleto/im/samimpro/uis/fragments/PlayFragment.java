/*
 * Inflates fragment_play for its view and holds the renderer callback that draws the remote video.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleto.im.samimpro.R;

import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

/**
 * 拉流：视频通话中对方的画面。remoteRender 在通话页 VideoRendererGui.setView 之后创建，
 * 远端流到达时通话页把它加到远端视频轨上。
 */
public class PlayFragment extends Fragment {

    /**
     * Arguments are percentages of the GL view: position 0,0 and size 100 by 100 cover all of it.
     * The picture fills that area while keeping its aspect ratio, and the final true mirrors it.
     */
    public VideoRenderer.Callbacks remoteRender = VideoRendererGui.createGuiRenderer(0, 0, 100, 100,
            RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play, container, false);
    }
}
