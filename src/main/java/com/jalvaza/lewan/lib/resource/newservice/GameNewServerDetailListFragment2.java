/*
 * Shows a paged list of game items inside a host screen, using a plain ObservableListView with a
 * tappable footer for loading more rows instead of pull-to-refresh. onAttach stores the context
 * and inflater, initView2 uses them to build the footer, list and adapter, and initData2 sends the
 * first request straight away. Further pages load through loadNextPage, when the footer is tapped
 * or the list is scrolled to the bottom. resetLoadMore rolls back a failed page. When the host is
 * a GameDetailActivity, touches on the list switch that activity's scroll interception and bottom
 * bar on and off.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.request.CategoryItemFiveArgRequest;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 提供的参数 extra_class,extra_type,extra_id
 */
public class GameNewServerDetailListFragment2 extends BaseFragment {

    /**
     * Set in onAttach; initView2 needs it to inflate the footer, so attach must happen before the
     * views are built.
     */
    private LayoutInflater inflater;
    private ListView listView;
    private ImageView progressImage;
    private AnimationDrawable progressAnimation;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private TextView tipsText;
    private GameNewServerDetailListAdapter adapter;
    private Context context;
    private int gameType;
    private int gameClass;
    private int page;
    private String extraId;
    private String extraFrom;
    /**
     * The footer holds both the load-more text and the loading spinner; its visible child tells
     * whether more pages can be requested.
     */
    private View footerView;
    private TextView loadMoreText;
    private LinearLayout loadMoreLayout;
    /**
     * Backing list shared with the adapter; rows are only appended, never cleared.
     */
    private LinkedList<GameListItemInfo> dataList;
    private GameDetailActivity detailActivity;
    /**
     * The host's listener, kept so it can be restored when a touch ends.
     */
    private TouchInterceptionFrameLayout.TouchInterceptionListener interceptionListener;
    private BaseRequest requester;

    static final String EXTRA_TYPE = "extra_type";
    static final String EXTRA_CLASS = "extra_class";
    static final String EXTRA_ID = "extra_id";

    public static GameNewServerDetailListFragment2 newInstance(int type, int gameClass, String id) {
        GameNewServerDetailListFragment2 fragment = null;
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putInt(EXTRA_CLASS, gameClass);
        args.putString(EXTRA_ID, id);
        fragment = new GameNewServerDetailListFragment2();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void initView2() {
        // Inflated with no parent; its layout params are set when it is added to the list below.
        footerView = inflater.inflate(R.layout.comment_list_footer, null);
        loadMoreText = (TextView) footerView.findViewById(R.id.txt_comment_list_loadmore);
        loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.ll_comment_list_loading);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_raider_data);
        listView = (ListView) rootView.findViewById(R.id.scroll);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();

        tipsText = (TextView) findView(R.id.tv_nodata_tips_game_raiders_fragment);
        tipsText.setText(R.string.no_server_data_tips);

        dataList = new LinkedList<>();
        adapter = new GameNewServerDetailListAdapter(context, dataList);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        // The footer is added before the adapter, which ListView requires on older platform
        // versions.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires at the bottom only while the load-more text is visible and the spinner is
                // hidden. Since loadNextPage swaps them, one request runs at a time. Example:
                // first 15 + visible 5 == total 20, and totalItemCount includes the footer.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && loadMoreLayout.getVisibility() == View.GONE && loadMoreText.getVisibility() == View.VISIBLE) {
                    loadNextPage();
                }
            }
        });

        // The list in this layout must be an ObservableListView. Touch interception is handed to
        // the host's container view.
        ObservableListView observableListView = (ObservableListView) listView;
        FragmentActivity activity = getActivity();
        observableListView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.container));
        if (activity instanceof ObservableScrollViewCallbacks) {
            observableListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
        }

        activity = getActivity();
        if (activity instanceof GameDetailActivity) {
            detailActivity = (GameDetailActivity) activity;
            if (detailActivity.mInterceptionLayout != null) {
                interceptionListener = detailActivity.getScrollInterceptionListener();
                // On touch down the host stops intercepting scrolls, so the list scrolls itself,
                // and the bottom bar is hidden. On touch up both are restored. Returning false
                // leaves normal ListView handling intact.
                listView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                detailActivity.mInterceptionLayout.setScrollInterceptionListener(null);
                                detailActivity.hideBottomBar(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                detailActivity.mInterceptionLayout.setScrollInterceptionListener(interceptionListener);
                                detailActivity.hideBottomBar(false);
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
        Bundle bundle = getArguments();
        gameClass = bundle.getInt(EXTRA_CLASS, 1);
        gameType = bundle.getInt(EXTRA_TYPE, 1);
        extraId = bundle.getString(EXTRA_ID);
        // The first page is 1; later pages come from loadNextPage.
        page = 1;
        requester = new CategoryItemFiveArgRequest();
        requester.setListener(new LoadCallback() {
            @Override
            public void onPreLoad(int taskId) {

            }

            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public void onSuccessLoad(int taskId, Object result) {
                if (result != null) {
                    // Responses for any task other than the current one are dropped.
                    if (taskId == requester.getTaskId()) {
                        CategoryItemResponse responseObject = (CategoryItemResponse) result;
                        int isContinue = responseObject.getIsContinue();
                        List<GameListItemInfo> dataObjects = responseObject.getData();
                        // 如果加载的数据量小于20,前端表示加载完成
                        if (dataObjects == null || dataObjects.isEmpty() || dataObjects.size() < 20) {
                            isContinue = 0;
                        }
                        if (isContinue == 1) {
                            loadMoreText.setVisibility(View.VISIBLE);
                        } else {
                            // The footer is removed and never added back here. The text also stays
                            // hidden, so the scroll trigger stops firing as well.
                            listView.removeFooterView(footerView);
                        }
                        loadMoreLayout.setVisibility(View.GONE);

                        if (dataObjects != null) {
                            dataList.addAll(dataObjects);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs for stale and null results too, so the loading view never stays stuck.
                hideLoading();
                updateEmptyState(dataList);
            }

            @Override
            public void onFailLoad(int taskId, int errCode, String errorMsg) {
                // Shows the server's error text and then restores the footer, if a next page was
                // being loaded.
                ToastUtil2.showMessage(getActivity(), errorMsg);
                resetLoadMore();
                hideLoading();
                updateEmptyState(dataList);
            }

            @Override
            public void onExceptionLoad(int taskId, Exception e) {
                resetLoadMore();
                hideLoading();
                updateEmptyState(dataList);
            }
        });
        // The first page is requested as soon as the data is set up, and the loading view covers
        // the list until a callback arrives.
        requester.execute(gameClass, gameType, extraFrom, page, extraId);
        showLoading();
    }

    /**
     * An empty list shows the empty-tips layout and hides the list. Otherwise the list is shown,
     * which overrides the list that hideLoading just showed.
     */
    public void updateEmptyState(LinkedList<GameListItemInfo> list) {
        if (list.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            hideList();
        } else {
            emptyLayout.setVisibility(View.GONE);
            showList();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_details_new_server;
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // The page is raised before sending, and resetLoadMore lowers it if the request fails.
        // Hiding the text blocks the scroll trigger until a response returns.
        page++;
        requester.execute(gameClass, gameType, extraFrom, page, extraId);
        loadMoreText.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 下一页加载失败后恢复页码和底部状态
     */
    private void resetLoadMore() {
        // Only a failed next page (page > 1) is rolled back. Example: a failed page 3 sets page to
        // 2, and the next tap asks for 3 again. A failed first page leaves the footer as it is.
        if (page > 1) {
            page--;
            loadMoreText.setVisibility(View.VISIBLE);
            loadMoreLayout.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        // updateEmptyState runs right after and may hide the list again.
        showList();
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Unlike the refresh version, the list is set to GONE while loading.
        hideList();
        progressAnimation.start();
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    private void hideList() {
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onViewClick(View v, int id) {

    }

    @Override
    public void doAfterReConnectNewWork() {

    }
}
