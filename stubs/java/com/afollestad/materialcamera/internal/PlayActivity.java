// Stand-in for material-camera (not served), written from the app's calls.
package com.afollestad.materialcamera.internal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/** Plays the video at the "videoUrl" extra. */
public class PlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String url = getIntent().getStringExtra("videoUrl");
        if (url != null) {
            videoView.setVideoPath(url);
            videoView.start();
        }
    }
}
