// Stand-in for Android WebRTC (not served), written from the app's calls.
package org.webrtc;

import android.opengl.GLSurfaceView;

/** Renderers on a GLSurfaceView; with no frames the view stays as it is. */
public class VideoRendererGui {
    public static void setView(GLSurfaceView surface, Runnable eglContextReadyCallback) {
        if (eglContextReadyCallback != null) {
            eglContextReadyCallback.run();
        }
    }

    public static VideoRenderer.Callbacks createGuiRenderer(int x, int y, int width, int height,
                                                            RendererCommon.ScalingType scalingType, boolean mirror) {
        return new VideoRenderer.Callbacks() {
        };
    }

    public static void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height,
                              RendererCommon.ScalingType scalingType, boolean mirror) {
    }

    public static void remove(VideoRenderer.Callbacks renderer) {
    }

    public static void dispose() {
    }
}
