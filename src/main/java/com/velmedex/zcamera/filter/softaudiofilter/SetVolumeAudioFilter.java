package com.velmedex.zcamera.filter.softaudiofilter;

/**
 * 调节音量的软件音频滤镜：按音量系数缩放 16 位小端 PCM 采样
 */
public class SetVolumeAudioFilter {
    private float volumeScale = 1.0f;

    /**
     * @param scale 音量系数，1 为原音量
     */
    public void setVolume(float scale) {
        volumeScale = scale;
    }

    /**
     * 就地缩放 buff 前 size 个字节中的采样，超出范围的值被截断
     */
    public void onFrame(byte[] buff, int size) {
        for (int i = 0; i + 1 < size; i += 2) {
            int sample = (short) ((buff[i] & 0xFF) | (buff[i + 1] << 8));
            sample = (int) (sample * volumeScale);
            if (sample > Short.MAX_VALUE) {
                sample = Short.MAX_VALUE;
            } else if (sample < Short.MIN_VALUE) {
                sample = Short.MIN_VALUE;
            }
            buff[i] = (byte) sample;
            buff[i + 1] = (byte) (sample >> 8);
        }
    }
}
