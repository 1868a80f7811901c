/*
 * Lists gifts related to a game or gift, with a second list of other gifts in a footer when the
 * first list is short. type, resourceId and giftId decide what one GetGiftListTask fetches.
 * initData2 picks adapters by type, wires item clicks and sends the first request; refresh clears
 * everything and sends it again. onSuccessLoad appends the main results, then either shows the
 * "more" label or, with fewer than four results, attaches the footer list of other gifts. Inside
 * GameDetailActivity, a touch listener lets this list take scroll gestures away from the host's
 * interception layout.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetGiftListTask;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.view.InScrollListView;
import com.jalvaza.lewan.lib.gift.GiftRelevantAdapter;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RelevantGiftFragment extends BaseFragment implements
		AbsListView.OnScrollListener, LoadCallback {
	public static final String EXTRAS_GIFT = "extras_gift";

	/**
	 * type is also stored in the arguments, so a fragment the system recreates with the empty
	 * constructor can read it back in initView2.
	 */
	@SuppressLint("ValidFragment")
	public RelevantGiftFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	/**
	 * The no-argument constructor is the system's: type and resourceId come back from the arguments.
	 */
	public RelevantGiftFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_relevan_gift;
	}

	private PullToRefreshListView listView;
	private List<GiftListItemInfo> relevantList;
	private List<GiftListItemInfo> otherGiftList;
	private View footerView;
	private InScrollListView thisGameListView;
	private BaseAdapter adapter, otherAdapter;
	private int type;
	private GiftListItemInfo giftInfo;
	private Context context;
	private LinearLayout noDataLayout;
	private TextView moreText;
	private String resourceId;
	private String giftId;
	private GetGiftListTask giftRequest;
	private RelativeLayout titleLayout;
	private LinearLayout tagLayout;

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
		// Needs the arguments already set, as the type constructor does; initView2 reads
		// resourceId back from there.
		getArguments().putString("resourceId", resourceId);
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public void setGiftInfo(GiftListItemInfo giftInfo) {
		this.giftInfo = giftInfo;
	}

	// 第一个可见的位置
	int firstVisibleItem;

	private GameDetailActivity gameDetailActivity;

	private TouchInterceptionFrameLayout.TouchInterceptionListener touchListener;

	@Override
	protected void initView2() {
		context = getActivity();
		type = getArguments().getInt("type");
		resourceId = getArguments().getString("resourceId");
		footerView = LayoutInflater.from(context).inflate(
				R.layout.relevan_list_footer, null);
		thisGameListView = (InScrollListView) footerView
				.findViewById(R.id.lst_this_game_list_relevan_list_header);
		tagLayout = (LinearLayout) footerView
				.findViewById(R.id.ll_tag_relevan_list_header);
		listView = (PullToRefreshListView) findView(R.id.lst_relevan_fragment_gift_list);
		// Pull-to-refresh is turned off; reloading goes through refresh instead.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		moreText = (TextView) findView(R.id.tv_more_fragment_relevan_gift);
		titleLayout = (RelativeLayout) findView(R.id.rl_title_fragment_relevant_gift);
		noDataLayout = (LinearLayout) findView(R.id.ll_no_data_fragment_relevan_gift);
		listView.setOnScrollListener(this);

		FragmentActivity mActivity = getActivity();
		// The touch hand-off below is installed only inside GameDetailActivity, and only when that
		// activity has an interception layout.
		if (mActivity instanceof GameDetailActivity) {
			gameDetailActivity = (GameDetailActivity) mActivity;
			if(null!=gameDetailActivity.mInterceptionLayout){
			touchListener = gameDetailActivity.getScrollInterceptionListener();
			listView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// While a finger is down or moving, the host's scroll interception is removed
					// so this list scrolls itself. On up or cancel, the saved listener is put back
					// so the host can intercept the next gesture.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						gameDetailActivity.mInterceptionLayout
								.setScrollInterceptionListener(null);
						break;
					case MotionEvent.ACTION_MOVE:
						gameDetailActivity.mInterceptionLayout
								.setScrollInterceptionListener(null);
						break;
					case MotionEvent.ACTION_UP:
						gameDetailActivity.mInterceptionLayout
								.setScrollInterceptionListener(touchListener);
						break;
					case MotionEvent.ACTION_CANCEL:
						gameDetailActivity.mInterceptionLayout
								.setScrollInterceptionListener(touchListener);
						break;

					default:
						break;
					}
					// Returning false leaves the event to the list's own scrolling and clicks.
					return false;
				}
			});
			}
		}

	}

	@Override
	protected void initData2() {

		moreText.setVisibility(View.GONE);
		relevantList = new ArrayList<GiftListItemInfo>();
		otherGiftList = new ArrayList<GiftListItemInfo>();
		// Type 2 uses the plain gift adapter without a title bar; type 3 uses the relevant-gift
		// adapter and shows the title.
		if (2 == type) {
			titleLayout.setVisibility(View.GONE);
			adapter = new GiftAdapter(context, relevantList);
		} else if (3 == type) {
			titleLayout.setVisibility(View.VISIBLE);
			adapter = new GiftRelevantAdapter(context, relevantList);
		} 
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!isDoubleClick()){
					// Header rows added by the list shift the positions, so they are subtracted
					// and the result is bounds-checked against the data before use.
					int index = position
							- listView.getRefreshableView()
									.getHeaderViewsCount();
					if (index >= 0 && index < relevantList.size()) {
						openDetail(relevantList.get(index));
					}
				}
			}
		});
		
		if (2 == type) {
			titleLayout.setVisibility(View.GONE);
			otherAdapter = new GiftAdapter(context, otherGiftList);
		} else if (3 == type) {
			titleLayout.setVisibility(View.VISIBLE);
			otherAdapter = new GiftRelevantAdapter(context, otherGiftList);
		} 
		thisGameListView.setAdapter(otherAdapter);
		thisGameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer list is a separate list view with its own positions, used as given.
				openDetail(otherGiftList.get(position));

			}
		});

		moreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GiftGameDetailActivity.class);
				// Sends the record given through setGiftInfo, not the tapped one.
				intent.putExtra("extras_gift", giftInfo);
				context.startActivity(intent);
			}
		});
		
		giftRequest = new GetGiftListTask();
		giftRequest.setListener(this);
		// Asks for page 1; no further pages are requested here.
		giftRequest.execute(type, 1, resourceId, giftId);
	}

	private void openDetail(GiftListItemInfo giftInfo) {
		Intent intent = new Intent(context, GiftDetailActivity.class);
		intent.putExtra("extras_gift", giftInfo);
		startActivity(intent);
		// For type 3 the host activity is closed, so the new detail screen takes its place in the
		// back stack.
		if (type == 3){
			getActivity().finish();
		}
	}

	public void refresh() {
		// Both lists are cleared and the footer detached before the reload, because results are
		// appended on success.
		relevantList.clear();
		otherGiftList.clear();
		otherAdapter.notifyDataSetChanged();
		listView.getRefreshableView().removeFooterView(footerView);
		giftRequest.execute(type, 1, resourceId, giftId);
	}

	@Override
	protected void onViewClick(View v, int location) {

	}

	@Override
	public void doAfterReConnectNewWork() {

	}

	@Override
	public void onPreLoad(int taskID) {

	}

	@Override
	public void onSuccessLoad(int taskID, Object resultObj) {
		if (resultObj == null) {
			return;
		}
		GiftListResponse response = (GiftListResponse) resultObj;
		// Results from any other task id are ignored.
		if (taskID == giftRequest.getTaskId()) {
			relevantList.addAll(response.getData());
			adapter.notifyDataSetChanged();
			// The empty block is shown only for type 2; for type 3 with no results it stays
			// hidden.
			if (relevantList.size() == 0 && type == 2) {
				noDataLayout.setVisibility(View.VISIBLE);
				moreText.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
			// With fewer than four results, the other gifts fill the footer. For example, 3
			// relevant and 2 other items show both lists with the label hidden. With 4 or more
			// relevant items, the label shows and the footer is left alone.
			if (relevantList.size() < 4) {
				if (null != response.getOther_data()
						&& response.getOther_data().size() > 0) {
					tagLayout.setVisibility(View.VISIBLE);
					moreText.setVisibility(View.GONE);
					otherGiftList.addAll(response.getOther_data());
					otherAdapter.notifyDataSetChanged();
					listView.getRefreshableView()
							.addFooterView(footerView);

				}

			} else {
				moreText.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onFailLoad(int taskID, int statusCode, String message) {

	}

	@Override
	public void onExceptionLoad(int taskID, Exception e) {

	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the first visible position is recorded here; the scroll-state callback does
		// nothing.
		this.firstVisibleItem = firstVisibleItem;
	}

}
