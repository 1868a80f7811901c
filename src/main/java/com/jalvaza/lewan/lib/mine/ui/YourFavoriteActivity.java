/*
 * Shows a paged list of games for category 24, fetched with a GetCategoryItemByIdTask and shown
 * through a GameAdapter that shares the items list. Pull-to-refresh restarts at page 1. Reaching
 * the last row asks for the next page while the server's continue flag is 1. Results come back
 * through the LoadCallback methods: a success replaces or extends items and picks the empty view
 * or the list, and a failure or exception steps pageNum back. initView must run before initData,
 * because initData hands listView to the adapter. The adapter's download receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.GameAdapter;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetCategoryItemByIdTask;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

public class YourFavoriteActivity extends NewBaseFragmentActivity implements LoadCallback,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = "YourFavoriteActivity";
    private YourFavoriteActivity activity;
    private LinearLayout noDataLayout, contentLayout;
    private PullToRefreshListView listView;
    private LinkedList<GameListItemInfo> items;
    private GetCategoryItemByIdTask request;
    private GameAdapter adapter;
    private int pageNum;
    private int category;
    private int isContinue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_your_favorite;
    }

    @Override
    protected void initView() {
        // Kept so the anonymous listeners below can pass the activity as a Context.
        activity = this;
        listView = (PullToRefreshListView) findViewById(R.id.ls_your_favorite);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        contentLayout = (LinearLayout) findViewById(R.id.ll_root_your_favorite);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // A retry always restarts from the first page.
                pageNum = 1;
                showLoading();
                loadData();
            }
        });

        // set setOnItemClickListener to the listView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row index is shifted down by one, so index 1 maps to items[0]. Index
                // 0, and any index past the end of the list, is rejected by the bounds check
                // below.
                int position = i - 1;
                if (items != null && items.size() > 0 && position < items.size() && position >= 0) {
                    Intent intent = new Intent();
                    if (category == 15 || category == 16) {
                        // For categories 15 or 16, a game whose star timestamp is still at or
                        // after the current time is opened with downloading disabled.
                        if (System.currentTimeMillis() <= items.get(position).getStar_timestamp())
                            intent.putExtra("extra_can_downloaded", false);
                    }
                    intent.setClass(activity, GameDetailActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void doAfterReConnectNetWork() {

    }

    @Override
    protected void initData() {
        pageNum = 1;
        category = 24;
        setTitle("猜你喜欢");
        items = new LinkedList<GameListItemInfo>();
        // The adapter holds the same LinkedList, so changing items and then calling
        // notifyDataSetChanged is enough to redraw the list.
        adapter = new GameAdapter(this, this.items , category, false, listView);
        listView.setAdapter(adapter);
        request = new GetCategoryItemByIdTask();
        request.setListener(this);

        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);

        showLoading();
        loadData();
    }

    protected void loadData() {
        // A networkType of -1 is treated as offline. Online, the page number is sent as a string,
        // for example "2".
        if (AppUrlConfig.networkType != -1
                && request != null) {
            request.execute(pageNum + "");
        } else {
            dismissLoading();
            // With nothing loaded, the whole content area is swapped for the no-network view and
            // its retry button. Otherwise the no-data layout replaces the list.
            if (items.isEmpty()){
                contentLayout.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }else {
                contentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            // Stops the pull-to-refresh indicator, because no callback will arrive for this
            // attempt.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_right) {
            startActivity(new Intent(this, Game_DownLoadActivity.class).putExtra(
                    "jump2management", 2));
            MobclickAgent.onEvent(activity, "GameDownloadManagerClicked");
        }
        super.onClick(v);
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object result) {
        dismissLoading();
        // Only responses whose task id matches the current request are applied.
        if (result != null && request.getTaskId() == taskId) {
            CategoryItemResponse actualResult = (CategoryItemResponse) result;
            // Do work to refresh the list here.
            ArrayList<GameListItemInfo> pageItems = actualResult.getData();

            if (pageItems != null) {
                // Page 1 replaces the list instead of adding to it. For example, a refresh after
                // three pages leaves only the new first page, with no duplicates.
                if (pageNum == 1) {
                    items.clear();
                }
                items.addAll(pageItems);
            }

            adapter.notifyDataSetChanged();

            if (items.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            isContinue = actualResult.getIsContinue();
            // A value of 1 shows the load-more footer and lets onLastItemVisible request pageNum +
            // 1. Any other value marks the list as complete.
            if (isContinue == 1) {
                listView.showLoadMoreView();
            } else {
                listView.notifyLoadFullData();
            }
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onFailLoad(int taskId, int errorCode, String errorInfo) {
        dismissLoading();
        // A failed load keeps the current items, shows the error text and ends the refresh.
        if (pageNum > 1) {
            // Undoes the increment made in onLastItemVisible. For example, a failed request for
            // page 3 sets pageNum back to 2, so the next scroll asks for page 3 again. Page 1 is
            // never decremented.
            pageNum--;
        }
        listView.onRefreshComplete();
        ToastUtil2.show(this, errorInfo);
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        dismissLoading();
        if (pageNum > 1) {
            pageNum--;
        }
        listView.onRefreshComplete();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh resets to page 1 and hides the footer until the response sets isContinue
        // again.
        pageNum = 1;
        listView.hideLoadMoreView();
        loadData();
    }

    @Override
    public void onLastItemVisible() {
        // Only pages further while the last response allowed it, and isContinue starts at 0 until
        // a response arrives.
        if (isContinue == 1) {
            pageNum++;
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on resume only when nothing is loaded and the account is logged in. isContinue
        // is forced to 1 so that paging can start again.
        if (items.isEmpty() && AccountManager.getInstance().isLogin()) {
            pageNum = 1;
            isContinue = 1;
            listView.hideLoadMoreView();
            showLoading();
            loadData();
        }
        if(adapter != null)
            adapter.notifyDataSetChanged();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
        // Registered here and unregistered in onPause, so download events reach the adapter only
        // while the activity is in the foreground.
        adapter.registerDownloadReceiver();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
        adapter.unRegisterDownloadReceiver();
        super.onPause();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's remaining receiver, which is separate from the download receiver
        // handled in onPause.
        if(adapter != null)
            adapter.unRegisterReceiver();
    }

}
