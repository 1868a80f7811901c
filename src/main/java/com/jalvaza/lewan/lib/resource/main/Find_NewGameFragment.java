/*
 * Hosts three new-game lists under a segmented header and swaps among them inside
 * R.id.game_newest_list_root using child-fragment transactions. onCreateView inflates the layout,
 * attaches one shared click listener to all three buttons, creates the three ListFragments and
 * adds only the one at index 0. A click restyles the buttons, calls switchTab with the mapped
 * index and logs a MobclickAgent event. switchTab and showFragment share currentIndex, which must
 * name the list that is on screen.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.resource.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Find_NewGameFragment extends Fragment {

	private static final String TAG = Find_NewGameFragment.class.getName();
	/**新游榜标签头对应的标签编号*/
	private int currentIndex = 0;
	/**第一个tab编号*/
	private final int firstTabIndex = 0;
	/**第二个tab编号*/
	private final int secondTabIndex = 1;
	/**第三个tab编号*/
	private final int thirdTabIndex = 2;
	/**存储Tab对应的fragment*/
	private ArrayList<Fragment> fragments;
	/**欢迎光临Fragment*/
	private ListFragment welcomeFragment;
	/**热门Fragment*/
	private ListFragment hotFragment;
	/**今日Fragment*/
	private ListFragment todayFragment;
	/**欢迎光临*/
	private Button welcomeButton;
	/**最热*/
	private Button hotButton;
	/**今日*/
	private Button todayButton;
	/**当前Activity的Activity*/
	private Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Held for the page-timing calls in onResume and onPause.
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_find_new, container, false);
		bindViews(view);
		initFragments();
		return view;
	}
	
	private void bindViews(View view) {
		welcomeButton = (Button) view.findViewById(R.id.btn_welcome);
		hotButton = (Button) view.findViewById(R.id.btn_hot);
		todayButton = (Button) view.findViewById(R.id.btn_today);

		welcomeButton.setOnClickListener(tabClickListener);
		hotButton.setOnClickListener(tabClickListener);
		todayButton.setOnClickListener(tabClickListener);
		
		// The today button is highlighted at start because it maps to index 0, the list added
		// first.
		todayButton.setBackgroundResource(R.drawable.app_tab_left_select);
		todayButton.setTextColor(getResources().getColor(R.color.color_249dec));
	}
	
	/**
	 * Only fragments.get(0) is added here, matching currentIndex's start value of 0; the two must
	 * change together, or the first switch hides a list that is not shown.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// A fragment's position in fragments is the index switchTab receives: todayButton selects
		// 0, welcomeButton 1 and hotButton 2.
		welcomeFragment = new ListFragment(7, true, 0);
		hotFragment = new ListFragment(25, false, 3);
		todayFragment = new ListFragment(26, true, 1);
		fragments.add(welcomeFragment);
		fragments.add(hotFragment);
		fragments.add(todayFragment);
		
		FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();
		//先添加第一个页面进去
		mTransaction.add(R.id.game_newest_list_root, welcomeFragment);
		// Committed while allowing state loss, so the add is not refused after state has been
		// saved.
		mTransaction.commitAllowingStateLoss();
	}
	
	//标签头的点击监听器
	private View.OnClickListener tabClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each branch resets all three backgrounds and text colors, so exactly one button
			// looks selected whatever was selected before.
			if(v == todayButton){
				//当前点击的是今日上新
				todayButton.setBackgroundResource(R.drawable.app_tab_left_select);
				welcomeButton.setBackgroundResource(R.drawable.app_tab_center_normal);
				hotButton.setBackgroundResource(R.drawable.app_tab_right_normal);
				
				todayButton.setTextColor(getResources().getColor(R.color.color_249dec));
				welcomeButton.setTextColor(getResources().getColor(R.color.color_858585));
				hotButton.setTextColor(getResources().getColor(R.color.color_858585));
					
				switchTab(firstTabIndex);
				//友盟自定义事件统计--刚刚上线
				MobclickAgent.onEvent(getActivity(), "OnSaleRecently");
			}else if(v == welcomeButton){
				//当前点击的是欢迎光临
				todayButton.setBackgroundResource(R.drawable.app_tab_left_normal);
				welcomeButton.setBackgroundResource(R.drawable.app_tab_center_select);
				hotButton.setBackgroundResource(R.drawable.app_tab_right_normal);
				
				todayButton.setTextColor(getResources().getColor(R.color.color_858585));
				welcomeButton.setTextColor(getResources().getColor(R.color.color_249dec));
				hotButton.setTextColor(getResources().getColor(R.color.color_858585));
				switchTab(secondTabIndex);
				//友盟自定义事件统计--近期热门
				MobclickAgent.onEvent(getActivity(), "MostPopular");
			}else if(v == hotButton){
				todayButton.setBackgroundResource(R.drawable.app_tab_left_normal);
				welcomeButton.setBackgroundResource(R.drawable.app_tab_center_normal);
				hotButton.setBackgroundResource(R.drawable.app_tab_right_select);
				
				todayButton.setTextColor(getResources().getColor(R.color.color_858585));
				welcomeButton.setTextColor(getResources().getColor(R.color.color_858585));
				hotButton.setTextColor(getResources().getColor(R.color.color_249dec));
				switchTab(thirdTabIndex);
				//友盟自定义事件统计--新游榜第三个tab
				MobclickAgent.onEvent(getActivity(), "PopularThisWeek");
			}
		}
		
	};
	
	private void switchTab(int tabIdx) {
		// A click on the tab already showing does nothing.
		if (currentIndex != tabIdx) {
			Fragment fragment = fragments.get(tabIdx);
			FragmentTransaction ft = newTransaction(tabIdx);
			
			// hide and show leave the fragment lifecycle untouched, so the outgoing list is paused
			// here and an already added target is resumed by direct calls. This must precede
			// showFragment, which moves currentIndex.
			currentFragment().onPause(); // 暂停当前tab
			if (fragment.isAdded()) {
				fragment.onResume(); // 启动目标tab的onResume()
			} else {
				// A list opened for the first time is only added here, and its add is committed
				// after showFragment's separate hide-and-show commit.
				ft.add(R.id.game_newest_list_root, fragment);
			}
			showFragment(tabIdx);
			ft.commitAllowingStateLoss();
		}
	}
	
	private void showFragment(int idx) {
		FragmentTransaction ft = newTransaction(idx);

		if (currentIndex != idx) {
			ft.hide(fragments.get(currentIndex));
			ft.show(fragments.get(idx));
			ft.commitAllowingStateLoss();
			currentIndex = idx;
		}
	}
	
	/**
	 * The index argument is unused; each call begins a new child transaction.
	 */
	private FragmentTransaction newTransaction(int index) {
		return getChildFragmentManager().beginTransaction();
	}
	
	private Fragment currentFragment() {
		return fragments.get(currentIndex);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		//友盟进行页面统计代码
		MobclickAgent.onResume(activity);
		MobclickAgent.onPageStart("Find_NewGameFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟进行页面统计代码
		MobclickAgent.onPause(activity);
		MobclickAgent.onPageEnd("Find_NewGameFragment");
	}
	
	/**
	 * Logs a news-list request error under the class-name tag.
	 */
	public void logNewsError(String info){
		LogUtil.e(TAG, "请求新闻列表返回错误消息" + info);
	}
}
