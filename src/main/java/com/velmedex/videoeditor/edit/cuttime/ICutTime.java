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
     * Updates progress from the given frame position rather than the player's own position.
     */
    void updateDuration(double currentFrame);

    /**
     * Resets the selected range to min and max, and seeks playback only when seekTo is true.
     */
    void reset(long min, long max, boolean seekTo);

    void setVideoPath(String videoPath);

    void setVideoVolume(boolean enable);

    void setMusicPath(@Nullable String musicPath);

    void setMusicVolume(float volume);

    void addVideoInfo(VideoEditInfo videoEditInfo);

    int getCutStart();

    int getCutDuration();

    long getSelectMin();

    long getSelectMax();

}
