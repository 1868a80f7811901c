/*
 * Shows a reusable, paged gift list whose request kind comes from listType, given in the
 * constructor. Optional header and footer views must be set before initView2 adds them, and
 * setGiftType must be called before initData2 to enable deleting by long press. loadGifts sends
 * GetGiftListTask(listType, page), and onSuccessLoad replaces the rows for page 1 or appends them
 * for later pages. A long press sends a delete request and removes the row at once; for listType 7
 * it also sends a reservation request, and the response to that request replaces the row with the
 * matching reservation id. Three tasks share the LoadCallback methods, and each result is told
 * apart by its task id.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.request.GetGiftListTask;
import com.jalvaza.lewan.lib.common.http.request.ReceiveGiftRequest;
import com.jalvaza.lewan.lib.common.http.request.TwoArgRequest;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

/**
 * The lint check is suppressed because of the non-default constructor. When the system re-creates
 * this fragment through the no-arg constructor, listType stays 0.
 */
@SuppressLint("ValidFragment")
public class GiftListFragment extends BaseFragment implements LoadCallback,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView listView;
	private BaseRequest giftRequest;
	private TwoArgRequest deleteRequest;
	private ReceiveGiftRequest reservationRequest;
	private LinearLayout loadingLayout;
	private GameNoNetworkShow noNetworkView;
	private GiftAdapter adapter;

	private ImageView progressImage;

	private AnimationDrawable progressAnimation;

	private LinkedList<GiftListItemInfo> gifts;

	private int page;

	private Context context;

	/**
	 * Sent as the first request argument. A value of 6 sets the adapter status to 1, and 7 adds a
	 * reservation request on long press.
	 */
	private int listType;

	/**
	 * Both fields are set only by setGiftType.
	 */
	private boolean longClickEnabled;
	private int giftType;

	private LoginBroadcastReceiver loginReceiver;

	private GiftControlReceiver controlReceiver;
	private LinearLayout noDataLayout;
	private View headerView;
	private View footerView;
	private int nextPage;

	public GiftListFragment() {
		super();
	}

	public GiftListFragment(int listType) {
		super();
		this.listType = listType;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_gift_list;
	}

	/**
	 * Takes effect only if called before initView2, the only place where header and footer are
	 * added.
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	/**
	 * Needs listView, so it must be called after initView2.
	 */
	public void setMode(PullToRefreshBase.Mode mode) {
		listView.setMode(mode);
	}

	@Override
	protected void initView2() {
		context = getActivity();
		noDataLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_no_data_fragment_gift_list);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lst_gift_fragment_gift_list);
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_loading_fragment_gift_list);
		noNetworkView = (GameNoNetworkShow) rootView
				.findViewById(R.id.no_network_fragment_gift_list);
		progressImage = (ImageView) rootView
				.findViewById(R.id.img_sina_progress);
		progressAnimation = (AnimationDrawable) progressImage.getDrawable();
		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
			public void reTry() {
				page = 1;
				// showLoading runs before loadGifts, so the list stays invisible until a callback
				// calls hideLoading.
				showLoading();
				loadGifts();
			}
		});
		if (headerView != null) {
			listView.getRefreshableView().addHeaderView(headerView);
		}
		if (footerView != null) {
			listView.getRefreshableView().addFooterView(footerView);
		}
	}

	@Override
	protected void onViewClick(View view, int position) {

	}

	@Override
	protected void initData2() {
		page = 1;
		gifts = new LinkedList<GiftListItemInfo>();
		adapter = new GiftAdapter(context, gifts);
		if (listType == 6) {
			adapter.setStatus(1);
		}
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int realposition = position
						- listView.getRefreshableView().getHeaderViewsCount();
				// Subtracts the header count: with one header, position 2 maps to gifts[1]. Header
				// taps give a negative index and are ignored.
				if (realposition >= gifts.size() || gifts.size() <= 0
						|| realposition < 0) {
					return;
				}
				openGiftDetail(gifts.get(realposition));
			}
		});
		giftRequest = new GetGiftListTask();
		giftRequest.setListener(this);

		reservationRequest = new ReceiveGiftRequest();
		reservationRequest.setListener(this);
		// Long-press delete is wired only when setGiftType ran before this method.
		if (longClickEnabled) {
			deleteRequest = new TwoArgRequest();
			deleteRequest.setListener(this);
			listView.getRefreshableView().setOnItemLongClickListener(
					new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A long press on the footer is ignored.
							if (view == footerView) {
								return false;
							}
							int index = position
									- listView.getRefreshableView()
											.getHeaderViewsCount();
							if (index < 0) {
								return false;
							}
							GiftListItemInfo info = gifts.get(index);
							// The row is removed locally right away, without waiting for the
							// response; the delete response only shows a toast.
							deleteRequest.execute(giftType, info.getRecord_id());
							gifts.remove(index);
							adapter.notifyDataSetChanged();

							if (listType == 7) {
								// Sends the reservation id of the row just removed.
								reservationRequest.execute(info
										.getReservation_id());
							}
							return false;
						}
					});
		}
	}

	/**
	 * Uses plain startActivity, with no result handling; the list is refreshed through the reload
	 * in onResume instead.
	 */
	private void openGiftDetail(GiftListItemInfo giftInfo) {
		Intent intent = new Intent(context, GiftDetailActivity.class);
		intent.putExtra("extras_gift", giftInfo);
		startActivity(intent);
	}

	private void loadGifts() {
		// Hides the spinner layout at once; the list stays invisible after showLoading until a
		// callback calls hideLoading.
		loadingLayout.setVisibility(View.GONE);
		// With no network (networkType -1), no request is sent. The no-network view replaces the list only
		// when nothing is loaded.
		if (AppUrlConfig.networkType == -1) {
			// Undoes the increment from onLastItemVisible so the same page is asked for again.
			if (page > 1) {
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
		if (giftRequest == null) {
			return;
		}
		noNetworkView.setVisibility(View.GONE);
		// Passes this fragment's listType together with the current page.
		giftRequest.execute(listType, page);
	}

	@Override
	public void onResume() {
		// Every resume reloads from page 1, which replaces the rows. If nothing is loaded, page resets to 1, the
		// load-more view is hidden and the load runs again from the first page.
		super.onResume();
		page = 1;
		showLoading();
		loadGifts();
		if (gifts.isEmpty()) {
			page = 1;
			nextPage = 1;
			listView.hideLoadMoreView();
			showLoading();
			loadGifts();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		registerReceivers();
	}

	/**
	 * Guarded by null checks because onResume calls this every time. controlReceiver listens only
	 * for the "gift_contral" action.
	 */
	private void registerReceivers() {
		if (loginReceiver == null) {
			loginReceiver = new LoginBroadcastReceiver();
			IntentFilter filter = new IntentFilter(
					"com.jalvaza.lewan.account.loginsuccess");
			context.registerReceiver(loginReceiver, filter);
		}
		if (controlReceiver == null) {
			controlReceiver = new GiftControlReceiver();
			IntentFilter filter = new IntentFilter(
					"gift_contral");
			context.registerReceiver(controlReceiver, filter);
		}
	}

	private void unregisterReceivers() {
		if (loginReceiver != null) {
			context.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
		if (controlReceiver != null) {
			context.unregisterReceiver(controlReceiver);
			controlReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		// Receivers are unregistered before super.onDestroy runs.
		unregisterReceivers();
		super.onDestroy();
	}

	/**
	 * 停止动画
	 */
	private void hideLoading() {
		progressAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		progressAnimation.start();
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLastItemVisible() {
		// page advances first; loadGifts or the failure callbacks step it back if the load doesn't
		// succeed.
		page++;
		loadGifts();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1 and hides the load-more view before reloading.
		nextPage = 1;
		page = 1;
		listView.hideLoadMoreView();
		loadGifts();
	}

	@Override
	public void onSuccessLoad(int taskId, Object data) {
		hideLoading();
		listView.onRefreshComplete();
		if (data != null) {
			// The list, delete and reservation tasks all report here and are told apart by task
			// id.
			if (taskId == giftRequest.getTaskId()) {
				GiftListResponse response = (GiftListResponse) data;
				if (page == 1) {
					gifts.clear();
				}
				// Rows are appended as they come, with no check for duplicates.
				gifts.addAll(response.getData());
				if (response.getIsContinue() == 1) {
					listView.showLoadMoreView();
				} else {
					listView.notifyLoadFullData();
				}
				adapter.notifyDataSetChanged();
			} else if (taskId == deleteRequest.getTaskId()) {
				ReceiveGiftResponse response = (ReceiveGiftResponse) data;
				ToastUtil2.showToast(context, response.getMessage());
			} else if (taskId == reservationRequest.getTaskId()) {
				ReceiveGiftResponse response = (ReceiveGiftResponse) data;
				GiftListItemInfo info = response.getData();
				// Puts the returned gift at the index of the row with the same reservation id. The
				// break right after the change stops the loop before the modified LinkedList is
				// iterated again.
				for (GiftListItemInfo giftListItem : gifts) {
					if (giftListItem.getReservation_id().equals(
							info.getReservation_id())) {
						int index = gifts.indexOf(giftListItem);
						gifts.remove(index);
						gifts.add(index, info);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
			// Runs after any non-null result, so a delete that empties the list shows the no-data
			// layout.
			updateEmptyState();
		} else {
			// A null result shows a load-error toast and leaves the rows unchanged.
			ToastUtil2.showToastRes(context, R.string.str_game_detail_load_error);
		}
	}

	private void updateEmptyState() {
		// Shows the no-data layout in place of the list when there are no rows, and the list
		// otherwise.
		if (gifts.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}

	}

	public void setGiftType(int type) {
		// Also turns on long-press delete, which initData2 sets up only if this ran first.
		this.giftType = type;
		this.longClickEnabled = true;
	}

	@Override
	public void doAfterReConnectNewWork() {
	}

	@Override
	public void onFailLoad(int taskId, int result, String msg) {
		hideLoading();
		listView.onRefreshComplete();
		// Only a failed list load steps page back; failed delete or reservation requests leave it
		// alone.
		if (taskId == giftRequest.getTaskId() && page > 1) {
			page--;
		}
		updateEmptyState();
	}

	@Override
	public void onExceptionLoad(int taskId, Exception e) {
		hideLoading();
		listView.onRefreshComplete();
		if (taskId == giftRequest.getTaskId() && page > 1) {
			page--;
		}
		updateEmptyState();
	}

	@Override
	public void onPreLoad(int taskId) {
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
				// Reloads the first page; the rows are replaced once the response arrives.
				page = 1;
				loadGifts();
			}
		}
	}

	private class GiftControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("gift_status_change")) // 礼包状态发生改变
			{
			} else if (action.equals("gift_contral"))
			{
				// Reloads the first page when a "gift_contral" broadcast arrives, the action this
				// receiver is registered for.
				page = 1;
				loadGifts();
			}
		}
	}

}
