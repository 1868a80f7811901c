/*
 * Builds an information screen with three parts: a tabbed pager of article-list pages, a header
 * carousel of head articles, and a search bar whose hint cycles through hot keywords. initView2
 * finds the views and wires the retry, search, download and drawer buttons. initData2 then picks
 * which tabs to show and starts two loads whose results come back through the LoadCallback
 * methods, told apart by task id. The article result fills the carousel. The keyword result starts
 * a pool-thread loop that posts one keyword every 3 seconds to a main-thread Handler. The shared
 * keepRolling flag drives both and is cleared in onDestroyView.
 */
package com.jalvaza.lewan.lib.information.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.http.request.GetInformationListTask;
import com.jalvaza.lewan.lib.common.http.request.HotKeywordsRequest;
import com.jalvaza.lewan.lib.common.http.response.HotKeywordsResponse;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.view.CarouselViewPager;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.common.view.indicator.PageIndicator;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.dao.KeywordInfo;
import com.jalvaza.lewan.lib.resource.HepaiHelper;
import com.jalvaza.lewan.lib.search.GameSearchActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Game_InformationFragment extends BaseFragment implements LoadCallback {

	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	/**
	 * Pages in tab order; the order must match the tab title array given to the adapter, and
	 * getCurrentFragment indexes into it by pager position.
	 */
	private List<Fragment> fragments;
	private InformationListFragment guideFragment;
	private InformationListFragment eventFragment;
	private InformationListFragment strategyFragment;
	private InformationListFragment newsFragment;
	private InformationListFragment videoFragment;
	/**
	 * Set in initData2, so toasts, clicks and the header adapter that use it only work after that
	 * call.
	 */
	private Context activity;
	private DragLayout dragLayout;

	/**
	 * Stays null until initData2 runs; loadInfoList and the retry listener test for null before
	 * using it.
	 */
	private GetInformationListTask infoListLoader;
	/**
	 * Kept so the carousel page listener can look up the title for whichever page is selected.
	 */
	private ArrayList<InformationInfo> headInfos;

	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;//显示加载的动画
	private GameNoNetworkShow noNetworkView;

	private int pageSize;
	private CarouselViewPager headerCarousel;
	private PageIndicator headerIndicator;
	private TextView headerTitle;
	private RelativeLayout headerBottom;


	private HotKeywordsRequest keywordLoader;
	private ArrayList<KeywordInfo> hotKeywords;
	private final static int MSG_KEYWORD = 1;
	private TextView searchText;
	/**
	 * Sent to the search screen as "hot_search"; it is null until the first keyword is shown and
	 * empty when the shown keyword matches the search button text.
	 */
	private String searchKeyword;
	/**
	 * Volatile because the main thread writes it while the keyword loop on a pool thread reads it.
	 */
	private volatile boolean keepRolling;

	private LinearLayout searchLayout;
	private final String pageName = Game_InformationFragment.class.getSimpleName();
	private DownloadBadgeButton downloadButton;

	@Override
	public int getLayoutId() {
		return R.layout.game_information;
	}

	@Override
	protected void initView2() {
		viewPager = (ViewPager) findView(R.id.pager);
		tabLayout = (SlidingTabLayout) findView(R.id.sliding_tabs);
		tabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
		//设置滑动下标
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
		tabLayout.setCustomIndicatorCorner(DensityUtil.dip2px(getContext(), 1.0F));

		tabLayout.setDistributeEvenly(true);
		searchText = (TextView) findView(R.id.tv_search);

		headerCarousel = (CarouselViewPager) findView(R.id.vp_information_header);
		headerIndicator = (PageIndicator) findView(R.id.indicator);
		headerTitle = (TextView) findView(R.id.tv_header_title);
		headerBottom = (RelativeLayout) findView(R.id.rl_header_bottom);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
		loadingImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
		// The image's drawable must be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.information_list_no_network_view);

		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
			@Override
			public void reTry() {
				// Uses the same offline test as loadInfoList, but when offline it leaves the error
				// view showing and only toasts; otherwise it hides the error view, shows the
				// spinner and reloads.
				if (AppUrlConfig.networkType == -1 || infoListLoader == null) {
					ToastUtil2.showLong(activity, R.string.str_game_cant_connect);
				} else {
					noNetworkView.setVisibility(View.GONE);
					showLoading();
					loadInfoList();
				}
			}
		});
		//下载管理按钮
		downloadButton = (DownloadBadgeButton) rootView.findViewById(R.id.btn_download_badge);
		// INVISIBLE rather than GONE keeps the button's space in the title bar, so the layout does
		// not shift.
		downloadButton.setVisibility(HepaiHelper.shouldShowHepai(getActivity()) ? View.VISIBLE : View.INVISIBLE);
		rootView.findViewById(R.id.iv_left_screen_game_find).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// dragLayout comes only from setDragLayout, so the owner must call that before the
				// user can tap this icon.
				dragLayout.open();
			}
		});

		initClickListeners();
		//碎片页标题栏
		rootView.findViewById(R.id.information_tittle_root).setVisibility(HepaiHelper.getHepaiVisibility(getContext()));
	}

	/**
	 * Supplies the drawer that the left title-bar icon opens.
	 */
	public void setDragLayout(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

	private void initClickListeners() {
		searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GameSearchActivity.class);
				Bundle bundle = new Bundle();
				// The keyword may be null or empty here if no rotation message has been handled
				// yet.
				bundle.putString("hot_search", searchKeyword);
				bundle.putInt("type_search", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_top_in, -1);
				MobclickAgent.onEvent(activity, "ArticleSearchingClicked");//友盟统计
			}
		});

		//跳转至下载管理
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(activity, Game_DownLoadActivity.class).putExtra("jump2management", 2));
				MobclickAgent.onEvent(activity, "GameDownloadManagerClicked");

			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Each time the fragment is shown again, the status bar is reset to dark icons on the
			// theme color.
			ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.main_theme_color).init();
		}
	}

	@Override
	protected void initData2() {
		activity = getActivity();
		pageSize = 10;

		fragments = new ArrayList<Fragment>();
		hotKeywords = new ArrayList<KeywordInfo>();

		// All five pages are built, but only those added below reach the pager; the rest stay
		// unattached.
		newsFragment = new InformationListFragment(10);
		guideFragment = new InformationListFragment(6);
		eventFragment = new InformationListFragment(1);
		strategyFragment = new InformationListFragment(4);
		videoFragment = new InformationListFragment(13);

		// Four layouts are possible. The full set has five tabs. The extra list has three tabs in
		// CS/SC models and two otherwise. The default has three. Each title array must have as
		// many entries as the list it pairs with.
		if (HepaiHelper.shouldShowHepai(getContext())) {
			fragments.add(newsFragment);
			fragments.add(guideFragment);
			fragments.add(eventFragment);
			fragments.add(strategyFragment);
			fragments.add(videoFragment);
			PagerAdapter adapter = new PagerAdapter(activity, getChildFragmentManager(), fragments, R.array.information_list_tab);
			viewPager.setAdapter(adapter);

		} else if (HepaiHelper.isInExtraList()){
			if (HepaiHelper.isCsOrScModel()){
				fragments.add(newsFragment);
				fragments.add(eventFragment);
				fragments.add(strategyFragment);
				PagerAdapter adapter = new PagerAdapter(activity, getChildFragmentManager(), fragments, R.array.information_list_tab_vivo);
				viewPager.setAdapter(adapter);
			}else {
				fragments.add(newsFragment);
				fragments.add(strategyFragment);
				PagerAdapter adapter = new PagerAdapter(activity, getChildFragmentManager(), fragments, R.array.information_list_tab3);
				viewPager.setAdapter(adapter);
			}

		}else {
			fragments.add(newsFragment);
			fragments.add(guideFragment);
			fragments.add(strategyFragment);
			PagerAdapter adapter = new PagerAdapter(activity, getChildFragmentManager(), fragments, R.array.information_list_tab2);
			viewPager.setAdapter(adapter);
		}

		// Size minus one keeps every page alive while swiping, e.g. five tabs give a limit of 4
		// and two tabs a limit of 1.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		viewPager.setCurrentItem(0);
		tabLayout.setViewPager(viewPager);




		// The loaders are created here, after initView2. The info list (the header's head articles)
		// and the keywords load now; the retry button loads the info list again.
		infoListLoader = new GetInformationListTask();
		infoListLoader.setListener(this);

		keywordLoader = new HotKeywordsRequest();
		keywordLoader.setListener(this);

		// Both requests run at once, so their callbacks may arrive in either order.
		loadInfoList();
		loadHotKeywords();
	}


	private void loadInfoList() {
		// A networkType of -1 is treated as offline; showContent then clears any spinner even
		// though nothing was requested.
		if (AppUrlConfig.networkType == -1 || infoListLoader == null) {
			showContent();
			ToastUtil2.showLong(activity, R.string.str_game_cant_connect);
		} else {
			noNetworkView.setVisibility(View.GONE);
			infoListLoader.execute(pageSize);
		}

	}


	private void loadHotKeywords() {
		// There is no null check here, unlike loadInfoList, so this must only run after
		// keywordLoader is created.
		keywordLoader.execute();
	}

	/**
	 * Reverses showLoading: it stops the animation and shows the pager, tabs and carousel again.
	 */
	private void showContent() {
		loadingAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.VISIBLE);
		headerCarousel.setVisibility(View.VISIBLE);

	}

	/**
	 * Hides the content views so that only the animated loading layout is visible.
	 */
	private void showLoading() {

		viewPager.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);
		headerCarousel.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnimation.start();
	}

	@Override
	public void onSuccessLoad(int taskId, Object data) {
		// Runs for either task, so a keyword response arriving first also hides the spinner.
		showContent();
		if (data != null) {
			// Routes by comparing the id with each loader's task id; a null payload from either
			// task only shows a load-error toast.
			if (taskId == infoListLoader.getTaskId()) {
				headInfos = ((InformationListResponse) data).getHead();
				bindHeader(headInfos);
			} else if (taskId == keywordLoader.getTaskId()) {
				HotKeywordsResponse response = (HotKeywordsResponse) data;
				// Appends to the same list the rotation thread reads by index.
				hotKeywords.addAll(response.getData());
				startKeywordRotation();
			}
		} else {
			ToastUtil2.showShort(activity, R.string.str_game_detail_load_error);
		}
	}

	@Override
	public void onFailLoad(int taskId, int errorCode, String failInfo) {
		// Failure only ends the loading state; the no-network view is not shown here.
		showContent();

	}

	@Override
	public void onExceptionLoad(int taskId, Exception e) {
		// Exceptions are handled like failures: the content views come back and nothing else
		// changes.
		showContent();

	}

	@Override
	public void doAfterReConnectNewWork() {

	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void onPreLoad(int taskId) {

	}

	/**
	 * Shows the articles in an auto-advancing carousel at 6000 ms per page with a synced
	 * indicator. With an empty list, the title is left unchanged but the bottom bar is still
	 * shown.
	 */
	private void bindHeader(List<InformationInfo> infos) {
		InformationHeaderAdapter adapter = new InformationHeaderAdapter(infos);
		headerCarousel.setAdapter(adapter);
		headerCarousel.setTime(6000L);
		headerIndicator.setViewPager(headerCarousel);
		headerIndicator.notifyDataSetChanged();
		headerCarousel.start();
		headerBottom.setVisibility(View.VISIBLE);
		if (infos.size() > 0) {
			headerTitle.setText(infos.get(0).getTitle());
		}
		headerCarousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				headerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				headerIndicator.onPageSelected(position);
				// Reads headInfos rather than the infos parameter; the two are the same list when
				// called from onSuccessLoad.
				headerTitle.setText(headInfos.get(position).getTitle());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				headerIndicator.onPageScrollStateChanged(state);
			}
		});
	}

	/**
	 * Builds one ImageView per article up front and reuses it. instantiateItem attaches the view
	 * at a position and destroyItem detaches it, so no view is ever rebuilt.
	 */
	class InformationHeaderAdapter extends android.support.v4.view.PagerAdapter {

		private List<ImageView> views;
		private List<InformationInfo> infos;

		public InformationHeaderAdapter(List<InformationInfo> infos) {
			this.infos = infos;
			views = new ArrayList<ImageView>();

			int headHeight = DensityUtil.dip2px(activity, 160.0F);

			for (final InformationInfo info : infos) {
				ImageView view = new ImageView(activity);
				views.add(view);
				view.setMinimumHeight(headHeight);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getContext(), "OnclickInfoAd");
						Intent intent = new Intent(activity, ArticleWebViewActivity.class);
						// The article id passes to the web view screen under "resource_id".
						intent.putExtra("resource_id", info.getId());
						activity.startActivity(intent);
					}
				});
				// Images are requested when the adapter is built, not when each page first comes
				// on screen.
				ImageLoader.loadWithType(view, info.getPic_url(), 1);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = views.get(position);
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			// Matches views.size(), since the constructor adds exactly one view per article.
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, as returned by instantiateItem.
			return view == object;
		}

	}

	/**
	 * Loops over the list, sleeping 3 s before posting each keyword. With keywords A, B and C, A
	 * posts at 3 s, B at 6 s, C at 9 s, then A again at 12 s. An interrupt is logged, and the
	 * outer loop restarts while the flag is still set.
	 */
	public void startKeywordRotation() {
		keepRolling = true;
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				while (keepRolling) {
					try {
						for (int i = 0; keepRolling && i < hotKeywords.size(); i++) {
							Thread.sleep(3000);
							Message msg = new Message();
							msg.what = MSG_KEYWORD;
							msg.obj = hotKeywords.get(i);
							keywordHandler.sendMessage(msg);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Created with the fragment, so it handles messages on that thread's looper and can touch the
	 * search TextView.
	 */
	private Handler keywordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checking keepRolling drops messages that were already queued when rotation stopped.
			if (msg.what == MSG_KEYWORD && keepRolling) {
				searchText.setText(activity.getString(R.string.search_title_name,
						((KeywordInfo) msg.obj).getKeyword()));
				// When the keyword object's string form equals the main_booksearch_btn text,
				// searchKeyword becomes empty instead of that keyword.
				if (!msg.obj.toString().equals(activity.getString(R.string.main_booksearch_btn))) {
					searchKeyword = ((KeywordInfo) msg.obj).getKeyword();
				} else {
					searchKeyword = "";
				}
			}
		}
	};

	@Override
	protected void onViewClick(View v, int viewId) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to whichever tab page is showing; fragments must already be built by
		// initData2.
		getCurrentFragment().onActivityResult(requestCode, resultCode, data);
	}

	public Fragment getCurrentFragment() {
		return fragments.get(viewPager.getCurrentItem());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Page tracking uses pageName and pairs with the onPageEnd call in onPause.
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onDestroyView() {
		// Clears the flag first so the loop exits after its current sleep, then drops queued
		// keyword messages before the view is torn down.
		keepRolling = false;
		keywordHandler.removeMessages(MSG_KEYWORD);
		super.onDestroyView();
	}
}
