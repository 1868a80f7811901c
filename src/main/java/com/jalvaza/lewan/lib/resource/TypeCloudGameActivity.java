/*
 * Shows two ListFragment pages for category "446" under a sliding tab bar whose titles come from
 * game_cloud_tab_titles. initView sets the centred title. initData builds the fragments, hands
 * them to a PagerAdapter on the ViewPager, and then links the tab bar to that pager.
 */
package com.jalvaza.lewan.lib.resource;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 云游戏分类
 * 
 */
public class TypeCloudGameActivity extends NewBaseFragmentActivity {
	
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	
	private ListFragment firstListFragment;
	private ListFragment secondListFragment;
	
	private final int cloudTabCount = 3;
	private final int firstCloudType = 1;
	private final int secondCloudType = 2;

	private final String categoryId = "446";
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_sole;
	}

	@Override
	protected void initView() {
		setCenterTitle(R.string.title_cloud_game);
		setCenterTitleSize(18);
	}

	@Override
	protected void initData() {
		// Both pages share the first argument 27, the false flag and the category; they differ in
		// the third argument (2, then 1) and in the cloud type (1, then 2). The order of adding
		// them to fragments is the page order.
		firstListFragment = new ListFragment(
				27, false, 2, categoryId, firstCloudType);
		secondListFragment = new ListFragment(
				27, false, 1, categoryId, secondCloudType);
		fragments = new ArrayList<Fragment>();
		fragments.add(firstListFragment);
		fragments.add(secondListFragment);
		PagerAdapter pagerAdapter = new PagerAdapter(this,
				this.getSupportFragmentManager(), fragments,
				R.array.game_cloud_tab_titles);

		viewPager = (ViewPager) findViewById(R.id.pager_activity_online_boutique_crack);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 2 is at least the page count minus one, so neither page is destroyed while
		// the other is shown.
		viewPager.setOffscreenPageLimit(2);

		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_boutique_crack);
		slidingTabLayout.setCustomTabView(R.layout.tab_indicator_new,
				android.R.id.text1);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(
				R.color.accent));
		slidingTabLayout.setCustomIndicatorCorner(DensityUtil.dp2px(this, 1.0F));
		slidingTabLayout.setDistributeEvenly(true);
		// Linked last, after the pager already has its adapter and first page set.
		slidingTabLayout.setViewPager(viewPager);
	}

	@Override
	protected void doAfterReConnectNetWork() {
	}

	@Override
	public void refreshUI(Message message) {
	}

}
