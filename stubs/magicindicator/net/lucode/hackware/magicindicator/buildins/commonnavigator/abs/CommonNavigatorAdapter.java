// Replacement for MagicIndicator's CommonNavigatorAdapter, written for this project; only the calls the app makes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Supplies the titles (views implementing IPagerTitleView) and the indicator (a View implementing IPagerIndicator). */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
