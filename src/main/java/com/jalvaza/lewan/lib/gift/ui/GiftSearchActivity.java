/*
 * Lets the user search gifts by keyword and shows the results in a paged pull-to-refresh list. The
 * search button, pull-down refresh and onResume each reset pageIndex to 1 and call requestData,
 * while reaching the last row advances pageIndex first. requestData sends the current text of the
 * search box with the current page to one shared list task. The task reports back through the
 * LoadCallback methods, which replace or append rows and manage the loading, empty and load-more
 * states. Tapping a row opens the gift detail screen.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetGiftListByUserTask;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GiftSearchActivity extends NewBaseFragmentActivity implements
		LoadCallback, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String KEY_EXTRA = "key";
	private EditText searchEdit;
	private TextView tipsText;
	private List<GiftListItemInfo> giftList;
	private PullToRefreshListView listView;
	/**
	 * Page of results last asked for, starting at 1; it moves back one step when a later page
	 * fails.
	 */
	private int pageIndex = 1;
	private GetGiftListByUserTask giftRequest;
	private GiftAdapter giftAdapter;
	private InputMethodManager inputManager;
	private LinearLayout noDataLayout, loadingLayout;
	/**
	 * Last keyword sent, re-read from the search box on every request.
	 */
	private String key = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gift_search;
	}

	@Override
	protected void initView() {
		setTitle(R.string.gift_search);
		listView = (PullToRefreshListView) findViewById(R.id.lst_activity_gift_search);
		searchEdit = (EditText) findViewById(R.id.et_search_key_activity_gift_search);
		tipsText = (TextView) findViewById(R.id.tv_tips_activity_gift_search);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_activity_gift_search);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_activity_gift_search);
		findViewById(R.id.tv_search_activity_gift_search)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty box only shows a hint and sends nothing.
						if (TextUtils.isEmpty(searchEdit.getText().toString())) {
							ToastUtil2.showToast(GiftSearchActivity.this, R.string.search_please_input_content);
							return;
						}
						// A new search drops the old rows and starts again from page 1.
						giftList.clear();
						pageIndex = 1;
						loadingLayout.setVisibility(View.VISIBLE);
						requestData();
						inputManager.hideSoftInputFromWindow(
								searchEdit.getWindowToken(), 0);
					}
				});
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is forced open when the screen is built; onPause and onDestroy hide it
		// again.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.SHOW_FORCED);
	}

	public void requestData() {
		key = searchEdit.getText().toString();

		// The tip text keeps the previous keyword when the box is empty.
		if (!TextUtils.isEmpty(key)) {
			tipsText.setText(getString(R.string.search_searched_strategy_tips,
					key));
		}
		noDataLayout.setVisibility(View.GONE);
		giftRequest.execute(key, pageIndex);
	}

	@Override
	protected void initData() {

		giftList = new ArrayList<GiftListItemInfo>();
		giftAdapter = new GiftAdapter(GiftSearchActivity.this, giftList);

		listView.setAdapter(giftAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GiftSearchActivity.this,
						GiftDetailActivity.class);
				// Positions are offset by one because the pull-to-refresh list counts a header row
				// before the data: tapping the first gift gives position 1 and reads index 0.
				intent.putExtra("extras_gift", giftList.get(position - 1));
				startActivity(intent);
			}
		});

		giftRequest = new GetGiftListByUserTask();
		giftRequest.setListener(this);
	}

	@Override
	protected void doAfterReConnectNetWork() {

	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void refreshUI(Message msg) {

	}

	@Override
	public void onPreLoad(int taskID) {

	}

	@Override
	public void onSuccessLoad(int taskID, Object resultObj) {
		listView.onRefreshComplete();
		loadingLayout.setVisibility(View.GONE);
		// The spinners stop first so they never hang. Results are then dropped if they are empty
		// or come from a task other than the current one.
		if (resultObj == null || taskID != giftRequest.getTaskId()) {
			return;
		}
		GiftListResponse response = (GiftListResponse) resultObj;
		// Page 1 replaces the rows; later pages append to them.
		if (pageIndex == 1) {
			giftList.clear();
		}
		giftList.addAll(response.getData());
		giftAdapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
		// An isContinue of 1 means more pages exist, so the load-more footer stays; any other
		// value marks the list as complete.
		if (response.getIsContinue() == 1) {
			listView.showLoadMoreView();
		} else {
			listView.notifyLoadFullData();
		}

		if (giftList.isEmpty()) {
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailLoad(int taskID, int statusCode, String message) {
		listView.onRefreshComplete();
		loadingLayout.setVisibility(View.GONE);
		// Rolling the page back lets the next scroll to the end retry it. For example, failing on
		// page 3 sets pageIndex to 2, and onLastItemVisible then asks for page 3 again. Page 1 is
		// never lowered.
		if (taskID == giftRequest.getTaskId() && pageIndex > 1) {
			pageIndex--;
		}
	}

	@Override
	public void onExceptionLoad(int taskID, Exception e) {
		listView.onRefreshComplete();
		loadingLayout.setVisibility(View.GONE);
		if (taskID == giftRequest.getTaskId() && pageIndex > 1) {
			pageIndex--;
		}
		ToastUtil2.showTextToast(getApplicationContext(), e.toString());
	}

	@Override
	public void onLastItemVisible() {
		pageIndex++;
		requestData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		requestData();
	}

	@Override
    protected void onResume() {
        // Returning to the screen reloads the first page for whatever is in the search box.
        pageIndex = 1;
        requestData();
        super.onResume();
    }

	@Override
	protected void onPause() {
		inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		super.onDestroy();
	}

}
