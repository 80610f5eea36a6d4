/*
 * A circular countdown view that counts whole seconds from a duration set in XML. start() resets
 * the count, tells the listener right away and posts the tick Runnable. Each tick lowers the
 * count, redraws and posts itself again one second later until the count reaches 0. onDraw sizes
 * the ring from the seconds left over the total, and onDetachedFromWindow drops any pending tick
 * so no callback runs after detach.
 */
package com.velmedex.adl.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.velmedex.adl.R;

/**
 * Circular countdown: a ring that empties once a second around a centre text (skip). The listener
 * hears every second left, with finished true when the time is up.
 */
public class CountdownView extends View {
    private static final int STROKE_WIDTH_DP = 3;

    private String centerText;
    private int centerTextColor;
    private float centerTextSize;
    private int duration;
    private int progressColorBg;
    private int progressLightColor;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int timeLeftSecond;
    private CountdownListener countdownListener;

    /**
     * Trace with the default 3000 ms: start reports 3 (not finished), then ticks report 2 and 1,
     * and the third tick reports 0 with finished true and stops posting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeLeftSecond--;
            invalidate();
            if (timeLeftSecond > 0) {
                notifyListener(false);
                postDelayed(this, 1000);
            } else {
                notifyListener(true);
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        centerText = a.getString(R.styleable.CountdownView_center_text);
        if (centerText == null) {
            centerText = "跳过";
        }
        centerTextColor = a.getColor(R.styleable.CountdownView_center_text_color, Color.WHITE);
        centerTextSize = a.getDimension(R.styleable.CountdownView_center_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Whole seconds come from integer division, so a duration of 3500 counts 3 seconds, like
        // 3000.
        duration = a.getInt(R.styleable.CountdownView_duration, 3000);
        progressColorBg = a.getColor(R.styleable.CountdownView_progress_color_bg, 0x99000000);
        progressLightColor = a.getColor(R.styleable.CountdownView_progress_light_color, 0xFFFF5722);
        // The TypedArray must be recycled once read, because it is a pooled object.
        a.recycle();
        timeLeftSecond = duration / 1000;
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * Starts the countdown; a second call starts again from the full duration.
     */
    public void start() {
        // Dropping a pending tick first stops two tick chains from running at once, which would
        // lower the count twice a second.
        removeCallbacks(tick);
        timeLeftSecond = duration / 1000;
        invalidate();
        notifyListener(false);
        postDelayed(tick, 1000);
    }

    private void notifyListener(boolean finished) {
        if (countdownListener != null) {
            countdownListener.onProgressListener(timeLeftSecond, finished);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the posted tick would keep running after the view leaves the window, so the
        // listener gets no finished call after detach.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColorBg);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(progressLightColor);
        // The ring rect is inset by half the stroke so the arc's outer edge stays inside the view.
        ringRect.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
        // The floor of 1 avoids dividing by zero when the duration is under 1000 ms.
        int total = Math.max(1, duration / 1000);
        // Starts at the top (-90 degrees) and sweeps clockwise, so 2 of 3 seconds left draws 240
        // degrees.
        canvas.drawArc(ringRect, -90, 360f * timeLeftSecond / total, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerTextColor);
        paint.setTextSize(centerTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The font ascent is negative, so subtracting half of (ascent + descent) from the centre
        // puts the baseline where the text is vertically centred.
        canvas.drawText(centerText, cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }

    public interface CountdownListener {
        /**
         * @param timeLeftSecond 剩余秒数
         * @param finished 倒计时结束
         */
        void onProgressListener(int timeLeftSecond, boolean finished);
    }
}
