/*
 * Shows a paged list of topics, two per row, under a carousel of featured topics, and opens
 * TopicDetailActivity when one is tapped. initView2 builds the list, the loading animation and the
 * header. initData2 creates both requests and the topicList and headerTopicList that the two
 * adapters share by reference, then starts the carousel and loads page 1. Only responses to
 * topicRequest are applied: on page 1 they replace both lists, with the header part feeding the
 * carousel, and later pages append to topicList. Reaching the last row loads the next page, and
 * pull-to-refresh goes back to page 1.
 */
package com.jalvaza.lewan.lib.resource.topic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.HttpLoadListener;
import com.jalvaza.lewan.lib.common.http.request.TopicHeaderRequest;
import com.jalvaza.lewan.lib.common.http.request.TopicListRequest;
import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CarouselViewPager;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.resource.dao.TopicInfo;
import com.jalvaza.lewan.lib.resource.main.ZoomOutPagerTransformer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends BaseFragment implements HttpLoadListener,
		TopicListAdapter.OnTopicClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "TopicFragment";
	private PullToRefreshListView listView;
	private TopicListAdapter adapter;
	private GameNoNetworkShow noNetworkView;
	private ImageView progressImage;
	private AnimationDrawable progressAnimation;
	private LinearLayout loadingLayout;
	/**
	 * 分页
	 */
	private int page = 1;
	private CarouselViewPager carouselViewPager;
	private MyViewPagerAdapter pagerAdapter;
	private ArrayList<TopicInfo> topicList;
	private ArrayList<TopicInfo> headerTopicList;
	private List<ImageView> pageViews;
	private TopicListRequest topicRequest;
	private TopicHeaderRequest headerRequest;
	/**
	 * Copied from the response's isContinue; 1 means another page exists.
	 */
	private int hasMore;

	private View headerView;

	private ViewPager viewPager;

	public TopicFragment() {
		
	}
	/**
	 * When the system recreates the fragment it uses the no-argument constructor, which leaves
	 * viewPager null.
	 */
	@SuppressLint("ValidFragment") 
	public TopicFragment(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void onSuccessLoad(int taskId, Object result) {
		
		// Ends the pull-to-refresh spinner for every outcome, including results of other tasks.
		listView.onRefreshComplete();
		if (result != null) {
			// 游戏列表

			if (taskId == topicRequest.getTaskId()) {
				TopicListResponse response = (TopicListResponse) result;
				// With isContinue 1 the load-more footer appears; any other value marks the list
				// as fully loaded.
				hasMore = response.getIsContinue();
				if (hasMore == 1){
					listView.showLoadMoreView();
				} else{
					listView.notifyLoadFullData();
					
				}
					
				// Page 1 comes from the first load or a refresh, so both lists are cleared before
				// new data goes in, and the carousel takes its topics from this response's header
				// rather than from headerRequest.
				if (page == 1) {
					topicList.clear();
					headerTopicList.clear();
					headerTopicList.addAll(response.getHeader());
					pagerAdapter.notifyDataSetChanged();
					// A single page needs no footer at all.
					if(hasMore != 1){
						listView.hideLoadMoreView();
					}
					
				}
				topicList.addAll(response.getData());
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				hideLoading();
			}
		} else {
			// A null result of any task, headerRequest included, shows the load error toast.
			ToastUtil2.showErrorToast(
					BSApplication.mContext,
					R.string.str_game_detail_load_error);
		}
		
	}
	
	
	@Override
	public void onFailLoad(int taskId, int errorCode, String errorMsg) {
		listView.onRefreshComplete();
		hideLoading();
	}

	@Override
	public void onExceptionLoad(int taskId, Exception e) {
		listView.onRefreshComplete();
		hideLoading();
	}

	@Override
	public int getLayoutId() {

		return R.layout.gamelist_fragment_layout;
	}

	@Override
	protected void initView2() {
		
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lst_game);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
		progressImage = (ImageView) rootView
				.findViewById(R.id.img_sina_progress);
		// The progress image's drawable must be an AnimationDrawable, which showLoading and
		// hideLoading start and stop.
		progressAnimation = (AnimationDrawable) progressImage.getDrawable();
		
		noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.game_list_no_network_view);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.game_find_special_subject_header, null);
		listView.getRefreshableView().addHeaderView(headerView);
		carouselViewPager = (CarouselViewPager) headerView
				.findViewById(R.id.childviewpager);
		// Gap of 10 dp between carousel pages, converted to pixels.
		int pageMargin = DensityUtil.dpToPx(
				getContext(), 10.0F);
		carouselViewPager.setPageTransformer(false, new ZoomOutPagerTransformer());
		carouselViewPager.setPageMargin(pageMargin);
		showLoading();
		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
			@Override
			public void reTry() {
				// Retries only with a connection and after initData2 has created the request;
				// otherwise a tip is shown and the no-network view stays.
				if (AppUrlConfig.networkType != -1
						&& topicRequest != null) {
					showLoading();
					loadTopics();
					loadHeaderTopics();
					noNetworkView.setVisibility(View.GONE);
				}else{
					ToastUtil2.showTip(
							BSApplication.mContext,
							R.string.str_game_cant_connect);
				}
			}
		});
		
		pageViews = new ArrayList<ImageView>();
	}

	@Override
	protected void initData2() {
		topicRequest = new TopicListRequest();
		topicRequest.setListener(this);
		headerRequest = new TopicHeaderRequest();
		headerRequest.setListener(this);
		topicList = new ArrayList<TopicInfo>();
		headerTopicList = new ArrayList<TopicInfo>();
		adapter = new TopicListAdapter(getActivity(), topicList);
		adapter.setTopicOnItemOnClickListener(this);
		listView.setAdapter(adapter);
		
		pagerAdapter = new MyViewPagerAdapter(headerTopicList);
		carouselViewPager.setAdapter(pagerAdapter);
		// Carousel interval of 6000 ms; the carousel is stopped and restarted around each refresh.
		carouselViewPager.setTime(6000L);
		carouselViewPager.start();
		loadTopics();
		loadHeaderTopics();
	}

	@Override
	protected void onViewClick(View v, int id) {
	
	}

	@Override
	public void doAfterReConnectNewWork() {
		
	}

	/**
	 * 隐藏/显示进度条的时候url进度条画面 需要调用
	 */
	private void hideLoading() {
		// Stops the frame animation while it is hidden, and shows the list again after showLoading
		// had made it INVISIBLE.
		progressAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		
		loadingLayout.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the list's layout space while the loading layout covers
		// it.
		listView.setVisibility(View.INVISIBLE);
		progressAnimation.start();
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void onLastItemVisible() {
		// Advances the page before loading; when offline, page stays unchanged and only a tip is
		// shown.
		if (AppUrlConfig.networkType != -1) {
			page++;
			loadTopics();
		}else{
			ToastUtil2.showTip(
					BSApplication.mContext,
					R.string.str_game_cant_connect);
		}
	}

	@Override
	public void onPreLoad(int taskId) {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging so onSuccessLoad replaces the lists; only the list request is repeated,
		// since page 1 already carries the header topics.
		page = 1;
		hasMore = 1;
		listView.hideLoadMoreView();
		if(carouselViewPager != null){
			carouselViewPager.stop();
		}
		loadTopics();
		if(carouselViewPager != null){
			carouselViewPager.start();
		}
	}
	
	/**
	 * When offline, or before initData2 has run, the current rows stay and the no-network view
	 * appears only if nothing is loaded; the refresh spinner is ended either way.
	 */
	private void loadTopics(){
		if (AppUrlConfig.networkType != -1
				&& topicRequest != null) {
			noNetworkView.setVisibility(View.GONE);
			topicRequest.execute(page);
		}else{
			hideLoading();
			if(topicList.isEmpty()){
				listView.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.VISIBLE);
			}
			
			listView.onRefreshComplete();
		}
	}
	private void loadHeaderTopics(){
		if (AppUrlConfig.networkType != -1) {
			headerRequest.execute();
		}
	}
	@Override
	public void onResume() {
		MobclickAgent.onResume(BSApplication.mContext);
		MobclickAgent.onPageStart("TopicFragment");
		super.onResume();
	}

	//头部轮播viewpager
	public class MyViewPagerAdapter extends PagerAdapter {// viewpage使用适配器
		/**
		 * Same list object as headerTopicList, so the clear and addAll in onSuccessLoad, followed
		 * by notifyDataSetChanged, change what the carousel shows.
		 */
		public List<TopicInfo> topics;

		/**
		 * @param topics
		 *            数据源
		 */
		public MyViewPagerAdapter(List<TopicInfo> topics) {
			this.topics = topics;

		}

		@Override
		public int getCount() {
			return topics.size();

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View page = (View) object;
			container.removeView(page);
			// Keeps pageViews in step with the pages currently attached.
			pageViews.remove(page.findViewById(R.id.iv));

		}

		@Override
		public int getItemPosition(Object object) {

			// The default reports POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
			// and only the count changes.
			return super.getItemPosition(object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.game_find_special_subject_viewpager_item, null);
			ImageView picture = (ImageView) view.findViewById(R.id.iv);
			pageViews.add(picture);
			TopicInfo resource = topics.get(position);
			
			String pictureUrl = resource.getPic_url();
			ImageLoader.loadWithOptions(picture, ImageOptions.forType(1), pictureUrl);
			TextView textView = (TextView)view.findViewById(R.id.tv_name);
			textView.setText(resource.getName());
			container.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the topic when the page is clicked, not when it is built, so it
					// reflects the list at click time.
					TopicInfo item = topics.get(position);
					Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
					intent.putExtra("extra_object", item);
					startActivity(intent);
				}
			});
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// matches it.
			return view == object;

		}
	}
	

	@Override
	public void onTopicClick(int position) {
		// position is the flat index into topicList that TopicListAdapter reports, not a list row;
		// the request code is 100.
		TopicInfo info = topicList.get(position);
		Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
		intent.putExtra("extra_object", info);
		startActivityForResult(intent,100);
		
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPause(BSApplication.mContext);
		MobclickAgent.onPageEnd("TopicFragment");
		super.onPause();
	}
}
