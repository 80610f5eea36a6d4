package com.velmedex.videoeditor.edit.cuttime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range bar drawn over the thumbnail strip. Values are ms between absoluteMinValue and
 * absoluteMaxValue, mapped linearly across the width between the thumb centres at both ends.
 */
public class RangeSeekBar extends View {

    private final long absoluteMinValuePrim;

    private final long absoluteMaxValuePrim;

    private long selectedMinValue;

    private long selectedMaxValue;

    /**
     * 两个滑块之间的最小间隔（毫秒）
     */
    private long min_cut_time = 0;

    /**
     * Off by default, so listeners hear only press and release.
     */
    private boolean notifyWhileDragging = false;

    private Thumb pressedThumb = null;

    private OnRangeSeekBarChangeListener listener;

    private final float thumbWidth;

    private final float thumbHalfWidth;

    /**
     * A touch this far (horizontally) from a thumb's centre still grabs it.
     */
    private final float touchRadius;

    private final float lineHeight;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint shadowPaint = new Paint();

    private final RectF rectF = new RectF();

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        /**
         * action is MotionEvent.ACTION_DOWN when a thumb is pressed, ACTION_MOVE while it is dragged
         * (only with notifyWhileDragging) and ACTION_UP when it is released.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    public RangeSeekBar(Context context, long absoluteMinValuePrim, long absoluteMaxValuePrim) {
        super(context);
        this.absoluteMinValuePrim = absoluteMinValuePrim;
        this.absoluteMaxValuePrim = absoluteMaxValuePrim;
        selectedMinValue = absoluteMinValuePrim;
        selectedMaxValue = absoluteMaxValuePrim;

        float density = getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        thumbHalfWidth = thumbWidth / 2;
        // Two thumb widths. At density 2 a thumb is 24 px wide and grabs touches within 48 px of
        // its centre.
        touchRadius = thumbWidth * 2;
        lineHeight = 2 * density;

        thumbPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
        shadowPaint.setColor(0x99000000);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setMin_cut_time(long min_cut_time) {
        this.min_cut_time = min_cut_time;
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * Values set from code are only clamped to the absolute range, not to the minimum gap, so the
     * two setters can be called in either order. Call updateTime to redraw.
     */
    public void setSelectedMinValue(long value) {
        selectedMinValue = clamp(value);
    }

    public void setSelectedMaxValue(long value) {
        selectedMaxValue = clamp(value);
    }

    public void updateTime() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Four thumb widths is used only when the parent leaves the height unspecified.
        int height = (int) (thumbWidth * 4);
        // The parent layout gives the height (the seek bar frame is sized by the cut time layout).
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = valueToScreen(selectedMinValue);
        float maxX = valueToScreen(selectedMaxValue);
        int height = getHeight();

        // 未选中区域变暗
        canvas.drawRect(getPaddingLeft(), 0, minX, height, shadowPaint);
        canvas.drawRect(maxX, 0, getWidth() - getPaddingRight(), height, shadowPaint);

        // 选中区域上下边框
        canvas.drawRect(minX, 0, maxX, lineHeight, linePaint);
        canvas.drawRect(minX, height - lineHeight, maxX, height, linePaint);

        drawThumb(canvas, minX);
        drawThumb(canvas, maxX);
    }

    private void drawThumb(Canvas canvas, float centerX) {
        rectF.set(centerX - thumbHalfWidth, 0, centerX + thumbHalfWidth, getHeight());
        canvas.drawRoundRect(rectF, thumbHalfWidth / 2, thumbHalfWidth / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                // Touches away from both thumbs are not taken, so they reach the strip below.
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over once a thumb is grabbed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                trackTouchEvent(event.getX());
                if (notifyWhileDragging) {
                    notifyListener(MotionEvent.ACTION_MOVE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return false;
                }
                // Only UP carries a final position; a cancel keeps the values from the last move.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    trackTouchEvent(event.getX());
                }
                setPressed(false);
                // A cancelled drag ends like a release, so playback resumes.
                notifyListener(MotionEvent.ACTION_UP);
                // Cleared only after notifying, so the listener still sees which thumb was
                // released.
                pressedThumb = null;
                invalidate();
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only while a thumb is
                // held.
                return pressedThumb != null;
        }
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue, action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    /**
     * Moves the pressed thumb to x, clamped to the absolute range and kept min_cut_time away from
     * the other thumb.
     */
    private void trackTouchEvent(float x) {
        long value = screenToValue(x);
        if (pressedThumb == Thumb.MIN) {
            // The gap is applied first and the absolute bound last, so near the start the bound
            // wins and the gap shrinks. Example: absolute min 0, max thumb 500, gap 1000 gives
            // -500, which is raised to 0.
            value = Math.min(value, selectedMaxValue - min_cut_time);
            selectedMinValue = Math.max(value, absoluteMinValuePrim);
        } else if (pressedThumb == Thumb.MAX) {
            // Same order here: near the end the absolute maximum overrides the gap.
            value = Math.max(value, selectedMinValue + min_cut_time);
            selectedMaxValue = Math.min(value, absoluteMaxValuePrim);
        }
        invalidate();
    }

    /**
     * The nearer thumb within touchRadius; when both are equally near, the side of the touch
     * decides.
     */
    private Thumb evalPressedThumb(float touchX) {
        float minDistance = Math.abs(touchX - valueToScreen(selectedMinValue));
        float maxDistance = Math.abs(touchX - valueToScreen(selectedMaxValue));
        boolean minInRange = minDistance <= touchRadius;
        boolean maxInRange = maxDistance <= touchRadius;
        if (minInRange && maxInRange) {
            // A tie happens when the thumbs overlap or the touch is exactly midway. A touch left
            // of the min thumb picks MIN and anything else picks MAX, so overlapping thumbs can
            // still be pulled apart.
            if (minDistance == maxDistance) {
                return touchX < valueToScreen(selectedMinValue) ? Thumb.MIN : Thumb.MAX;
            }
            return minDistance < maxDistance ? Thumb.MIN : Thumb.MAX;
        } else if (minInRange) {
            return Thumb.MIN;
        } else if (maxInRange) {
            return Thumb.MAX;
        }
        return null;
    }

    private float getBarStart() {
        // Values map from the left thumb's centre at its leftmost spot, half a thumb inside the
        // padding.
        return getPaddingLeft() + thumbHalfWidth;
    }

    private float getBarLength() {
        // One thumb width is removed so both thumbs stay fully visible at the ends. Example: width
        // 500, no padding, thumb 24 gives 476.
        return getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
    }

    private float valueToScreen(long value) {
        long range = absoluteMaxValuePrim - absoluteMinValuePrim;
        // An empty or inverted range puts everything at the bar start and avoids a division by
        // zero.
        if (range <= 0) {
            return getBarStart();
        }
        // Example: range 0 to 10000, value 2500, bar start 12, length 476 gives 12 + 119 = 131.
        return getBarStart() + (float) ((double) (value - absoluteMinValuePrim) / range * getBarLength());
    }

    private long screenToValue(float screenX) {
        float barLength = getBarLength();
        // Before layout the width is 0 and the length negative, so the value falls back to the
        // minimum.
        if (barLength <= 0) {
            return absoluteMinValuePrim;
        }
        double ratio = (screenX - getBarStart()) / barLength;
        // Touches beyond either end are clamped to the absolute bounds.
        return clamp(absoluteMinValuePrim + Math.round(ratio * (absoluteMaxValuePrim - absoluteMinValuePrim)));
    }

    private long clamp(long value) {
        return Math.max(absoluteMinValuePrim, Math.min(absoluteMaxValuePrim, value));
    }
}
