// Stand-in for material-camera (not served), written from the app's calls.
package com.afollestad.materialcamera.internal;

/** Plays the video at the "videoUrl" extra, as PlayActivity does. */
public class PlayNewActivity extends PlayActivity {
}
