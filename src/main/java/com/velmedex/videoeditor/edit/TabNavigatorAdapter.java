/*
 * Supplies a MagicIndicator CommonNavigator with one SimplePagerTitleView per entry in titles and
 * a LinePagerIndicator. Titles are gray when unselected and use SELECTED_COLOR when selected, the
 * same colour as the indicator line. Tapping a title looks up R.id.view_pager in the hosting
 * activity and switches it to that title's index, so the activity's layout must contain a
 * ViewPager with that id whenever a tab is tapped.
 */
package com.velmedex.videoeditor.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velmedex.videoeditor.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * 说明: 音乐列表的标签，点击标签切换 view_pager 的页面
 */
public class TabNavigatorAdapter extends CommonNavigatorAdapter {
    private static final int NORMAL_COLOR = Color.GRAY;
    private static final int SELECTED_COLOR = 0xFFFF5722;

    private final Activity activity;
    private final List<String> titles;

    public TabNavigatorAdapter(Activity activity, List<String> titles) {
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs, so getTitleView, which reads titles without a null check,
        // is only asked for indexes below a positive count.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(titles.get(index));
        titleView.setNormalColor(NORMAL_COLOR);
        titleView.setSelectedColor(SELECTED_COLOR);
        // index is final and captured per title, so each listener switches to its own page.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is looked up on every tap rather than held as a field; findViewById
                // returns null when the id is absent from the activity's layout.
                ViewPager viewPager = activity.findViewById(R.id.view_pager);
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setLineColor(SELECTED_COLOR);
        return indicator;
    }
}
