/*
 * Shows a paged, pull-to-refresh list of games, fetched by one of several request types chosen
 * from a numeric category code, and opens a detail screen when a row is tapped. initData2 builds
 * the backing LinkedList and adapter and starts the first load. loadData sends the current paging
 * state to the request. The LoadCallback methods then merge each page into the list through
 * appendData. The needLoad flag allows one request at a time: loadData clears it and every
 * callback sets it again. A broadcast receiver marks items as shared and, when the broadcast names
 * this fragment's category, starts a download or shows a disk chooser.
 */
package com.jalvaza.lewan.lib.resource;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.component.adapter.GameAdapter;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.request.CategoryItemRequest;
import com.jalvaza.lewan.lib.common.http.request.CategoryRequest;
import com.jalvaza.lewan.lib.common.http.request.GetCategoryItemPageTask;
import com.jalvaza.lewan.lib.common.http.request.IntArgCategoryItemRequest;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.GoogleServiceChecker;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class ListFragment extends BaseFragment implements LoadCallback,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Numeric code used in several places: initLoader picks the request class from it, 27 turns on
	 * H5 marking, 15 and 16 turn on the timestamp check on click, startDirectDownload maps it to a
	 * list name, and ShareReceiver compares it with the broadcast's page-from value.
	 */
	private int category;
	private boolean showTime;
	private int tab;
	private PullToRefreshListView listView;
	private LinkedList<GameListItemInfo> itemList;
	private ShareReceiver shareReceiver;
	private BaseRequest requestHelper;
	private ImageView loadingImage;
	private Context context;
	private LinearLayout loadingLayout;
	private AnimationDrawable loadingAnimation;
	/**
	 * One-based page index. It is reset to 1 by initData2 and onRefresh and raised by
	 * onLastItemVisible; a result that arrives while it is 1 replaces the list instead of
	 * appending.
	 */
	private int page;
	/**
	 * True when no request is running; loadData sets it false and every load callback sets it
	 * back, so scrolling to the end cannot start a second request.
	 */
	private boolean needLoad;
	/**
	 * Copied from the response's isContinue value; 1 means more pages exist, and onLastItemVisible
	 * only pages forward while it is 1.
	 */
	private int continueFlag;
	/**
	 * Id of the last item in itemList, or empty on a fresh load; it is sent with requests and used
	 * by appendData to drop items already shown.
	 */
	private String lastItemId;
	private Handler handler;
	private String fromSource;
	private GameNoNetworkShow noNetworkView;
	private GameAdapter adapter;
	private static final String TAG = "ListFragment";
	private int listType;
	private String classifyId;

	/**
	 * With this constructor category stays 0 and requestHelper stays null, so loadData goes
	 * straight to the empty-state branch.
	 */
	public ListFragment() {

	}

	/**
	 * Takes its settings as constructor arguments instead of a Bundle; the lint suppression hides
	 * the warning about fragments without that pattern. classifyId stays null and listType stays 0
	 * here.
	 */
	@SuppressLint("ValidFragment")
	public ListFragment(int category, boolean showTime, int tab) {
		this.category = category;
		this.showTime = showTime;
		this.tab = tab;
		initLoader(category);
	}

	@SuppressLint("ValidFragment")
	public ListFragment(int category, boolean showTime, int tab,
			String classifyId, int listType) {
		this.category = category;
		this.showTime = showTime;
		this.tab = tab;
		this.classifyId = classifyId;
		this.listType = listType;
		initLoader(category);
	}

	/**
	 * Maps the category to a request class and registers this fragment as its listener. For
	 * example, category 10 gets a CategoryRequest. Codes not listed leave requestHelper null,
	 * which blocks loading.
	 */
	private void initLoader(int argCategory) {
		switch (category) {
		case 1:
		case 2:
		case 6:
		case 7:
		case 8:
			requestHelper = new GetCategoryItemPageTask();
			requestHelper.setListener(this);
			break;
		case 3:
		case 4:
		case 5:
		case 10:
		case 19:
			requestHelper = new CategoryRequest();
			requestHelper.setListener(this);
			break;
		case 27:
			requestHelper = new CategoryItemRequest();
			requestHelper.setListener(this);
			break;
		case 25:
		case 26:
			requestHelper = new GetCategoryItemPageTask();
			requestHelper.setListener(this);
			break;
		case 15:
		case 16:
		case 17:
		case 18:
			requestHelper = new IntArgCategoryItemRequest();
			requestHelper.setListener(this);
			break;
		default:
			// A newly built fragment has no requestHelper, so this only re-binds the listener if
			// one was already set.
			if (requestHelper != null) {
				requestHelper.setListener(this);
			}
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.gamelist_fragment_layout;
	}

	/**
	 * Works only after initView2, because listView is assigned there.
	 */
	public void setRefreshMode(PullToRefreshBase.Mode mode) {
		listView.setMode(mode);
	}

	@Override
	protected void initView2() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lst_game);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.getRefreshableView()
				.setSelector(R.drawable.item_background_selector);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row the refreshable list places before the items, so
				// position 1 maps to itemList index 0 and a tap on the header gives -1 and is
				// ignored.
				int pos = position - 1;
				if (itemList != null && itemList.size() > 0
						&& pos < itemList.size() && pos >= 0) {
					Intent intent = new Intent();
					// For categories 15 and 16, an item whose star timestamp is still in the
					// future opens the detail screen with downloading turned off.
					if (category == 15 || category == 16) {
						if (System.currentTimeMillis() <= itemList.get(pos)
								.getStar_timestamp()) {
							intent.putExtra("extra_can_downloaded", false);
						}
					}
					intent.setClass(context, GameDetailActivity.class);
					intent.putExtra("id", itemList.get(pos).getId());
					if (!TextUtils.isEmpty(fromSource)) {
						intent.putExtra("from", fromSource);
					}
					startActivity(intent);
				}
			}
		});
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_loading);
		loadingImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		noNetworkView = (GameNoNetworkShow) rootView
				.findViewById(R.id.game_list_no_network_view);
		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {

			@Override
			public void reTry() {
				// A networkType of -1 is treated as offline here and in every other network check
				// in this class.
				if (AppUrlConfig.networkType != -1 && requestHelper != null) {
					noNetworkView.setVisibility(View.GONE);
					showLoading();
					loadData();
				} else {
					ToastUtil2.showToast(context, R.string.str_game_cant_connect);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onStop: the download receiver is registered while visible and removed when
		// stopped, and the refresh picks up download changes made elsewhere.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter.registerDownloadReceiver();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.unRegisterReceiver();
		}
		// The share receiver was registered on the activity context in initData2, so it is removed
		// here to end that registration with the fragment.
		unregisterShareReceiver();
	}

	@Override
	public void onStop() {
		adapter.unRegisterDownloadReceiver();
		super.onStop();
	}

	@Override
	protected void initData2() {
		context = getActivity();
		itemList = new LinkedList<GameListItemInfo>();
		// The adapter wraps this same itemList instance, so later changes to the list appear after
		// notifyDataSetChanged.
		adapter = new GameAdapter(context, itemList, category, showTime,
				listView);
		listView.setAdapter(adapter);
		registerShareReceiver();
		lastItemId = "";
		needLoad = true;
		page = 1;
		continueFlag = 1;
		listView.hideLoadMoreView();
		showLoading();
		loadData();
	}

	private void loadData() {
		// Loads only when online, a request exists and no other request is running; otherwise the
		// spinner and refresh indicator are stopped.
		if (AppUrlConfig.networkType != -1 && requestHelper != null && needLoad) {
			noNetworkView.setVisibility(View.GONE);
			// Each request class takes its arguments in a different order and combination, so each
			// branch must keep the order its class expects.
			if (requestHelper instanceof GetCategoryItemPageTask) {
				requestHelper.execute(page, tab, lastItemId, category);
			} else if (requestHelper instanceof CategoryRequest) {
				requestHelper.execute(page, tab, classifyId, listType,
						lastItemId);
			} else if (requestHelper instanceof IntArgCategoryItemRequest) {
				requestHelper.execute(category, lastItemId, page, tab);
			} else if (requestHelper instanceof CategoryItemRequest) {
				requestHelper.execute(page, listType);
			}
			needLoad = false;
		} else {
			hideLoading();
			// The no-network view replaces the list only when nothing has loaded yet; items
			// already shown stay visible.
			if (itemList.isEmpty()) {
				listView.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.VISIBLE);
			}
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onLastItemVisible() {
		if (AppUrlConfig.networkType != -1) {
			if (needLoad && continueFlag == 1 && requestHelper != null) {
				// The page number is raised before the request is sent, so the request asks for
				// the next page.
				page++;
				loadData();
			}
		} else {
			ToastUtil2.showToast(context, R.string.str_game_cant_connect);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the paging state but keeps the old items on screen until the page 1 result clears
		// them.
		lastItemId = "";
		page = 1;
		continueFlag = 1;
		listView.hideLoadMoreView();
		loadData();
	}

	@Override
	public Handler getHandler() {
		return this.handler;
	}

	@Override
	public void onSuccessLoad(int taskId, Object result) {
		needLoad = true;
		listView.onRefreshComplete();
		hideLoading();
		if (result != null) {
			// Results carrying another task id are ignored, although the spinner has already been
			// hidden above.
			if (taskId == requestHelper.getTaskId()) {
				CategoryItemResponse response = (CategoryItemResponse) result;
				this.continueFlag = response.getIsContinue();
				List<GameListItemInfo> data = response.getData();
				// A category 27 list loaded through CategoryItemRequest marks each of its items as
				// an H5 game.
				if (category == 27 && requestHelper instanceof CategoryItemRequest && data != null) {
					int size = data.size();
					for(int i=0;i<size;i++) {// 该列表的条目都标记为 H5 游戏
						data.get(i).setIs_h5(1);
					}
				}
				// The footer shows "load more" while pages remain, or the full-data state once the
				// server says no more.
				if (continueFlag == 1) {
					listView.showLoadMoreView();
				} else {
					listView.notifyLoadFullData();
				}
				if (page == 1) {
					itemList.clear();
					// A first page with no follow-up hides the footer entirely.
					if (continueFlag != 1) {// 只有一页数据
						listView.hideLoadMoreView();
					}
				}
				appendData(data);
				if (!itemList.isEmpty())
					lastItemId = itemList.getLast().getId();
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				needLoad = true;// 设置为可以继续加载数据
			}
		} else {
			// A null result keeps the current list and only shows an error toast.
			ToastUtil2.showMessage(context, R.string.str_game_detail_load_error);
		}
		updateEmptyState();
	}

	/**
	 * Runs at the end of every load callback. An empty list swaps in the retry view, and a list
	 * with items swaps it out.
	 */
	private void updateEmptyState() {
		if (itemList == null || itemList.isEmpty()) {
			listView.setVisibility(View.GONE);
			noNetworkView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noNetworkView.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据最后一条记录的position，来手动截取数据添加
	 * 
	 * @param data
	 */
	private void appendData(List<GameListItemInfo> data) {
		// Appends only the items after the one matching lastItemId. Example: lastItemId "42" and
		// page ids 40, 41, 42, 43, 44 give lastPosition 3, so 43 and 44 are added. If no id
		// matches, lastPosition stays 0 and the whole page is added. If the match is the last
		// element, nothing is added.
		if (!TextUtils.isEmpty(lastItemId)) {
			int dataSize = data.size();
			int lastPosition = 0;
			for (int i = 0; i < dataSize; i++) {
				if (!TextUtils.isEmpty(data.get(i).getId())
						&& TextUtils.equals(lastItemId, data.get(i).getId())) {
					lastPosition = i + 1;
					break;
				}
			}
			if (lastPosition != dataSize) {
				itemList.addAll(data.subList(lastPosition, dataSize));
			}
		} else {
			itemList.addAll(data);
		}
	}

	@Override
	public void onPreLoad(int taskId) {
	}

	@Override
	public void doAfterReConnectNewWork() {
	}

	@Override
	public void onFailLoad(int taskId, int errorCode, String msg) {
		// Re-enables loading and keeps existing items, so the user can retry by pulling or
		// scrolling.
		needLoad = true;
		listView.onRefreshComplete();
		hideLoading();
		updateEmptyState();
	}

	@Override
	public void onExceptionLoad(int taskId, Exception e) {
		needLoad = true;
		listView.onRefreshComplete();
		hideLoading();
		updateEmptyState();
	}

	@Override
	protected void onViewClick(View view, int viewId) {

	}

	private void hideLoading() {
		loadingAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		// Makes the list visible; updateEmptyState may hide it again right after.
		listView.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the list's layout space while the spinner shows.
		listView.setVisibility(View.INVISIBLE);
		loadingAnimation.start();
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	private void startDirectDownload(String packageName) {
		if (AppUrlConfig.networkType != -1) {
			GameListItemInfo info = null;
			// The loop does not stop at the first hit, so the last item with that package name
			// wins.
			for (int i = 0; i < itemList.size(); i++) {
				GameListItemInfo itemInfo = itemList.get(i);
				if (packageName.equals(itemInfo.getPackage_name())) {
					info = itemInfo;
				}
			}
			// Categories not listed in the switch download with an empty list name.
			String listName = "";
			switch (category) {
			case 3:
				listName = "crack_list";
				break;
			case 4:
			case 19:
				listName = "hanization_list";
				break;
			case 6:
				listName = "best_list";
				break;
			case 10:
				listName = "play_list";
				break;
			case 14:
				listName = "topicapps";
				break;
			case 18:
				listName = "online";
				break;
			case 9:
				listName = "search";
				break;
			}
			if (info != null) {
				AppDownloadManager.getInstance().startDownload(info, listName);
				// Notifies listeners through the app-wide context that a download started.
				Intent intent = new Intent("com.jalvaza.lewan.redpoint");
				BSApplication.mContext.sendBroadcast(intent);
				if (info.getIs_need_google_services() == 1) {
					GoogleServiceChecker.getInstance(context)
							.checkGoogleService();
				}
			}
		} else {
			ToastUtil2.showToast(BSApplication.mContext, R.string.str_game_cant_connect);
		}
	}

	private void registerShareReceiver() {
		// The null check keeps a second call from registering a duplicate receiver.
		if (shareReceiver == null) {
			shareReceiver = new ShareReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.jalvaza.lewan.share.movie");
			context.registerReceiver(shareReceiver, intentFilter);
		}
	}

	/**
	 * 给所有分享过该游戏的标记为已分享
	 * 
	 * @param packageName
	 */
	private void markShared(String packageName) {
		// Every item with that package name is marked, whatever the category.
		for (GameListItemInfo item : itemList) {
			if (TextUtils
					.equals(item.getPackage_name(), packageName)) {
				item.setIs_share(1);
			}
		}
	}

	private void unregisterShareReceiver() {
		if (shareReceiver != null) {
			context.unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
	}

	private class ShareReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalvaza.lewan.share.movie")) {
				int pageFrom = intent.getIntExtra(
						"params_share_movie_page_from", 0);
				GameListItemInfo resourceInfo = (GameListItemInfo) intent
						.getSerializableExtra("params_share_movie_recource_info");
				if (resourceInfo != null) {
					markShared(resourceInfo.getPackage_name());
					// Only the fragment whose category equals the broadcast's page-from value (0
					// when absent) acts on the download; the others only mark the item as shared.
					if (category == pageFrom) {
						// Items that are not direct downloads and have disk entries open the disk
						// chooser; all others download at once.
						if (resourceInfo.getIs_direct_down() == 0
								&& resourceInfo.getDisk().size() > 0) {
							DialogHelper.showSkyDiskChooser(
									ListFragment.this.context, resourceInfo);
						} else {
							startDirectDownload(resourceInfo.getPackage_name());
						}
					}
				}
			}
		}
	}
}
