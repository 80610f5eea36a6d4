/*
 * A mutable holder for one album video, with a getter and setter per field and no checks. selected
 * starts false and the numbers start at 0 until they are set.
 */
package com.velmedex.album;

/**
 * One device video of the album: path, duration (ms), size (bytes), name and whether it is picked.
 */
public class AlbumVideoBean {
    private String videoPath;
    /**
     * An int of milliseconds reaches at most about 24.8 days, while videoSize is a long.
     */
    private int duration;
    private long videoSize;
    private String videoName;
    private boolean selected;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
