/*
 * TextureView that fits itself to a width/height ratio inside the size its parent offers.
 * setAspectRatio stores the ratio and requests a new layout; onMeasure then shrinks one side so
 * that the ratio holds. While no positive ratio is set, or either offered side is zero, it
 * measures normally.
 */
package com.velmedex.zcamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 按宽高比测量的 TextureView
 */
public class AspectTextureView extends TextureView {
    /**
     * 在测量区域内完整显示（可能留边）
     */
    public static final int MODE_INSIDE = 1;

    /**
     * The value stays negative until a ratio is set, and while it does, onMeasure falls back to
     * default measurement.
     */
    private double targetAspect = -1;

    public AspectTextureView(Context context) {
        super(context);
    }

    public AspectTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param mode  MODE_INSIDE, the only mode
     * @param ratio width / height
     */
    public void setAspectRatio(int mode, double ratio) {
        targetAspect = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (targetAspect <= 0 || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Wider than the target: the width shrinks, otherwise the height.
        if ((double) width / height > targetAspect) {
            // Example: 1080x1080 offered with ratio 16/9 (about 1.78) gives 1.0, which is not
            // wider, so the height becomes round(1080 / 1.78) = 608 and the width stays 1080.
            width = (int) Math.round(height * targetAspect);
        } else {
            height = (int) Math.round(width / targetAspect);
        }
        // EXACTLY forces the trimmed size on the superclass measurement.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
