/*
 * Shows the cracked-games list as a three-page swipeable screen with a tab strip on top. initData
 * builds three ListFragment pages that share category id 367 and vary only in the third
 * constructor argument (3, 2, 1). It wraps them in a PagerAdapter titled from
 * R.array.game_list_tab_titles and links a SlidingTabLayout that uses tab_indicator_new and a
 * custom indicator corner. onResume and onPause pair MobclickAgent page timing under the class's
 * simple name.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.resource.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 精品游戏-破解游戏界面
 */
public class Find_BoutiqueCrackActivity extends NewBaseFragmentActivity{

	/**log的标识*/
	private static final String TAG = Find_BoutiqueCrackActivity.class.getSimpleName();
	/**页数*/
	private final int pageCount = 3;
	/**第一个标签页*/
	private final int firstTabIndex = 1;
	/**第二个标签页*/
	private final int secondTabIndex = 2;
	/**服务器中破解游戏的接口编号*/
	private final String categoryId = "367";
	private ArrayList<Fragment> fragments;
	private ListFragment firstFragment;
	private ListFragment secondFragment;
	private ListFragment thirdFragment;
	private ViewPager viewPager;
	/**当前Activity的Context*/
	private Context context;
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟进行页面统计代码
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟进行页面统计代码
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}
	
	//后台统计的接口调用
	private void initApi(){
		// Sends the visit report to StatApi once per initData call.
		ApiEndpoints.StatApi.reportCrackList();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.game_boutique_crack;
	}

	@Override
	protected void initView() {
		this.context = this;
		this.setCenterTitle(R.string.recommend_new_pojie);
	}

	@Override
	protected void initData() {
		initApi();
		// Pages are added in this order, so the list built with third argument 3 is the leftmost
		// page and is the one shown by setCurrentItem(0).
		firstFragment = new ListFragment(3, false, 3, categoryId, 1);
		secondFragment = new ListFragment(3, false, 2, categoryId, 1);
		thirdFragment = new ListFragment(3, false, 1, categoryId, 1);
		
		fragments = new ArrayList<Fragment>();
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		fragments.add(thirdFragment);
		PagerAdapter adapter = new PagerAdapter(this, getSupportFragmentManager(), fragments, R.array.game_list_tab_titles);
		viewPager = (ViewPager) 
				findViewById(R.id.pager_activity_online_boutique_crack);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		
		// Three pages are never more than two apart, so a limit of 3 keeps every page's fragment
		// alive during swipes.
		viewPager.setOffscreenPageLimit(pageCount);
		SlidingTabLayout slidingTabs = (SlidingTabLayout) 
				findViewById(R.id.sliding_tabs_activity_boutique_crack);
		slidingTabs.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
		slidingTabs.setSelectedIndicatorColors(
				getResources().getColor(R.color.accent));
		// The corner is given as 1 dp and converted to pixels for the current screen density.
		slidingTabs.setCustomIndicatorCorner(DensityUtil.dip2px(this, 1.0F));
		slidingTabs.setDistributeEvenly(true);
		slidingTabs.setViewPager(viewPager);
	}

	@Override
	protected void doAfterReConnectNetWork() {
		
	}

	@Override
	public void refreshUI(Message msg) {
		
	}

}
