// Replacement for MagicIndicator's line indicator, written for this project; only the calls the app makes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/** A line along the bottom edge under the selected title. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private List<Rect> titleBounds;
    private int selectedIndex;

    public LinePagerIndicator(Context context) {
        super(context);
        // The line height is fixed at 2dp here; MagicIndicator's LinePagerIndicator defaults to
        // 3dp and can change it with setLineHeight.
        lineHeight = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setTitleBounds(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds == null || selectedIndex < 0 || selectedIndex >= titleBounds.size()) {
            return;
        }
        Rect r = titleBounds.get(selectedIndex);
        canvas.drawRect(r.left, getHeight() - lineHeight, r.right, getHeight(), paint);
    }
}
