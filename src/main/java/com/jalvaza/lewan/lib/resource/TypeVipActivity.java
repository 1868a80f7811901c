/*
 * Shows three pages for category "446" under a sliding tab bar titled from game_list_tab_titles: a
 * ListTipsFragment first, then two ListFragment pages. initData builds the pages in tab order,
 * sets them on a PagerAdapter and ViewPager, and then links the tab bar. initView only sets the
 * title and stores this activity as context.
 */
package com.jalvaza.lewan.lib.resource;

import android.content.Context;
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
 * vip类型
 * 
 */
public class TypeVipActivity extends NewBaseFragmentActivity {

	private Context context;

	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private ListFragment latestFragment;
	private ListFragment listFragment;
	private ListFragment vipFragment;

	private final int vipTabCount = 3;
	private final int firstVipType = 1;
	private final int secondVipType = 2;

	private final String categoryId = "446";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sole;
	}

	@Override
	protected void initView() {
		context = this;
		setCenterTitle(R.string.recommend_new_vip_title);
		setCenterTitleSize(22);
	}

	@Override
	protected void initData() {
		// All three pages use 10, false, the category and firstVipType; only the third argument
		// differs, being 3, 2 and 1 in page order.
		ListTipsFragment tipsFragment = ListTipsFragment.newInstance(
				10, false, 3, categoryId, firstVipType);
		vipFragment = new ListFragment(10, false,
				2, categoryId, firstVipType);
		latestFragment = new ListFragment(10, false,
				1, categoryId, firstVipType);
		fragments = new ArrayList<Fragment>();
		fragments.add(tipsFragment);
		fragments.add(vipFragment);
		fragments.add(latestFragment);
		PagerAdapter pagerAdapter = new PagerAdapter(this,
				this.getSupportFragmentManager(), fragments,
				R.array.game_list_tab_titles);

		viewPager = (ViewPager) findViewById(R.id.pager_activity_online_boutique_crack);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// With three pages, a limit of vipTabCount (3) keeps every page alive while another is
		// shown.
		viewPager.setOffscreenPageLimit(vipTabCount);

		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_boutique_crack);
		slidingTabLayout.setCustomTabView(R.layout.tab_indicator_new,
				android.R.id.text1);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(
				R.color.accent));
		slidingTabLayout.setCustomIndicatorCorner(DensityUtil.dp2px(this, 1.0F));
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(viewPager);
	}

	@Override
	protected void doAfterReConnectNetWork() {
	}

	@Override
	public void refreshUI(Message message) {
	}

}
