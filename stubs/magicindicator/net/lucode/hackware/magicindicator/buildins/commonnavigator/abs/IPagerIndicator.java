// Replacement for MagicIndicator's indicator interface, written for this project; only the calls the app makes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** Bounds of each title view in the navigator, in title order, after every layout. */
    void setTitleBounds(List<Rect> titleBounds);

    void onPageSelected(int position);
}
