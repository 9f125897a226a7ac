package com.cyleto.im.samimpro.testsupport;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the microphone under Robolectric: the recorder's output file gets a few bytes
 * when recording stops (Robolectric's own MediaRecorder shadow writes nothing). The app's
 * recording code runs as it is; tests opt in with @Config(shadows = ShadowMicRecorder.class).
 */
@Implements(MediaRecorder.class)
public class ShadowMicRecorder extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
