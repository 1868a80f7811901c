/*
 * Pager adapter over a caller-supplied list of fragments and an optional, parallel list of titles.
 * setData swaps both lists and notifies the pager. getItemPosition returns POSITION_NONE, so the
 * pager drops and re-requests every page on each notify, and replaced fragments actually show.
 */
package com.lib.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * 描述： BaseMultipleFragmentAdapter
 */

public class BaseMultipleFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;


    public BaseMultipleFragmentAdapter(FragmentManager fm, List<Fragment> fragments,List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setData(List<Fragment> fragments,List<String> titles){
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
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
        // A missing or shorter title list falls back to the default title; for example, with 3
        // fragments and 2 titles, page 2 gets the super value.
        if(titles != null && titles.size() > position){
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so each notifyDataSetChanged rebuilds all pages instead
        // of keeping the old fragments.
        return PagerAdapter.POSITION_NONE;
    }
}
