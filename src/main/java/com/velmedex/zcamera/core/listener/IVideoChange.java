/*
 * Callback interface that receives the new width and height of the recorded video.
 */
package com.velmedex.zcamera.core.listener;

/**
 * 录制视频尺寸变化回调，在主线程调用
 */
public interface IVideoChange {

    void onVideoSizeChanged(int width, int height);
}
