/*
 * Pager adapter that serves pages from a fragment list supplied by the caller, with tab titles
 * taken from an array indexed by the same position. The superclass calls createItem to get each
 * page, and the page count is the size of the fragment list.
 */
package com.jalvaza.lewan.lib.information;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.List;

public class MineFragmentPagerAdapter extends CacheFragmentStatePagerAdapter {
	private List<Fragment> fragments;
	private String[] titles = null;

	/**
	 * titles needs at least as many entries as fragments, or getPageTitle throws
	 * ArrayIndexOutOfBoundsException. The context argument is not kept.
	 */
	public MineFragmentPagerAdapter(Context context, FragmentManager fm,List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	public CharSequence getPageTitle(int position) {
			return titles[position];
	}

	@Override
	protected Fragment createItem(int position) {
		
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Sets neither the fragment list nor the titles, so both stay null on an instance built this
	 * way.
	 */
	public MineFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

}
