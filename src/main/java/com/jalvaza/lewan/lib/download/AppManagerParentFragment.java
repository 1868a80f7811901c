package com.jalvaza.lewan.lib.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Hosts the download manager's three pages in a ViewPager with a sliding tab strip above it.
 */
public class AppManagerParentFragment extends Fragment {
	
	public static int pageIndex = 0;
	private View rootView;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private int position = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.appmanage, container,false);
		setupViews();
		return rootView;
	}

	private void setupViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		fragments = new ArrayList<Fragment>();
		// Page order matters: onPageSelected treats index 0 as the downloading page and index 2
		// as the update page.
		fragments.add(new DownloadingFragment());
		fragments.add(new DownloadedManagerFragment());
		fragments.add(new UpdateManagerFragment(this));
		// Tab titles come from R.array.download_manage, in the same order as the fragments list.
		viewPager.setAdapter(new PagerAdapter(getContext(), getChildFragmentManager(), fragments, R.array.download_manage));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The limit of 3 covers all three pages, so once created none is torn down while switching
		// tabs.
		viewPager.setOffscreenPageLimit(3);
		SlidingTabLayout tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tab_layout);
		tabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
		tabLayout.setCustomIndicatorCorner(DensityUtil.dip2px(getContext(), 1.0f));
		tabLayout.setDistributeEvenly(true);
		tabLayout.setViewPager(viewPager);
	}

	public void onUpdatableCountChanged(int count) {
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Index 0 is DownloadingFragment; index 2 is UpdateManagerFragment and reports the update event.
			if (position == 0) {
				MobclickAgent.onEvent(getActivity(), "DownloadManagerClicked");
			} else if (position == 2) {
				MobclickAgent.onEvent(getActivity(), "UpdateManagerClicked");
			}
		}
		
	}
}
