package com.velmedex.videoeditor.edit.cuttime;

import android.support.annotation.Nullable;
import android.widget.VideoView;

/**
 * @Description: 视频剪切相关操作接口
 */
public interface ICutTime {
    void setVideoView(VideoView videoView);

    void setICutTimeCallBack(ICutTimeCallBack callBack);

    void init();

    void destroy();

    void pause();

    void resume();

    void updateDuration();

    /**
     * Shows the given length of the selected range, in seconds.
     */
    void updateDuration(double duration);

    /**
     * Resets the selected range to min and max, keeps hasDrag and seeks playback to the range start.
     */
    void reset(long min, long max, boolean hasDrag);

    void setVideoPath(String videoPath);

    void setVideoVolume(boolean muted);

    void setMusicPath(@Nullable String musicPath);

    void setMusicVolume(float volume);

    void addVideoInfo(VideoEditInfo videoEditInfo);

    int getCutStart();

    int getCutDuration();

    long getSelectMin();

    long getSelectMax();

}
