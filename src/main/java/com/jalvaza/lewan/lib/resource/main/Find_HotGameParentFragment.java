/*
 * Hosts three ranking lists under a three-button segmented header and swaps among them inside
 * R.id.game_hot_list_root using child-fragment transactions. onCreateView inflates the layout,
 * wires and highlights the buttons, then creates the three ListFragments but adds only the one at
 * index 2. A button click restyles all three buttons, calls switchTab and logs a MobclickAgent
 * event. switchTab and showFragment share currentIndex, which must name the list that is currently
 * visible.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 发现页面的热门游戏的标签页对应的Parent页面
 */
public class Find_HotGameParentFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = Find_HotGameParentFragment.class.getName();
	/**当前标签头编号*/
	private int currentIndex = 2;
	/**全部游戏*/
	private final int totalTabIndex = 0;
	/**正版游戏*/
	private final int authorisedTabIndex = 1;
	/**免费游戏*/
	private final int freeTabIndex = 2;
	private ArrayList<Fragment> fragments;
	/**总下载*/
	private ListFragment totalRankFragment;
	/**正版游戏*/
	private ListFragment authorisedRankFragment;
	/**免费游戏*/
	private ListFragment freeRankFragment;
	/**标签头全部*/
	private Button allButton;
	/**标签头正版*/
	private Button authorisedButton;
	/**标签头免费*/
	private Button freeButton;
	/**当前Activity的Context*/
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context is taken here and later used by the analytics calls in onClick, onResume and
		// onPause.
		this.context = getActivity();
		View view = inflater.inflate(R.layout.game_find_hot_parent, container, false);
		bindViews(view);
		initFragments();
		return view;
	}
	
	private void bindViews(View view){
		allButton = (Button) view.findViewById(R.id.btn_all);
		// The all button starts highlighted because its tab is the list added at startup.
		allButton.setBackgroundResource(R.drawable.app_tab_left_select);
		allButton.setTextColor(getResources().getColor(R.color.color_249dec));
		authorisedButton = (Button) view.findViewById(R.id.btn_zhengban);
		freeButton = (Button) view.findViewById(R.id.btn_free);
		
		allButton.setOnClickListener(this);
		authorisedButton.setOnClickListener(this);
		freeButton.setOnClickListener(this);
	}
	
	/**
	 * Only fragments.get(2) is added here, matching currentIndex's start value of 2; changing one
	 * without the other leaves switchTab hiding a list that is not shown.
	 */
	private void initFragments(){
		fragments = new ArrayList<Fragment>();
		// A fragment's position in fragments is the index switchTab receives: 0 total, 1
		// authorised, 2 free, with the third argument running 3, 2, 1 across them.
		totalRankFragment = new ListFragment(8, false, 3);
		authorisedRankFragment = new ListFragment(8, false, 2);
		freeRankFragment = new ListFragment(8, false, 1);

		fragments.add(totalRankFragment);
		fragments.add(authorisedRankFragment);
		fragments.add(freeRankFragment);

		FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();
		//先添加最后一个“免费下载”进去
		mTransaction.add(R.id.game_hot_list_root, freeRankFragment);
		// commitAllowingStateLoss lets the add go ahead even after state has been saved, at the
		// cost of possibly losing it on restore.
		mTransaction.commitAllowingStateLoss();
	}
	
	//标签头点击事件的监听器
	@Override
	public void onClick(View v) {
		// The all button maps to index 2, the list shown at startup, so returning to it reuses the
		// fragment that is already added.
		if(v == allButton){
			allButton.setBackgroundResource(R.drawable.app_tab_left_select);
			authorisedButton.setBackgroundResource(R.drawable.app_tab_center_normal);
			freeButton.setBackgroundResource(R.drawable.app_tab_right_normal);
			
			allButton.setTextColor(getResources().getColor(R.color.color_249dec));
			authorisedButton.setTextColor(getResources().getColor(R.color.color_989898));
			freeButton.setTextColor(getResources().getColor(R.color.color_989898));
			switchTab(freeTabIndex);  
			MobclickAgent.onEvent(context, "FreeGamesRank");
		}else if(v == authorisedButton){
			allButton.setBackgroundResource(R.drawable.app_tab_left_normal);
			authorisedButton.setBackgroundResource(R.drawable.app_tab_center_select);
			freeButton.setBackgroundResource(R.drawable.app_tab_right_normal);
			
			allButton.setTextColor(getResources().getColor(R.color.color_989898));
			authorisedButton.setTextColor(getResources().getColor(R.color.color_249dec));
			freeButton.setTextColor(getResources().getColor(R.color.color_989898));
			switchTab(authorisedTabIndex);
			MobclickAgent.onEvent(context, "AuthorisedGamesRank");
		}else if(v == freeButton){
			allButton.setBackgroundResource(R.drawable.app_tab_left_normal);
			authorisedButton.setBackgroundResource(R.drawable.app_tab_center_normal);
			freeButton.setBackgroundResource(R.drawable.app_tab_right_select);
			
			allButton.setTextColor(getResources().getColor(R.color.color_989898));
			authorisedButton.setTextColor(getResources().getColor(R.color.color_989898));
			freeButton.setTextColor(getResources().getColor(R.color.color_249dec));
			switchTab(totalTabIndex);
			MobclickAgent.onEvent(context, "TotalGamesRank");
		}
	}
	
	/**
	 * switch to specific fragment
	 */
	private void switchTab(int index) {
		// A click on the tab already shown does nothing.
		if (currentIndex != index) {
			Fragment fragment = fragments.get(index);
			FragmentTransaction ft = newTransaction(index);

			// hide and show do not pause or resume fragments themselves, so the outgoing list is
			// paused here by a direct call. This must run before showFragment, which moves
			// currentIndex to the new tab.
			currentFragment().onPause(); // 暂停当前tab

			if (fragment.isAdded()) {
				fragment.onResume(); // 启动目标tab的onResume()
			} else {
				ft.add(R.id.game_hot_list_root, fragment);
			}

			// showFragment commits its own hide-and-show transaction before ft is committed; ft
			// carries only the add of a fragment shown for the first time.
			showFragment(index);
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
	 * The index argument is unused; each call opens a fresh transaction on the child fragment
	 * manager.
	 */
	private FragmentTransaction newTransaction(int index) {
		return this.getChildFragmentManager().beginTransaction();
	}
	
	private Fragment currentFragment() {
		return fragments.get(currentIndex);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟进行页面统计代码
		MobclickAgent.onResume(context);
		MobclickAgent.onPageStart("Find_HotGameParentFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟进行页面统计代码
		MobclickAgent.onPause(context);
		MobclickAgent.onPageEnd("Find_HotGameParentFragment");
	}
}
