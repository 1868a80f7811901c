/*
 * Shows the gift hall: a pull-to-refresh list of gifts under a header that holds a hot-gift grid
 * and a search entry. initView2 finds the views and adds the header, and it must run before
 * initData2, which uses listView to attach the adapter and listeners and then starts the first
 * load. Each page is fetched through GetGiftListTask, and the result returns through the
 * LoadCallback methods. The shared field page moves forward on scroll, resets to the first page on
 * resume, refresh, retry or broadcast, and steps back when a load fails. A first-page result
 * rebuilds the hot grid and replaces the rows, while a later page appends only the gifts whose ids
 * are new.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetGiftListTask;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包大厅
 *
 */
public class GiftHallFragment extends BaseFragment implements LoadCallback,
		GiftDetailActivity.RetryCallback,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private final String TAG = GiftHallFragment.class.getSimpleName();

	private PullToRefreshListView listView;
	private GetGiftListTask giftRequest;
	private LinearLayout loadingLayout;
	private GameNoNetworkShow noNetworkView;
	private GiftAdapter adapter;

	private ImageView progressImage;

	private AnimationDrawable progressAnimation;

	/**
	 * Gift most recently passed to openGiftDetail, which is the same instance held by gifts or the
	 * hot list. onActivityResult writes the returned status into it, so the visible row changes
	 * after notifyDataSetChanged.
	 */
	private GiftListItemInfo selectedGift;

	/**
	 * Current page number, starting at firstPage (1). It is incremented before a load-more request
	 * and decremented again if that load fails.
	 */
	private int page;
	private final int firstPage = 1;

	private List<GiftListItemInfo> gifts;

	private Context context;

	private static final String EXTRA_KEY = "key";

	private GridView hotGrid;

	private GiftHallHeaderAdapter headerAdapter;

	private LoginBroadcastReceiver loginReceiver;

	private GiftStatusReceiver statusReceiver;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_gift_hall;
	}

	@Override
	protected void initView2() {
		context = getActivity();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lst_gift_fragment_gift_hall);
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_loading_fragment_gift_hall);
		noNetworkView = (GameNoNetworkShow) rootView
				.findViewById(R.id.no_network_fragment_gift_hall);
		progressImage = (ImageView) rootView
				.findViewById(R.id.img_sina_progress);
		progressAnimation = (AnimationDrawable) progressImage.getDrawable();
		// Retry resets to the first page. hideLoading makes the list visible again, and retry then
		// hides the no-network view when a request can be sent.
		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
			public void reTry() {
				page = firstPage;
				hideLoading();
				retry();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position counts the header views. With one header, position 1 maps
				// to gifts[0], and tapping the header gives -1, which is ignored.
				int realposition = position
						- listView.getRefreshableView().getHeaderViewsCount();
				if (realposition >= gifts.size() || gifts.size() <= 0
						|| realposition < 0) {
					return;
				}
				openGiftDetail(gifts.get(realposition));
			}
		});

		// The header is inflated without a parent and added here, so it is in place before
		// initData2 calls setAdapter.
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.gift_hall_header, null);
		hotGrid = (GridView) headerView
				.findViewById(R.id.gv_hot_gift_hall_header);
		headerView.findViewById(R.id.ll_search_gift_hall_header)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GiftSearchActivity.class);
						context.startActivity(intent);
					}
				});
		listView.getRefreshableView().addHeaderView(headerView);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Registration is guarded by null checks because onResume calls this every time; each receiver
	 * is registered once until unregisterReceivers clears it.
	 */
	private void registerReceivers() {
		if (loginReceiver == null) {
			loginReceiver = new LoginBroadcastReceiver();
			IntentFilter filter = new IntentFilter(
					"com.jalvaza.lewan.account.loginsuccess");
			context.registerReceiver(loginReceiver, filter);
		}
		if (statusReceiver == null) {
			statusReceiver = new GiftStatusReceiver();
			IntentFilter filter = new IntentFilter(
					"gift_status_change");
			context.registerReceiver(statusReceiver, filter);
		}
	}

	/**
	 * The fields are nulled so that a later registerReceivers call creates and registers fresh
	 * receivers.
	 */
	private void unregisterReceivers() {
		if (loginReceiver != null) {
			context.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
		if (statusReceiver != null) {
			context.unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		page = firstPage;
		gifts.clear();
		showLoading();
		retry();
		registerReceivers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}

	@Override
	protected void onViewClick(View view, int position) {

	}

	private InputMethodManager inputMethodManager;

	@Override
	protected void initData2() {
		page = firstPage;
		gifts = new ArrayList<GiftListItemInfo>();
		adapter = new GiftAdapter(context, gifts);
		listView.setAdapter(adapter);
		adapter.setRetryCallback(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnRefreshListener(this);

		giftRequest = new GetGiftListTask();
		giftRequest.setListener(this);
		showLoading();
		retry();
	}

	@Override
	public void retry() {
		// With no network (networkType -1), or before the task exists, no request is sent. The no-network
		// view replaces the list only when nothing is loaded, and onRefreshComplete ends any pull
		// gesture.
		if (AppUrlConfig.networkType == -1 || giftRequest == null) {
			// Undoes the increment made by onLastItemVisible, so the next scroll asks for the same
			// page again: page 3 failing drops back to 2, and the next scroll makes it 3 again.
			if (page > firstPage) {
				page--;
			}
			hideLoading();
			if (gifts.isEmpty()) {
				listView.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.VISIBLE);
			}
			listView.onRefreshComplete();
			return;
		}
		noNetworkView.setVisibility(View.GONE);
		// Passes list type 1, in the same argument slot where GiftListFragment passes its
		// listType, together with the current page.
		giftRequest.execute(1, page);
	}

	@Override
	public void onSuccessLoad(int taskId, Object data) {
		// The pull gesture and the spinner end on every success, whichever task it came from.
		listView.onRefreshComplete();
		hideLoading();
		if (data != null) {
			// Only list task responses are applied here. Failures and exceptions are handled in
			// onFailLoad and onExceptionLoad.
			if (taskId == giftRequest.getTaskId()) {
				GiftListResponse response = (GiftListResponse) data;
				// Only a first-page response rebuilds the hot grid. The click listener captures
				// hotList, so a grid click at position n opens hotList[n].
				if (page == firstPage) {

					// 加载hot
					final List<GiftListItemInfo> hotList = response
							.getHot_list();
					headerAdapter = new GiftHallHeaderAdapter(context, hotList);
					hotGrid.setAdapter(headerAdapter);
					hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							openGiftDetail(hotList.get(position));
						}
					});
				}
				// An isContinue value of 1 means more pages exist and shows the load-more view;
				// any other value marks the list as full.
				if (response.getIsContinue() == 1) {
					listView.showLoadMoreView();
				} else {
					listView.notifyLoadFullData();
				}
				// Rows are cleared only once the first page has arrived, so the old rows stay
				// visible during a refresh.
				if (page == firstPage) {
					gifts.clear();
				}

				// Skips incoming gifts whose id already appears in the list. If the rows hold ids
				// A and B and the next page returns B and C, only C is appended.
				for (GiftListItemInfo giftResponse : response.getData()) {
					boolean isTheSame = false;
					for (GiftListItemInfo info : gifts) {
						if (info.getId().equals(giftResponse.getId())) {
							isTheSame = true;
						}
					}
					if (!isTheSame) {
						gifts.add(giftResponse);
					}

				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailLoad(int taskId, int result, String msg) {
		handleLoadError();
	}

	@Override
	public void onExceptionLoad(int taskId, Exception e) {
		handleLoadError();
	}

	/**
	 * Shared by the fail and exception callbacks, whatever the task. Loaded rows stay on screen,
	 * and the no-network view appears only when the list is empty.
	 */
	private void handleLoadError() {
		listView.onRefreshComplete();
		hideLoading();
		if (page > firstPage) {
			page--;
		}
		if (gifts.isEmpty()) {
			listView.setVisibility(View.GONE);
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPreLoad(int taskId) {

	}

	/**
	 * Opens the detail screen with request code 1, which onActivityResult checks, and records
	 * which gift was opened.
	 */
	private void openGiftDetail(GiftListItemInfo giftInfo) {
		Intent intent = new Intent(context, GiftDetailActivity.class);
		intent.putExtra("extras_gift", giftInfo);
		startActivityForResult(intent, 1);
		selectedGift = giftInfo;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				GiftListItemInfo info = (GiftListItemInfo) data
						.getSerializableExtra("extras_gift");
				selectedGift.setCard_status(info.getCard_status());
				selectedGift.setUser_code(info.getUser_code());
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		// page advances before the request is sent; retry and handleLoadError step it back if the
		// page can't be loaded.
		page++;
		retry();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The load-more view is hidden before the first page is requested again; onSuccessLoad
		// then shows it or marks the list full, based on isContinue.
		page = firstPage;
		listView.hideLoadMoreView();
		retry();
	}

	/**
	 * 停止动画
	 */
	private void hideLoading() {
		progressAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * The list is set to INVISIBLE rather than GONE, so it keeps its place in the layout while the
	 * spinner runs.
	 */
	private void showLoading() {
		progressAnimation.start();
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void doAfterReConnectNewWork() {
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	public class LoginBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.jalvaza.lewan.account.loginsuccess")) {
				// Reloads the first page without clearing rows, so the current rows stay until the
				// response replaces them.
				page = firstPage;
				retry();
			}
		}
	}

	private class GiftStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("gift_status_change")) {
				// Unlike the login receiver, this clears the rows and shows the spinner before the
				// full reload.
				page = firstPage;
				gifts.clear();
				showLoading();
				retry();
			}
		}
	}
}
