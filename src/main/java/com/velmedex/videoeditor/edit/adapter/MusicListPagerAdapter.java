/*
 * A FragmentPagerAdapter over two parallel lists: page n shows fragments[n] under the tab title
 * titles[n]. The page count comes from fragments alone, so titles needs at least as many entries.
 * FragmentPagerAdapter keeps added fragments in the FragmentManager and calls getItem only for
 * pages it has not added yet.
 */
package com.velmedex.videoeditor.edit.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmedex.videoeditor.base.BaseFragment;

import java.util.List;

/**
 * 说明: 音乐列表页（内置音乐 / 本地音乐）
 */

public class MusicListPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    private List<BaseFragment> fragments;

    public MusicListPagerAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
