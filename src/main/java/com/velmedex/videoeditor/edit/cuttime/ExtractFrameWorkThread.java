/*
 * run opens a MediaMetadataRetriever on the video, steps through evenly spaced times, and for each
 * decoded frame scales it, writes it as a JPEG, recycles the bitmaps and posts the file path and
 * time to the handler. The retriever is released in finally, whether the loop ends, stops or
 * throws. stopExtract sets a volatile flag that the loop checks before each frame and again before
 * posting, so after a stop at most one more frame may be decoded and written, but no further
 * message is sent.
 */
package com.velmedex.videoeditor.edit.cuttime;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Extracts thumbnailsCount frames evenly spread between startPosition and endPosition (ms), saves
 * each as a JPEG in outPutFileDirPath and sends it to mHandler as MSG_SAVE_SUCCESS with a
 * VideoEditInfo.
 */
public class ExtractFrameWorkThread extends Thread {

    /**
     * Message.what for each saved frame; Message.obj carries the VideoEditInfo.
     */
    static final int MSG_SAVE_SUCCESS = 0;

    private final int extractW;

    private final int extractH;

    private final Handler mHandler;

    private final String videoPath;

    private final String outPutFileDirPath;

    private final long startPosition;

    private final long endPosition;

    private final int thumbnailsCount;

    /**
     * volatile so that a write from stopExtract on another thread is seen by the loop in run.
     */
    private volatile boolean stop = false;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler mHandler, String videoPath,
                                  String outPutFileDirPath, long startPosition, long endPosition,
                                  int thumbnailsCount) {
        this.extractW = extractW;
        this.extractH = extractH;
        this.mHandler = mHandler;
        this.videoPath = videoPath;
        this.outPutFileDirPath = outPutFileDirPath;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // outPutFileDirPath comes from FilePathUtil.getTmpFilePath(), which creates it.
            // With one thumbnail the interval is the whole range, so only the start frame is taken.
            long interval = (endPosition - startPosition) / Math.max(thumbnailsCount - 1, 1);
            for (int i = 0; i < thumbnailsCount && !stop; i++) {
                // Example: start 0, end 10000, count 5 gives interval 2500 and times 0, 2500,
                // 5000, 7500, 10000; with count 4 integer division gives 3333 and times 0, 3333,
                // 6666, 9999.
                long time = startPosition + i * interval;
                // getFrameAtTime takes microseconds, hence the factor 1000; OPTION_CLOSEST_SYNC
                // returns the nearest sync frame, so the picture can come from near the time while
                // info.time keeps the requested value.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    // A time with no decodable frame is skipped, so fewer than thumbnailsCount
                    // messages can arrive.
                    continue;
                }
                Bitmap scaled = scaleFrame(frame);
                String path = saveFrame(scaled, time, i);
                // scaleFrame returns the original when the target size is not positive, and
                // createScaledBitmap can return the source when the size already matches, so only
                // a distinct scaled copy is recycled before the original.
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
                if (path == null || stop) {
                    continue;
                }
                VideoEditInfo info = new VideoEditInfo();
                info.path = path;
                info.time = time;
                Message msg = mHandler.obtainMessage(MSG_SAVE_SUCCESS, info);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any failure, such as setDataSource on an unreadable path, ends the extraction;
            // frames already posted stay valid.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales keeping the aspect ratio so the frame covers extractW x extractH.
     */
    private Bitmap scaleFrame(Bitmap frame) {
        if (extractW <= 0 || extractH <= 0) {
            return frame;
        }
        // Taking the larger ratio makes the frame cover the target. Example: target 60x90 and
        // frame 1280x720 give max(0.046875, 0.125) = 0.125, so the result is 160x90, wider than
        // needed and exactly as tall.
        float scale = Math.max(extractW * 1f / frame.getWidth(), extractH * 1f / frame.getHeight());
        // The minimum of 1 avoids a zero dimension, which createScaledBitmap does not accept.
        int w = Math.max(1, Math.round(frame.getWidth() * scale));
        int h = Math.max(1, Math.round(frame.getHeight() * scale));
        return Bitmap.createScaledBitmap(frame, w, h, true);
    }

    private String saveFrame(Bitmap bitmap, long time, int index) {
        // Current time, index and position in the name keep files from separate runs into the same
        // directory apart.
        File file = new File(outPutFileDirPath, System.currentTimeMillis() + "_" + index + "_" + time + ".jpg");
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG quality 80 on a 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // null tells run to skip posting this frame.
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopExtract() {
        stop = true;
    }
}
