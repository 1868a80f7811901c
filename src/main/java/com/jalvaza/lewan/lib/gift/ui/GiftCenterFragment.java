/*
 * Shows a paged, pull-to-refresh grid of gift entries fetched by GetGiftListByTypeTask, with
 * loading, empty and no-network views. initView2 finds the views and wires the retry, scroll and
 * refresh listeners. initData2 uses gridView and the other views found there, so it relies on
 * initView2 having run, and it then creates the list, task and adapter and starts the first load.
 * page is the shared cursor: refresh and retry reset it to 1, onLastItemVisible adds one, and
 * loadData sends it. onSuccessLoad clears the list on page 1 and appends otherwise.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetGiftListByTypeTask;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class GiftCenterFragment extends BaseFragment implements LoadCallback,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final String TAG = GiftCenterFragment.class.getSimpleName();
    private Context context;
    private GetGiftListByTypeTask giftRequest;

    private GridView gridView;

    private GiftCenterAdapter adapter;

    private ArrayList<GiftListItemInfo> gifts;
    private GameNoNetworkShow noNetworkView;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private LinearLayout noDataLayout;
    private PullToRefreshScrollView refreshLayout;
    private RelativeLayout footerLayout;
    private TextView loadMoreText;
    private ProgressBar footerProgress;
    /**
     * 1-based page number sent with each request.
     */
    private int page;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_center;
    }

    @Override
    protected void initView2() {
        context = getActivity();
        gridView = (GridView) rootView.findViewById(R.id.gv_fragment_gift_center);
        refreshLayout = (PullToRefreshScrollView) rootView.findViewById(R.id.sv_gift_fragment_gift_center);
        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.no_network_fragment_gift_center);
        footerLayout = (RelativeLayout) findView(R.id.rl_footer_fragment_gift_center);
        loadMoreText = (TextView) findView(R.id.tv_loadmore_footer_fragment_gift_center);
        footerProgress = (ProgressBar) findView(R.id.pb_footer_fragment_gift_center);

        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Retry starts again from page 1 and hides the loading frame before requesting, so
                // the result replaces the list.
                page = 1;
                showContent();
                loadData();
            }
        });

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading_fragment_gift_center);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data_fragment_gift_center);
        loadingImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        // Footer visibility follows whether the grid's last cell is on screen.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 6 + 4 >= 10 shows the footer. An empty grid (0 + 0 >= 0) also
                // shows it.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    footerLayout.setVisibility(View.VISIBLE);
                } else {
                    footerLayout.setVisibility(View.GONE);
                }
            }
        });

        // Pulling down on the scroll view calls onRefresh below.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData2() {

        page = 1;
        gifts = new ArrayList<>();
        giftRequest = new GetGiftListByTypeTask();
        giftRequest.setListener(this);
        adapter = new GiftCenterAdapter(context, gifts);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The bounds check skips any position outside 0 to size minus 1, so a click on an
                // empty list opens nothing.
                if (position < gifts.size() && gifts.size() > 0 && position >= 0) {
                    openGiftDetail(gifts.get(position));
                }
            }
        });

        // The loading frame hides the refresh layout until a callback or the offline branch of
        // loadData calls showContent.
        showLoading();
        loadData();
    }

    private void loadData() {
        // With networkType -1 (no network) or no task, no request is sent. The empty view appears only when nothing
        // has been loaded yet, and the refresh spinner is stopped either way.
        if (AppUrlConfig.networkType == -1 || giftRequest == null) {
            showContent();
            if (gifts.isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
            refreshLayout.onRefreshComplete();
        } else {
            noNetworkView.setVisibility(View.GONE);
            // The first argument is 2 for every page. The result arrives in onSuccessLoad or in
            // one of the failure callbacks.
            giftRequest.execute(2, page);
        }
    }

    @Override
    protected void onViewClick(View v, int id) {

    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int requestId) {

    }

    @Override
    public void onSuccessLoad(int requestId, Object obj) {

        // The spinner stops and the content shows even when obj is null, but then the list is left
        // unchanged.
        refreshLayout.onRefreshComplete();
        showContent();
        gridView.setVisibility(View.VISIBLE);

        if (obj != null) {
            GiftListResponse response = (GiftListResponse) obj;
            if (requestId == giftRequest.getTaskId()) {
                // Page 1 replaces the list and later pages append; for example, a refresh after
                // three pages clears them all and keeps only the new first page.
                if (page == 1) {
                    gifts.clear();
                }
                gifts.addAll(response.getData());
                adapter.notifyDataSetChanged();
                // The empty view depends on the whole list, so an empty later page leaves it
                // hidden when earlier pages had items.
                if (gifts.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                // An isContinue of 1 sets the footer's loading text with its spinner; any other
                // value sets the all-loaded text and hides the spinner.
                if (response.getIsContinue() == 1) {
                    loadMoreText.setText("加载中");
                    footerProgress.setVisibility(View.VISIBLE);
                } else {
                    loadMoreText.setText("已经加载全部数据");
                    footerProgress.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onFailLoad(int requestId, int statusCode, String content) {
        showLoadError();
    }

    @Override
    public void onExceptionLoad(int requestId, Exception error) {
        showLoadError();
    }

    /**
     * Failures keep any loaded items on screen, and only an empty list switches to the no-network
     * view. page keeps the value it had when the request was sent.
     */
    private void showLoadError() {
        refreshLayout.onRefreshComplete();
        showContent();
        if (gifts.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    private void openGiftDetail(GiftListItemInfo gift) {
        Intent giftIntent = new Intent(context, GiftGameDetailActivity.class);
        // The gift goes in as an intent extra, so GiftListItemInfo must be a type that putExtra
        // accepts, such as Serializable or Parcelable.
        giftIntent.putExtra("extras_gift", gift);
        giftIntent.putExtra("extras_from", 8);
        startActivity(giftIntent);
    }

    private void showContent() {
        // The inverse of showLoading: it stops the animation, hides the loading frame and shows
        // the refresh layout.
        loadingAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingAnimation.start();
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

    }

    @Override
    public void onLastItemVisible() {//加载更多
        // The page is incremented before loading; for example, after page 1 this requests page 2,
        // and onSuccessLoad appends the result.
        page++;
        loadData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {//刷新
        // Resets to page 1 and hides the footer, so the reload replaces the list instead of
        // appending to it.
        page = 1;
        footerLayout.setVisibility(View.GONE);
        loadData();

    }
}
