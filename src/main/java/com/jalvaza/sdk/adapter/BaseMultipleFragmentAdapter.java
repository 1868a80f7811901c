/*
 * Feeds a ViewPager with pages from a fragment list and tab titles from a matching string list.
 * FragmentStatePagerAdapter lets off-screen fragments be destroyed, with their state saved.
 */
package com.jalvaza.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * 通用的fragment 适配器
 */

public class BaseMultipleFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public BaseMultipleFragmentAdapter(FragmentManager fm,List<Fragment>fragments,List<String>titles) {
        super(fm);
        this.fragments=fragments;
        this.titles=titles;
    }

    /**
     * Replaces both lists and redraws. Because getItemPosition returns POSITION_NONE, the pager
     * rebuilds every page instead of keeping the old ones.
     */
    public void updateData(List<Fragment> fragments,List<String>titles) {
        this.fragments=fragments;
        this.titles=titles;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragment list; a missing entry falls back to the
        // superclass title.
        if (titles!=null&&titles.size()>position) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every current page as stale, so notifyDataSetChanged recreates them all.
        return PagerAdapter.POSITION_NONE;
    }
}
