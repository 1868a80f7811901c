/*
 * Shows a paged list of guide articles for a game, fetched with a ReceiveGiftTask from the game id
 * in the activity intent plus the keyword and category passed as arguments. One GuideInfo list and
 * one adapter back two views. An empty keyword uses a plain ObservableListView with a clickable
 * footer, and any other keyword uses a PullToRefreshListView. initData2 requests page 1, and later
 * pages come from the footer, from scrolling to the end or from pull-to-refresh, all reusing one
 * task and one page counter. The load callbacks merge results, roll the page counter back on
 * failure and switch between the loading, list and no-data views.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.ReceiveGiftTask;
import com.jalvaza.lewan.lib.common.http.response.GuideListResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.dao.GuideInfo;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏攻略
 */
@SuppressLint("ValidFragment")
public class GameRaidersFragment extends BaseFragment implements LoadCallback,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String TYPE_FIRST = "1";
    public static final String TYPE_SECOND = "2";
    private String gameId;

    private Context context;

    /** 请求攻略列表时使用的分类参数 */
    private int category;


    private View footerView;
    private ListView listView;
    /**
     * Chooses the empty-state text; only the value 13 is checked, and it switches to the news tip.
     */
    private int emptyTipType;
    private RaidersListAdapter adapter;

    private TextView loadMoreText;
    private LinearLayout loadingFooter;
    private LinearLayout noDataLayout;
    /**
     * Backing list shared by both list views through one adapter; it is cleared when page 1
     * arrives and appended to for later pages.
     */
    private List<GuideInfo> guides;

    /**
     * 1-based page of the latest request. It is incremented before a next-page request and
     * decremented if that request fails, so it never drops below 1.
     */
    private int page;
    private ImageView progressImage;
    private AnimationDrawable progressAnimation;
    private LinearLayout loadingLayout;
    /**
     * One task instance serves every page request, and onSuccessLoad uses its task id to recognise
     * its own results.
     */
    private ReceiveGiftTask raidersRequest;
    private PullToRefreshListView pullToRefreshList;
    private GameDetailActivity detailActivity;

    /**
     * The detail activity's interception listener, kept so it can be restored on finger up after
     * being cleared on finger down.
     */
    private TouchInterceptionFrameLayout.TouchInterceptionListener scrollListener;

    /**
     * 关键字
     */
    private String keyword = "";
    private TextView emptyTipText;
    private int loadedPage;

    /**
     * 从游戏详情界面传递过来
     */
    public static final String EXTRA_FROM_GAME_DETAIL = "extra_from_game_detail";
    /**
     * Read from the activity intent in onAttach; it picks the layout and decides which list view
     * showListView reveals.
     */
    private boolean fromGameDetail = false;

    public GameRaidersFragment() {}

    /**
     * Category and empty-tip type both default to 0.
     */
    public GameRaidersFragment(String keyword) {
        this(keyword, 0, 0);
    }

    /**
     * Values go into the argument bundle rather than fields; onAttach reads them back, and the
     * framework keeps arguments when it recreates the fragment.
     */
    public GameRaidersFragment(String keyword, int category, int emptyTipType) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putInt("category", category);
        args.putInt("emptyTipType", emptyTipType);
        setArguments(args);
    }

    private LayoutInflater inflater;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Keyword, category and tip type come from the arguments, while the game id and the detail
        // flag come from the host activity's intent; gameId is null if the intent has no "id"
        // extra.
        keyword = getArguments().getString("keyword");
        category = getArguments().getInt("category");
        emptyTipType = getArguments().getInt("emptyTipType");
        inflater = LayoutInflater.from(context);
        gameId = activity.getIntent().getStringExtra("id");
        fromGameDetail = activity.getIntent().getBooleanExtra(EXTRA_FROM_GAME_DETAIL, false);
    }

    @Override
    protected void initView2() {
        // The footer is inflated without a parent and holds a load-more text and a loading
        // spinner, which the code shows one at a time.
        footerView = inflater.inflate(R.layout.comment_list_footer, null);
        loadMoreText = (TextView) footerView.findViewById(R.id.txt_comment_list_loadmore);
        loadingFooter = (LinearLayout) footerView.findViewById(R.id.ll_comment_list_loading);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_raider_data);
        listView = (ListView) rootView.findViewById(R.id.scroll);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        // The cast requires the image's drawable to be an AnimationDrawable, which showLoading
        // starts and finishLoading stops.
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();

        pullToRefreshList = (PullToRefreshListView) rootView
                .findViewById(R.id.lst_raiders_fragment_game_radiers);
        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setOnLastItemVisibleListener(this);

        emptyTipText = (TextView) findView(R.id.tv_nodata_tips_game_raiders_fragment);
        if (this.emptyTipType == 13) {
            emptyTipText.setText(R.string.no_news_data_tips); // 没有新闻资讯的提示
        }

        guides = new ArrayList<GuideInfo>();
        adapter = new RaidersListAdapter(context, guides);
        // Tapping the footer fetches the next page.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        // Because of the footer, the plain list has one row at position guides.size() beyond the
        // data, and the item click listener skips it.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        // An empty keyword selects the plain list, which also gets the auto-load scroll listener.
        // A keyword selects the pull-to-refresh list, which uses the refresh and last-item
        // callbacks set above.
        if (TextUtils.isEmpty(keyword)) {
            // 没有关键字时用ListView展示
            pullToRefreshList.setVisibility(View.GONE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ArticleItemClickListener());
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}

                @Override
                public void onScroll(AbsListView view,
                        int firstVisibleIndex,
                        int visibleCount, int totalCount) {
                    // Loads the next page once the last row, footer included, is on screen, for
                    // example first 5 plus 6 visible equals total 11. It fires only while the
                    // spinner is hidden and the load-more text is shown. loadNextPage flips both,
                    // so further scroll events send no second request until a response shows the
                    // text again.
                    if (firstVisibleIndex + visibleCount == totalCount
                            && loadingFooter.getVisibility() == View.GONE
                            && loadMoreText.getVisibility() == View.VISIBLE)
                        loadNextPage();
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            pullToRefreshList.setAdapter(adapter);
            pullToRefreshList.setOnItemClickListener(new ArticleItemClickListener());
        }

        // The cast requires the R.id.scroll view to be an ObservableListView. Touch interception
        // goes through the activity's container view, and the activity gets scroll callbacks only
        // if it implements them.
        final ObservableListView observableListView = (ObservableListView) this.listView;
        final Activity activity = getActivity();
        observableListView.setTouchInterceptionViewGroup((ViewGroup) activity
                .findViewById(R.id.container));

        if (activity instanceof ObservableScrollViewCallbacks) {
            observableListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
        }

        FragmentActivity fmActivity = getActivity();

        if (fmActivity instanceof GameDetailActivity) {
            detailActivity = (GameDetailActivity) fmActivity;

            // The pull-to-refresh list gets this touch handling only when the detail activity has
            // an interception layout.
            if (detailActivity.mInterceptionLayout != null) {
                scrollListener = detailActivity.getScrollInterceptionListener();
                pullToRefreshList.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On finger down the detail activity stops intercepting scrolls so the
                        // list can drag, and on finger up the saved listener is put back.
                        // Returning false leaves the event to the list itself.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                detailActivity.mInterceptionLayout
                                        .setScrollInterceptionListener(null);
                                break;
                            case MotionEvent.ACTION_UP:
                                detailActivity.mInterceptionLayout
                                        .setScrollInterceptionListener(scrollListener);
                                break;
                        }
                        return false;
                    }
                });
            }
        }

    }

    @Override
    protected void initData2() {
        // Every fresh load starts at page 1 and shows the spinner with both lists hidden until a
        // load callback arrives.
        page = 1;
        raidersRequest = new ReceiveGiftTask();
        raidersRequest.setListener(this);
        raidersRequest.execute(gameId,
                keyword, category, page);
        showLoading();
    }

    /** 改变空提示文字的显示 */
    public void updateEmptyView(List<GuideInfo> data) {

        // Called after every callback, so the no-data layout reflects the whole accumulated list,
        // not just the last page.
        if (data.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            hideListViews();
        } else {
            noDataLayout.setVisibility(View.GONE);
            showListView();
        }
    }

    @Override
    public int getLayoutId() {
        // Depends on fromGameDetail, which onAttach sets.
        if (fromGameDetail) {
            return R.layout.game_details_raiders_fragment;
        } else {
            return R.layout.game_raiders_fragment;
        }
    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object result) {

        // Ends the pull-to-refresh indicator for any task id and even for a null result.
        pullToRefreshList.onRefreshComplete();

        if (result != null && taskId == raidersRequest.getTaskId()) {
            GuideListResponse response = (GuideListResponse) result;
            // isContinue equal to 1 means more pages, so the pull list shows its load-more view
            // and the plain list's footer text reappears. Any other value marks the data as full
            // and removes the footer from the plain list.
            if (response.getIsContinue() == 1) {
                pullToRefreshList.showLoadMoreView();
            } else {
                pullToRefreshList.notifyLoadFullData();
            }
            List<GuideInfo> data = response.getData();
            loadingFooter.setVisibility(View.GONE);
            // 第一页的数据替换已有的列表
            if (page == 1) {
                guides.clear();
            }
            // Later pages append, so a page 2 of 10 items after a page 1 of 10 gives 20 rows.
            guides.addAll(data);
            adapter.notifyDataSetChanged();
            if (response.getIsContinue() == 1)
                loadMoreText.setVisibility(View.VISIBLE);
            else
                listView.removeFooterView(footerView);
        }
        // finishLoading shows a list first, and updateEmptyView then hides it again if guides is
        // still empty, so this order matters.
        finishLoading();
        updateEmptyView(guides);
    }

    @Override
    public void onFailLoad(int taskId, int errorCode, String error) {
        pullToRefreshList.onRefreshComplete();
        loadingFooter.setVisibility(View.GONE);
        // Undoes the increment made before the request, so a retry fetches the same page. For
        // example, a failed page 3 leaves page at 2, and the next request asks for 3 again.
        if (page > 1) {
            page--;
        }
        ToastUtil2.show(getActivity(),
                error);
        finishLoading();
        updateEmptyView(guides);
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        // Same recovery as onFailLoad, but without a toast.
        pullToRefreshList.onRefreshComplete();
        loadingFooter.setVisibility(View.GONE);
        if (page > 1) {
            page--;
        }
        finishLoading();
        updateEmptyView(guides);
    }

    private class ArticleItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // In the pull-to-refresh list, positions count its header rows, so they are subtracted
            // to index guides; the plain list gets no header here.
            if (listView.getVisibility() != View.VISIBLE) {
                ListView refreshableView =
                        pullToRefreshList.getRefreshableView();
                position -= refreshableView.getHeaderViewsCount();
            }

            // Skips taps beyond the data, such as the plain list's footer at index guides.size().
            if (position < guides.size()) {
                GuideInfo gItemInfo = guides.get(position);
                Intent intent = new Intent(context, ArticleWebViewActivity.class);
                // The article page receives the guide's id under "resource_id".
                intent.putExtra("resource_id", gItemInfo.getId());

                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onLastItemVisible() {
        // End-of-list callback of the pull list: bumps the page and requests it, and onSuccessLoad
        // appends the result.
        page++;
        raidersRequest.execute(gameId,
                keyword, category, page);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Going back to page 1 makes onSuccessLoad replace guides instead of appending.
        page = 1;
        raidersRequest.execute(gameId,
                this.keyword, category, page);
    }

    @Override
    protected void onViewClick(View v, int viewId) {

    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    public Handler getHandler() {
        return null;
    }


    /**
     * Bumps the page before requesting, then swaps the footer text for the spinner; the scroll
     * listener checks this state to avoid a second request.
     */
    private void loadNextPage() {
        page++;
        raidersRequest.execute(gameId,
                this.keyword, category, page);
        loadMoreText.setVisibility(View.GONE);
        loadingFooter.setVisibility(View.VISIBLE);
    }

    private void finishLoading() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        showListView();
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        hideListViews();
        progressAnimation.start();
    }

    /** 由调用页面的界面类型，有时候用ListView展示有时用 PullToRefreshListView展示 */
    private void showListView() {
        // The choice follows fromGameDetail, not the keyword-based choice made in initView2.
        if (fromGameDetail) {
            // 用ListView展示
            listView.setVisibility(View.VISIBLE);
            pullToRefreshList.setVisibility(View.GONE);
        } else {
            // 用PullToRefreshListView展示
            pullToRefreshList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void hideListViews() {
        pullToRefreshList.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }
}
