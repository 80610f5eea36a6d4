/*
 * Uses mp4parser to join MP4 files into one output file. joinVideo() opens each input path, sorts
 * its tracks by handler into a video list and an audio list, and wraps each list in one
 * AppendTrack. It then builds a new container from those tracks and writes it through a file
 * channel to outPath. It returns false for a null or empty list, when no video or sound track is
 * found, or on any exception; after an exception the partial output file is deleted. Every
 * collected input track is closed in the finally block.
 */
package com.velmedex.zcamera.tools;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按列表顺序把多段 MP4 拼接成一个文件（mp4parser，不重新编码）
 */
public class VideoSplicer {
    private static final String TAG = "VideoSplicer";
    private final List<String> videoList;
    private final String outPath;

    public VideoSplicer(List<String> videoList, String outPath) {
        this.videoList = videoList;
        this.outPath = outPath;
    }

    /**
     * @return true only when the joined file has been written to outPath
     */
    public boolean joinVideo() {
        if (videoList == null || videoList.isEmpty()) {
            return false;
        }
        List<Track> videoTracks = new ArrayList<>();
        List<Track> audioTracks = new ArrayList<>();
        File outFile = new File(outPath);
        FileOutputStream fos = null;
        try {
            for (String path : videoList) {
                Movie movie = MovieCreator.build(path);
                for (Track track : movie.getTracks()) {
                    // Tracks with any other handler are skipped.
                    if ("vide".equals(track.getHandler())) {
                        videoTracks.add(track);
                    } else if ("soun".equals(track.getHandler())) {
                        audioTracks.add(track);
                    }
                }
            }
            Movie result = new Movie();
            if (!videoTracks.isEmpty()) {
                // AppendTrack plays its tracks one after another, so the list order sets the
                // output order; for example, clips of 1.5 s and 1 s give one 2.5 s track.
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
            }
            if (!audioTracks.isEmpty()) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
            }
            // When no input has either kind of track, the method returns false before any output
            // file is created.
            if (result.getTracks().isEmpty()) {
                return false;
            }
            Container container = new DefaultMp4Builder().build(result);
            fos = new FileOutputStream(outFile);
            container.writeContainer(fos.getChannel());
            // The stream is closed before the length check so that the file is complete; a
            // zero-length result counts as a failure.
            fos.close();
            return outFile.length() > 0;
        } catch (Exception e) {
            Log.e(TAG, "joinVideo failed", e);
            // A half-written output must not be taken for the result.
            closeQuietly(fos);
            outFile.delete();
            return false;
        } finally {
            // This runs after writing, on success and failure alike, and releases every track
            // gathered so far.
            for (Track track : videoTracks) {
                closeQuietly(track);
            }
            for (Track track : audioTracks) {
                closeQuietly(track);
            }
        }
    }

    /**
     * Null is ignored and close errors are swallowed, so one failing close cannot stop the others
     * or replace the method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
