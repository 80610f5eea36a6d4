/*
 * Mutable holder for recording settings: target size, bit rate, frame rate, key-frame interval,
 * rendering mode, default camera, a direction mode for each camera, and the output path. The
 * constructor is private, so instances come only from obtain(), and every field is filled through
 * its setter. Unset values keep Java defaults: the two objects are null and the ints are zero,
 * except the default camera, which starts as the back camera. The GOP and rendering-mode values
 * have setters but no getters in this class.
 */
package com.velmedex.zcamera.model;

import android.hardware.Camera;

/**
 * 录制参数
 */
public class RecordConfig {
    private Size targetVideoSize;
    private int bitRate;
    private int videoFPS;
    private int videoGOP;
    private int renderingMode;
    /**
     * Stays the back camera unless setDefaultCamera replaces it.
     */
    private int defaultCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
    // 方向模式：16、32、64、128 表示 0、90、180、270 度，| 1 表示水平翻转
    private int frontCameraDirectionMode;
    /**
     * Uses the same encoding as the front mode; for example, 32 | 1 = 33 means 90 degrees with a
     * horizontal flip.
     */
    private int backCameraDirectionMode;
    private String saveVideoPath;

    private RecordConfig() {
    }

    /**
     * Each call returns a new, unfilled instance; nothing is cached or shared between callers.
     */
    public static RecordConfig obtain() {
        return new RecordConfig();
    }

    public Size getTargetVideoSize() {
        return targetVideoSize;
    }

    public void setTargetVideoSize(Size targetVideoSize) {
        this.targetVideoSize = targetVideoSize;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    /**
     * MediaRecorder has no key-frame interval setting, so this value is only kept.
     */
    public void setVideoGOP(int videoGOP) {
        this.videoGOP = videoGOP;
    }

    /**
     * Frames go straight from the camera to MediaRecorder, so this value is only kept.
     */
    public void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
    }

    public int getDefaultCamera() {
        return defaultCamera;
    }

    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }

    public int getFrontCameraDirectionMode() {
        return frontCameraDirectionMode;
    }

    public void setFrontCameraDirectionMode(int frontCameraDirectionMode) {
        this.frontCameraDirectionMode = frontCameraDirectionMode;
    }

    public int getBackCameraDirectionMode() {
        return backCameraDirectionMode;
    }

    public void setBackCameraDirectionMode(int backCameraDirectionMode) {
        this.backCameraDirectionMode = backCameraDirectionMode;
    }

    public String getSaveVideoPath() {
        return saveVideoPath;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }
}
