/*
 * Stands in for MediaMetadataRetriever by asking ffprobe and ffmpeg about the real file set
 * through setDataSource. That call must come first, and it rejects anything that is not a regular
 * file. Metadata keys are answered by Media's duration and videoSize, and frames are written to a
 * temporary PNG and decoded.
 */
package com.velmedex.videoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Arrays;

/** The device's media metadata, read from the real file with ffprobe (frames with ffmpeg). */
@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        if (!new File(path).isFile()) {
            throw new IllegalArgumentException("no file " + path);
        }
        this.path = path;
    }

    @Implementation
    protected String extractMetadata(int key) {
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                // Seconds are rounded to whole milliseconds. Width, height and rotation each probe
                // the file again, and any other key answers null.
                return String.valueOf(Math.round(Media.duration(path) * 1000));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(Media.videoSize(path)[0]);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(Media.videoSize(path)[1]);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return String.valueOf(Media.videoSize(path)[2]);
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // The PNG sits next to the clip, named by the time, and is deleted after decoding. The
        // option is ignored, and ffmpeg seeks to timeUs/1e6 seconds, so 500000 gives 0.5.
        File png = new File(path + "." + timeUs + ".png");
        Media.run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(timeUs / 1e6), "-i", path,
                "-frames:v", "1", png.getPath()));
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        png.delete();
        return bitmap;
    }

    @Implementation
    protected void release() {
    }
}
