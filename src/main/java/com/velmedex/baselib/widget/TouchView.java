package com.velmedex.baselib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view dragged by touch inside its parent. Its left/top edge is kept within the X and Y limits
 * (parent pixels); limits of 0,0 mean the parent's bounds. Moves through setX/setY (translation).
 */
public class TouchView extends View {

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private float downRawX;
    private float downRawY;
    private float downViewX;
    private float downViewY;

    private OnLimitsListener onLimitsListener;

    public interface OnLimitsListener {
        /**
         * The drag asked for x,y (the view's left and top in the parent) outside the limits; the
         * view was stopped at the limit.
         */
        void onOutLimits(float x, float y);

        /**
         * The view moved to x,y within the limits.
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

    public void setLimitsX(int min, int max) {
        minX = min;
        maxX = max;
    }

    public void setLimitsY(int min, int max) {
        minY = min;
        maxY = max;
    }

    public void setOnLimitsListener(OnLimitsListener onLimitsListener) {
        this.onLimitsListener = onLimitsListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates, because the view moves under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downViewX = getX();
                downViewY = getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(downViewX + event.getRawX() - downRawX, downViewY + event.getRawY() - downRawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        int left = minX;
        int right = maxX;
        int top = minY;
        int bottom = maxY;
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (left == 0 && right == 0 && parent != null) {
            right = parent.getWidth();
        }
        if (top == 0 && bottom == 0 && parent != null) {
            bottom = parent.getHeight();
        }
        float newX = Math.max(left, Math.min(x, right - getWidth()));
        float newY = Math.max(top, Math.min(y, bottom - getHeight()));
        setX(newX);
        setY(newY);
        if (onLimitsListener != null) {
            if (newX != x || newY != y) {
                onLimitsListener.onOutLimits(x, y);
            } else {
                onLimitsListener.onInnerLimits(x, y);
            }
        }
    }
}
