package com.velmedex.zcamera.filter.softaudiofilter;

/**
 * 调节音量的软件音频滤镜。RecorderClient keeps it; MediaRecorder encodes the microphone itself, so
 * there is no PCM for it to scale.
 */
public class SetVolumeAudioFilter {
}
