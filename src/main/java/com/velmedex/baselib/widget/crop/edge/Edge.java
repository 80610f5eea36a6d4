package com.velmedex.baselib.widget.crop.edge;

/**
 * The four edges of the crop window, shared by the overlay and its readers. Coordinates are in
 * the crop view's pixels.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * One value per constant for the whole process; every reader sees the last written coordinate.
     */
    private float mCoordinate;

    public float getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    /**
     * Moves this edge by distance pixels.
     */
    public void offset(float distance) {
        // Positive distances move right or down.
        mCoordinate += distance;
    }
}
