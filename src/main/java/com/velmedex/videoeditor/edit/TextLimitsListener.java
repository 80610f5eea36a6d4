package com.velmedex.videoeditor.edit;

import com.velmedex.baselib.widget.TouchView;

/**
 * Limits callback for the subtitle TouchView; nothing is needed here.
 */
public class TextLimitsListener implements TouchView.OnLimitsListener {

    /**
     * Both callbacks are empty, so crossing the limits triggers nothing here.
     */
    @Override
    public void onOutLimits(float x, float y) {
        // 无需处理
    }

    @Override
    public void onInnerLimits(float x, float y) {
        // 在范围内，无需处理
    }
}
