package com.velmedex.baselib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that holds X and Y limits (parent pixels) and a limits listener; it does not move itself.
 */
public class TouchView extends View {

    /**
     * All limits start at 0 until setLimitsX and setLimitsY set them.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private OnLimitsListener onLimitsListener;

    public interface OnLimitsListener {
        /**
         * x,y (the view's left and top in the parent) is outside the limits.
         */
        void onOutLimits(float x, float y);

        /**
         * x,y is within the limits.
         */
        void onInnerLimits(float x, float y);
    }

    public TouchView(Context context) {
        this(context, null);
    }

    public TouchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * min is expected not to exceed max; nothing checks it.
     */
    public void setLimitsX(int min, int max) {
        minX = min;
        maxX = max;
    }

    public void setLimitsY(int min, int max) {
        minY = min;
        maxY = max;
    }

    /**
     * Only stored here; callers decide when the listener is told.
     */
    public void setOnLimitsListener(OnLimitsListener onLimitsListener) {
        this.onLimitsListener = onLimitsListener;
    }
}
