/*
 * Builds the game discovery screen: a five-page ViewPager under a sliding tab strip, a search bar
 * that cycles through hot search keywords, a download button with a badge, and a button that opens
 * a drag layout. onCreate starts two pool tasks. One loads keyword names from the local database
 * into a synchronized list. The other loops while running is true and posts each name to the
 * handler three seconds apart. The handler updates the search text and remembers the keyword that
 * the search bar passes to the search activity. initView2 wires the views and calls initViewPager,
 * and setDragLayout must be called before the left screen button is tapped.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints.StatApi;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.resource.category.GameCategoryMain;
import com.jalvaza.lewan.lib.resource.topic.TopicFragment;
import com.jalvaza.lewan.lib.search.GameSearchActivity;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//游戏发现界面
public class Find_SpiritGameFindFragment extends BaseFragment {
	private ViewPager vPager;

	private TextView searchText;
	/**
	 * Message id the rotation task uses to ask the handler to show the keyword in msg.obj.
	 */
	private static final int MSG_SHOW_HOT_SEARCH = 1;
	private ArrayList<Fragment> fragments;
	/**
	 * Keyword handed to the search activity. It is null until the first rotation message arrives,
	 * and it is set to "" while the default search button text is shown.
	 */
	private String hotSearchKeyword;
	public static final String RED_POINT_ACTION = "com.jalvaza.lewan.redpoint";
	private DownloadBadgeButton downloadButton;
	private ImageView screenImage;
	private DragLayout dragLayout;
	private RelativeLayout titleRoot = null;
	
	private List<SearchHotKeyBean> hotSearchBeans = new ArrayList<SearchHotKeyBean>();
	/**
	 * Synchronized because the loader task appends to it while the rotation task reads its size
	 * and elements on another pool thread.
	 */
	private List<String> hotSearchNames = Collections.synchronizedList(new ArrayList<String>());
	private LinearLayout searchLayout;

	public void setDragLayout(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

	/**
	 * Created without a looper argument, so it binds to the creating thread's looper; messages
	 * posted from the pool thread are handled there, where views can be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_HOT_SEARCH:
				// Drops messages that arrive after the fragment has left its activity, since
				// getContext and the views cannot be used then.
				if(getActivity()!=null)
				{
					searchText.setText(getContext().getString(R.string.search_title_name,msg.obj.toString()));
					// The placeholder text is not a real keyword, so it is not passed on to the
					// search page.
					if(!msg.obj.toString().equals(getContext().getString(R.string.main_booksearch_btn))){
						hotSearchKeyword= msg.obj.toString();
					}else{
						hotSearchKeyword="";
					}
				}

				
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDetach() {
		super.onDetach();
		// Ends the rotation loop; the while condition is only checked again after a full pass over
		// the keywords.
		running = false;
		try {

			// Uses reflection to set the support Fragment's private child manager field to null,
			// so getChildFragmentManager creates a new one if the fragment is attached again. A
			// missing field or failed access becomes a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 开启异步线程加载热搜索词
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				loadHotSearchKeywords();

			}

		});
		// 开启异步线程轮换显示热搜索词
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// With no keywords it sleeps 3 s and checks again. With two keywords it posts the
				// first at 3 s and the second at 6 s, then starts over. An interrupt is only
				// logged, and the loop continues while running stays true.
				while (running) {
					try {
						// 没有热搜索词时等待，避免空转
						if (hotSearchNames.isEmpty()) {
							Thread.sleep(3000);
						}
						// size() is read on every iteration, so names that the loader appends
						// during a pass are shown in that same pass.
						for (int i = 0; i < hotSearchNames.size(); i++) {
							Thread.sleep(3000);
							Message message = new Message();
							message.what = MSG_SHOW_HOT_SEARCH;
							message.obj = hotSearchNames.get(i);
							handler.sendMessage(message);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	private void refreshData() {
		StatApi.reportCrackList();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Volatile so that writes from the main thread in onDetach and onResume are seen by the pool
	 * thread that polls it.
	 */
	private volatile boolean running = true;
	@Override
	public void onResume() {
		super.onResume();
		AppUrlConfig.gameFindVisible = true;
		running = true;
		// downloadButton is assigned in initView2, so this relies on the view being built before
		// the first resume.
		downloadButton.updateBadge();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The page order fixes the indexes that selectPage uses: 0 boutique, 1 new games, 2 hot games,
	 * 3 categories, 4 topics.
	 */
	private void initViewPager() {
		vPager = (ViewPager) rootView.findViewById(R.id.vPager);
		fragments = new ArrayList<>();
		fragments.add(new Find_BoutiqueFragment());
		fragments.add(new Find_NewGameFragment());
		fragments.add(new Find_HotGameParentFragment());
		fragments.add(new GameCategoryMain());
		fragments.add(new TopicFragment(vPager));
		// A limit of 5 keeps all five pages alive, so switching tabs does not rebuild them.
		vPager.setOffscreenPageLimit(5);
		// Uses the child fragment manager because these pages are nested inside this fragment.
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
		vPager.setAdapter(adapter);
		vPager.setCurrentItem(0);
		SlidingTabLayout tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.rl_fragment_title);
		tabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
		tabLayout.setCustomIndicatorCorner(DensityUtil.dpToPx(getContext(),1f));
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
		tabLayout.setDistributeEvenly(true);
		// Called after the adapter is set, so the strip can read the page count and titles.
		tabLayout.setViewPager(vPager);

	}

	/**
	 * Runs on a pool thread and appends names without clearing the list first, so each run adds to
	 * whatever is already there.
	 */
	public void loadHotSearchKeywords(){
		hotSearchBeans = SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(SearchHotKeyBean.HOT_KEY);
		for(int i = 0;i<hotSearchBeans.size();i++){
			hotSearchNames.add(hotSearchBeans.get(i).getName());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.game_find;
	}

	@Override
	protected void initView2() {
		downloadButton = (DownloadBadgeButton) rootView.findViewById(R.id.btn_download_badge);
		screenImage = (ImageView)rootView.findViewById(R.id.iv_left_screen_game_find);
		titleRoot = (RelativeLayout) rootView.findViewById(R.id.game_tittle_root);
		titleRoot.setTag("download");
		searchText = (TextView) rootView.findViewById(R.id.main_search_text);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(),Game_DownLoadActivity.class).putExtra("jump2management",2));
				MobclickAgent.onEvent(getContext(), "GameDownloadManagerClicked");
			}
		});
		initViewPager();
		searchLayout = (LinearLayout)rootView.findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),GameSearchActivity.class);
				Bundle bundle = new Bundle();
				// This may be null if the user taps before any keyword has been shown.
				bundle.putString("hot_search",hotSearchKeyword);
				bundle.putInt("type_search", GameSearchActivity.TYPE_GAME);
				intent.putExtras(bundle);
				startActivity(intent);
				MobclickAgent.onEvent(getContext(), "GameSearchingClicked");
				getActivity().overridePendingTransition(R.anim.push_top_in,-1);

			}
		});
		
		screenImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dragLayout is only set through setDragLayout; if it was never called, this tap
				// throws a NullPointerException.
				dragLayout.open();
			}
		});
		
	}

	@Override
	protected void initData2() {
	}

	@Override
	protected void onViewClick(View view, int id) {

	}

	@Override
	public void doAfterReConnectNewWork() {
	}

	/**
	 * Changes the page only when it differs from the current one, which avoids a redundant page
	 * change.
	 */
	public void selectPage(int i) {
		if(vPager.getCurrentItem()!=i){
			vPager.setCurrentItem(i);
		}
	}

	/**
	 * Serves the prebuilt fragment instances instead of creating new ones, and takes titles from
	 * the game_find_titles array by position. That array needs at least as many entries as there
	 * are fragments, or getPageTitle throws.
	 */
	public class MyPagerAdapter extends CacheFragmentStatePagerAdapter {
		ArrayList<Fragment> fragments = null;
		private String[] titles = null;
		public MyPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.titles = getResources().getStringArray(R.array.game_find_titles);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int i) {
			// An out-of-range index falls back to the first page instead of throwing.
			return i < fragments.size()?fragments.get(i):fragments.get(0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		protected Fragment createItem(int position) {
			return fragments.get(position);
		}
	}
}
