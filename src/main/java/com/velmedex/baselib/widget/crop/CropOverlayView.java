/*
 * Callers set the bitmap rect, then call resetCropOverlayView or a ratio setter (which resets) to
 * place the window. Until a rect is set, nothing is drawn and touches are refused. The window's
 * sides live in the Edge enum, so other code reads the crop from Edge. onDraw darkens the area
 * around the window, then adds guidelines or a circle and the border. onTouchEvent shifts all four
 * edges by one clamped delta, so only the position changes.
 */
package com.velmedex.baselib.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velmedex.baselib.widget.crop.edge.Edge;

/**
 * Crop window over the displayed video. The window keeps the chosen aspect ratio inside the
 * bitmap rect (the video's displayed rect in this view's pixels), starts centred and as large as
 * possible, and is moved by touch. Its position lives in the shared Edge coordinates.
 */
public class CropOverlayView extends View {

    /**
     * 辅助线：0 不显示，1 拖动时显示，2 一直显示
     */
    private static final int GUIDELINES_OFF = 0;
    private static final int GUIDELINES_ON_TOUCH = 1;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint();

    /**
     * The Rect is stored as given, so later changes to that same object show up at the next draw
     * or touch.
     */
    private Rect mBitmapRect;

    /**
     * By default guidelines show only while dragging, the ratio is fixed at 1:1 and the window is
     * a rectangle.
     */
    private int mGuidelines = GUIDELINES_ON_TOUCH;
    private boolean mFixAspectRatio = true;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private boolean mIsCircle = false;

    /**
     * True from a DOWN inside the window until UP or CANCEL. mLastX and mLastY hold the previous
     * event so each MOVE applies only the delta since then.
     */
    private boolean mDragging = false;
    private float mLastX;
    private float mLastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(Color.WHITE);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setStrokeWidth(1 * density);
        mGuidelinePaint.setColor(0xAAFFFFFF);
        mBackgroundPaint.setColor(0xB0000000);
    }

    /**
     * Only stores the values and does not reset, so resetCropOverlayView must follow for the
     * window to use them.
     */
    public void setInitialAttributeValues(int guidelines, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        mGuidelines = guidelines;
        mFixAspectRatio = fixAspectRatio;
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetCropOverlayView();
    }

    /**
     * Each axis setter resets on its own, so setting X then Y resets twice, and the first reset
     * pairs the new X with the old Y.
     */
    public void setAspectRatioX(int aspectRatioX) {
        mAspectRatioX = aspectRatioX;
        // Clears circle mode, so the window goes back to guidelines.
        mIsCircle = false;
        resetCropOverlayView();
    }

    public void setAspectRatioY(int aspectRatioY) {
        mAspectRatioY = aspectRatioY;
        mIsCircle = false;
        resetCropOverlayView();
    }

    /**
     * Same ratio as setAspectRatioX; the window then shows a circle instead of the guidelines.
     */
    public void setAspectRatioX4Circle(int aspectRatioX) {
        mAspectRatioX = aspectRatioX;
        mIsCircle = true;
        resetCropOverlayView();
    }

    public void setAspectRatioY4Circle(int aspectRatioY) {
        mAspectRatioY = aspectRatioY;
        mIsCircle = true;
        resetCropOverlayView();
    }

    public void setBitmapRect(Rect bitmapRect) {
        mBitmapRect = bitmapRect;
    }

    /**
     * Puts the window centred in the bitmap rect, as large as the ratio allows (the whole rect when
     * the ratio is not fixed).
     */
    public void resetCropOverlayView() {
        // Without a usable rect the Edge values are left as they were.
        if (mBitmapRect == null || mBitmapRect.isEmpty()) {
            return;
        }
        float width = mBitmapRect.width();
        float height = mBitmapRect.height();
        // A zero or negative ratio part skips fitting, so the window fills the whole rect.
        if (mFixAspectRatio && mAspectRatioX > 0 && mAspectRatioY > 0) {
            float ratio = mAspectRatioX * 1f / mAspectRatioY;
            // For a 1920x1080 rect at 1:1, 1.78 > 1 gives width 1080, and centring puts left at
            // rect.left + 420. For a 1080x1920 rect at 9:16 the ratios are equal, so height = 1080
            // / 0.5625 = 1920.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = mBitmapRect.left + (mBitmapRect.width() - width) / 2f;
        float top = mBitmapRect.top + (mBitmapRect.height() - height) / 2f;
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(left + width);
        Edge.BOTTOM.setCoordinate(top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmapRect == null) {
            return;
        }
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // 窗口外变暗
        canvas.drawRect(mBitmapRect.left, mBitmapRect.top, mBitmapRect.right, top, mBackgroundPaint);
        canvas.drawRect(mBitmapRect.left, bottom, mBitmapRect.right, mBitmapRect.bottom, mBackgroundPaint);
        // The side strips span only from top to bottom, because the bands above and below already
        // cover the corners, so no area is darkened twice.
        canvas.drawRect(mBitmapRect.left, top, left, bottom, mBackgroundPaint);
        canvas.drawRect(right, top, mBitmapRect.right, bottom, mBackgroundPaint);

        // Mode 1 shows the guidelines only while dragging, 0 never shows them, and any other value
        // always shows them.
        boolean showGuidelines = mGuidelines == GUIDELINES_ON_TOUCH ? mDragging : mGuidelines != GUIDELINES_OFF;
        // Circle mode draws the oval instead of the thirds lines, whatever the guideline mode is.
        if (mIsCircle) {
            canvas.drawOval(new RectF(left, top, right, bottom), mGuidelinePaint);
        } else if (showGuidelines) {
            // 三等分辅助线
            float thirdW = (right - left) / 3f;
            float thirdH = (bottom - top) / 3f;
            canvas.drawLine(left + thirdW, top, left + thirdW, bottom, mGuidelinePaint);
            canvas.drawLine(left + thirdW * 2, top, left + thirdW * 2, bottom, mGuidelinePaint);
            canvas.drawLine(left, top + thirdH, right, top + thirdH, mGuidelinePaint);
            canvas.drawLine(left, top + thirdH * 2, right, top + thirdH * 2, mGuidelinePaint);
        }

        // The border is drawn last so it sits above the guidelines and the oval.
        canvas.drawRect(left, top, right, bottom, mBorderPaint);
    }

    /**
     * A touch inside the window moves it, clamped to the bitmap rect; its size and ratio stay.
     * The enabled state is not consulted: the editor disables this view but the window must still
     * move in the crop tab.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so multi-touch actions match their base type.
        // Pointer down and up fall through to default.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mBitmapRect == null
                        || event.getX() < Edge.LEFT.getCoordinate() || event.getX() > Edge.RIGHT.getCoordinate()
                        || event.getY() < Edge.TOP.getCoordinate() || event.getY() > Edge.BOTTOM.getCoordinate()) {
                    // Refusing the DOWN lets the touch go to whatever lies beneath, and this view
                    // gets no more events from that gesture.
                    return false;
                }
                mDragging = true;
                mLastX = event.getX();
                mLastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag partway through.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                // Clamp the move so the window stays inside the bitmap rect.
                dx = Math.max(mBitmapRect.left - Edge.LEFT.getCoordinate(), Math.min(dx, mBitmapRect.right - Edge.RIGHT.getCoordinate()));
                dy = Math.max(mBitmapRect.top - Edge.TOP.getCoordinate(), Math.min(dy, mBitmapRect.bottom - Edge.BOTTOM.getCoordinate()));
                // With left 420 and right 1500 in a rect spanning 0..1920, a dx of -500 becomes
                // max(-420, min(-500, 420)) = -420, putting the left edge at 0. Both sides get the
                // same delta, so the width stays the same.
                Edge.LEFT.offset(dx);
                Edge.RIGHT.offset(dx);
                Edge.TOP.offset(dy);
                Edge.BOTTOM.offset(dy);
                // The raw finger position is stored even when the move was clamped, so moving back
                // starts moving the window at once.
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only during a drag.
                return mDragging;
        }
    }
}
