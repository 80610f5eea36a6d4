/*
 * Owns one android.hardware.Camera and, while a segment records, one MediaRecorder that borrows
 * it. prepare opens the configured camera and picks a preview size; startPreview attaches a
 * SurfaceTexture; each segment is updatePath, startRecording, stopRecording, with the camera
 * unlocked for the recorder and locked again in releaseRecorder. swapCamera refuses while a
 * segment records and then reattaches the stored texture and reports the video size through the
 * listener. destroy stops any segment and releases the camera.
 */
package com.velmedex.zcamera.client;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import com.velmedex.zcamera.core.listener.IVideoChange;
import com.velmedex.zcamera.filter.softaudiofilter.SetVolumeAudioFilter;
import com.velmedex.zcamera.model.RecordConfig;
import com.velmedex.zcamera.model.Size;

import java.io.File;
import java.util.List;

/**
 * 分段录制：android.hardware.Camera 预览，每次 updatePath + startRecording 用 MediaRecorder 录一段
 */
public class RecorderClient {
    private static final String TAG = "RecorderClient";

    private RecordConfig config;
    private Camera camera;
    /**
     * Set only when openCamera succeeds, and selects which direction mode from config applies.
     */
    private boolean frontCamera;
    /**
     * Reset to false by every openCamera and flipped only after the flash parameters were applied.
     */
    private boolean flashOn;
    /**
     * Kept so swapCamera can attach the same texture to the newly opened camera.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Non-null exactly while a segment records; startRecording and swapCamera use it as the
     * recording flag.
     */
    private MediaRecorder mediaRecorder;
    private String filePath;
    /**
     * Taken from config in prepare; used to pick the preview size and reported unchanged after a
     * swap.
     */
    private Size videoSize;
    private IVideoChange videoChangeListener;
    private SetVolumeAudioFilter softAudioFilter;

    /**
     * 打开配置的摄像头
     *
     * @return false when the camera cannot be opened (no such camera, permission denied, ...)
     */
    public boolean prepare(Context context, RecordConfig config) {
        this.config = config;
        filePath = config.getSaveVideoPath();
        videoSize = config.getTargetVideoSize();
        try {
            // Camera.open throws when the camera is busy or access is denied; the catch also
            // releases a camera that opened but failed while its parameters were set.
            return openCamera(config.getDefaultCamera() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (Exception e) {
            Log.e(TAG, "prepare failed", e);
            releaseCamera();
            return false;
        }
    }

    /**
     * 录制视频的尺寸（显示方向）
     */
    public Size getVideoSize() {
        return videoSize;
    }

    public void startPreview(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surface);
            // The display rotation comes from the same direction mode that startRecording turns
            // into the orientation hint.
            camera.setDisplayOrientation(getDegrees(getDirectionMode()));
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

    /**
     * The camera draws into the texture at whatever size it has, so nothing has to be redone.
     */
    public void updatePreview(int width, int height) {
    }

    public void stopPreview(boolean releaseTexture) {
        if (camera != null) {
            camera.stopPreview();
        }
        // With releaseTexture false the texture is kept, so startPreview can later reuse it.
        if (releaseTexture && surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * 设置下一段的保存路径
     */
    public void updatePath(String path) {
        filePath = path;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 开始录制一段到 getFilePath()
     */
    public void startRecording() {
        // Needs an open camera, and a running segment is never replaced: stopRecording must come
        // first.
        if (camera == null || mediaRecorder != null) {
            return;
        }
        // MediaRecorder does not truncate an existing file, so an old segment is removed first.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        // Example: a front mode of 33 (low bit set, 32 for 90 degrees) gives degrees 90 and hint
        // 270; a back mode of 32 gives hint 90.
        int mode = getDirectionMode();
        int degrees = getDegrees(mode);
        // MediaRecorder cannot mirror: a mirrored rotation by d shows upright when rotated by -d.
        int hint = (mode & 1) != 0 ? (360 - degrees) % 360 : degrees;
        Size size = config.getTargetVideoSize();
        // The encoded frame is in sensor orientation; the hint turns it into the target size.
        boolean turned = hint == 90 || hint == 270;
        try {
            // unlock must come before setCamera so the recorder can use the camera;
            // releaseRecorder locks it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // Sources come before setOutputFormat, and encoders, size, rate, hint and file after
            // it and before prepare; MediaRecorder rejects other orders.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Example: a 720x1280 target with hint 90 records 1280x720 frames that play back as
            // 720x1280.
            mediaRecorder.setVideoSize(turned ? size.getHeight() : size.getWidth(),
                    turned ? size.getWidth() : size.getHeight());
            mediaRecorder.setVideoFrameRate(config.getVideoFPS());
            mediaRecorder.setVideoEncodingBitRate(config.getBitRate());
            mediaRecorder.setOrientationHint(hint);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecording failed", e);
            // A failure at any step releases the recorder and relocks the camera, leaving
            // mediaRecorder null so a later startRecording can try again.
            releaseRecorder();
        }
    }

    /**
     * 结束当前段，重新锁定摄像头
     */
    public void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded; the file is then unusable.
            Log.e(TAG, "stopRecording failed", e);
            new File(filePath).delete();
        }
        // Runs even when stop threw, so the client always returns to the previewing state with the
        // camera locked.
        releaseRecorder();
    }

    public void swapCamera() {
        // The camera belongs to MediaRecorder while a segment runs.
        if (camera == null || mediaRecorder != null) {
            return;
        }
        // The new facing is computed before releaseCamera; if that facing cannot be opened, the
        // previous one is opened again.
        boolean front = !frontCamera;
        releaseCamera();
        try {
            if (!openCamera(front)) {
                openCamera(!front);
            }
        } catch (Exception e) {
            Log.e(TAG, "swapCamera failed", e);
            // An exception here can leave camera null, so preview and the size callback are
            // skipped.
            return;
        }
        if (surfaceTexture != null) {
            // startPreview does not read its size arguments.
            startPreview(surfaceTexture, 0, 0);
        }
        // Copied to locals so the posted Runnable uses the listener and size as they are now, even
        // if setVideoChangeListener or destroy changes the field first.
        final IVideoChange listener = videoChangeListener;
        final Size size = videoSize;
        if (listener != null) {
            CallbackDelivery.i().post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoSizeChanged(size.getWidth(), size.getHeight());
                }
            });
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void toggleFlashLight() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Switches between torch and off; flashOn changes only after setParameters succeeds,
            // so a camera without a torch keeps the old state.
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            flashOn = !flashOn;
        } catch (Exception e) {
            Log.e(TAG, "toggleFlashLight failed", e);
        }
    }

    public void destroy() {
        // The recorder is stopped first because releaseRecorder relocks the camera, which needs it
        // still open.
        stopRecording();
        releaseCamera();
        videoChangeListener = null;
    }

    public void setVideoChangeListener(IVideoChange listener) {
        videoChangeListener = listener;
    }

    /**
     * Kept only: MediaRecorder encodes the microphone itself and hands out no PCM to filter.
     */
    public void setSoftAudioFilter(SetVolumeAudioFilter filter) {
        softAudioFilter = filter;
    }

    private boolean openCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the requested facing wins; when none matches, false is returned
        // and camera is left as it was.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            return false;
        }
        // Camera.open throws when the camera is busy or denied; prepare and swapCamera catch it.
        camera = Camera.open(cameraId);
        if (camera == null) {
            return false;
        }
        frontCamera = front;
        flashOn = false;
        Camera.Parameters parameters = camera.getParameters();
        // Only the preview size is chosen here; the recorded size is set from config in
        // startRecording.
        Camera.Size previewSize = getClosestSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
        }
        return true;
    }

    /**
     * 最接近目标尺寸的预览尺寸（预览尺寸是横向的）
     */
    private Camera.Size getClosestSize(List<Camera.Size> sizes) {
        if (sizes == null || videoSize == null) {
            return null;
        }
        // Preview sizes are landscape, so the target becomes long by short side. Example: target
        // 720x1280 becomes 1280x720; 1280x720 scores 0 and beats 1920x1080, which scores 640 + 360
        // = 1000.
        int targetW = Math.max(videoSize.getWidth(), videoSize.getHeight());
        int targetH = Math.min(videoSize.getWidth(), videoSize.getHeight());
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - targetW) + Math.abs(size.height - targetH);
            // Strict less-than keeps the first of equally close sizes.
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int getDirectionMode() {
        return frontCamera ? config.getFrontCameraDirectionMode() : config.getBackCameraDirectionMode();
    }

    /**
     * 方向模式 16、32、64、128 对应 0、90、180、270 度
     */
    private static int getDegrees(int mode) {
        // Bits are tested as 32, 64, 128, so with several set the smallest angle wins; 16 or no
        // bit means 0 degrees.
        if ((mode & 32) != 0) {
            return 90;
        } else if ((mode & 64) != 0) {
            return 180;
        } else if ((mode & 128) != 0) {
            return 270;
        }
        return 0;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset returns the recorder to its initial state before release frees it.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                // lock takes the camera back from MediaRecorder so preview and parameter calls
                // work again; a failure is only logged.
                camera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "lock failed", e);
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
