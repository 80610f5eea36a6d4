package com.velmedex.videoeditor;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

/** The device's recorder: on stop() a real clip as long as the recording ran is written with ffmpeg, turned by the hint. */
@Implements(MediaRecorder.class)
public class ShadowRecorder extends ShadowMediaRecorder {
    private long startedAt;
    private int hint;

    @Implementation
    protected void setOrientationHint(int degrees) {
        // Kept as given and written into the clip as its rotation on stop().
        hint = degrees;
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        // Wall-clock start, so the clip's length follows real elapsed time.
        startedAt = System.currentTimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        // Rounds up to even, as yuv420p needs even sizes: 321 becomes 322.
        int w = (getVideoWidth() + 1) / 2 * 2;
        int h = (getVideoHeight() + 1) / 2 * 2;
        // at least one frame at 25 fps, as a device writes
        Media.clip(new File(getOutputPath()), w, h, Math.max(40, System.currentTimeMillis() - startedAt) / 1000.0, hint, true);
    }
}
