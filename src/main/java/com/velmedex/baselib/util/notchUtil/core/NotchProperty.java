package com.velmedex.baselib.util.notchUtil.core;

/**
 * Notch info: marginTop is the height the notch takes at the top of the screen, 0 without one.
 */
public class NotchProperty {
    /**
     * Safe top inset in pixels. Stays 0 below Android 9.
     */
    private int marginTop;

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
