/*
 * Pager adapter that serves fragments from a caller-supplied list and reads page titles from a
 * string-array resource. The page count is the list size, and the title for a position is the
 * array entry at that index, so the array needs at least as many entries as the list. The
 * one-argument constructor sets neither the list nor the titles.
 */
package com.jalvaza.lewan.lib.common.component.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.List;

public class PagerAdapter extends CacheFragmentStatePagerAdapter {
    private String[] titles = null;

    private List<Fragment> fragments;

    public PagerAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments, int titleArrayId) {
        super(fragmentManager);
        this.fragments = fragments;
        titles = context.getResources().getStringArray(titleArrayId);
    }

    public PagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


    @Override
    protected Fragment createItem(int position) {

        // Returns the instance already in the list rather than building a new one, so each
        // position always maps to the same fragment object.
        return	fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
