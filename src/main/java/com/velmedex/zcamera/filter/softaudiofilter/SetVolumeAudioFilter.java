package com.velmedex.zcamera.filter.softaudiofilter;

/**
 * Software audio filter that adjusts the volume. RecorderClient keeps it; MediaRecorder encodes the
 * microphone itself, so there is no PCM for it to scale.
 */
public class SetVolumeAudioFilter {
}
