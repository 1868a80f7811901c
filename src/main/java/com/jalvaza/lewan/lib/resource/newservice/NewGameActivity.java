/*
 * Shows a paged list of games in one of two modes: new (0) or hot (1), picked by the intent extra
 * that startNew or startHot sets. initView reads the mode and wires pull-to-refresh, scroll-to-end
 * paging, item clicks and the retry view. initData creates the shared games list and adapter, then
 * requests page 1. loadData fetches the current page, and its callback replaces the list for page
 * 1 or appends to it, then redraws the adapter. The page, hasMore and isLoading fields are shared
 * between the listeners and the callback; isLoading guards only the scroll-to-end path.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.GameAdapter;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/***
 * 显示新游列表Activity
 */
public class NewGameActivity extends NewBaseFragmentActivity {

    private AnimationDrawable loadingAnimation;
    /**
     * 0 for new games and 1 for hot games; passed unchanged as the mode argument of getNewGames
     * and used to choose the title.
     */
    private int mode;
    private static final String extraModeKey = "extra_mode";
    /**
     * Backing list shared with the adapter: loadData clears it for page 1 and appends to it for
     * later pages, then notifies the adapter.
     */
    private LinkedList<GameListItemInfo> games;
    private PullToRefreshListView gameList;
    private GameAdapter gameAdapter;
    private LinearLayout listLoadingLayout;
    private ImageView listProgressImage;
    private GameNoNetworkShow listNoNetworkView;
    /**
     * 1 while the server reports more data and the last page was full; any other value stops
     * scroll-to-end loading.
     */
    private int hasMore;
    /**
     * 1-based number of the page being requested or last loaded.
     */
    private int page;
    private View noDataTips;
    /**
     * True from the start of loadData until either callback runs; read only by the scroll-to-end
     * listener.
     */
    private boolean isLoading;

    /**
     * Opens the screen in mode 0, which gives it the new-recommendation title.
     */
    public static void startNew(Context context) {
        Intent intent = new Intent(context, NewGameActivity.class);
        intent.putExtra(extraModeKey, 0);
        context.startActivity(intent);
    }

    public static void startHot(Context context) {
        Intent intent = new Intent(context, NewGameActivity.class);
        intent.putExtra(extraModeKey, 1);
        context.startActivity(intent);
    }

    /**
     * The adapter's download receiver is registered only while the screen is in the foreground;
     * onPause removes it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("NewGameActivity");
        if (gameAdapter != null)
            gameAdapter.registerDownloadReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("NewGameActivity");
        if (gameAdapter != null)
            gameAdapter.unRegisterDownloadReceiver();
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_game;
    }

    @Override
    protected void initView() {
        mode = getIntent().getIntExtra(extraModeKey, 0);
        if (mode == 0) {
            setTitle(R.string.game_new_recommend);
        } else {
            setTitle(R.string.game_hot);
        }
        gameList = (PullToRefreshListView) findViewById(R.id.lst_game);
        gameList.getRefreshableView().setTextFilterEnabled(true);
        gameList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh restarts at page 1 and assumes more pages until the response
                // says otherwise, so the page-1 branch of onSuccess replaces the list rather than
                // appending to it.
                page = 1;
                hasMore = 1;
                gameList.hideLoadMoreView();
                loadData();
            }
        });
        gameList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request when paging has ended or a request is still pending, so
                // repeated bottom scrolls do not advance page twice for one response.
                if (hasMore != 1 || isLoading) {
                    return;
                }
                page++;
                loadData();
            }
        });
        gameList.getRefreshableView().setSelector(R.drawable.item_background_selector);
        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions are offset by one from the games list: position 1 opens games[0], and
                // position 0 or any position past the end is ignored.
                int index = position - 1;
                if (games != null && games.size() > 0) {
                    if (index < games.size() && index >= 0) {
                        String gameId = games.get(index).getId();
                        GameDetailActivity.start(NewGameActivity.this, gameId);
                    }
                }
            }
        });

        listLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        listProgressImage = (ImageView) findViewById(R.id.img_sina_progress);
        // The progress image's drawable must be an AnimationDrawable for this cast; showLoading
        // and dismissLoading start and stop it.
        loadingAnimation = (AnimationDrawable) listProgressImage.getDrawable();
        listNoNetworkView = (GameNoNetworkShow) findViewById(R.id.game_list_no_network_view);
        listNoNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Retry hides the error view and asks again for the current page, which onFailure
                // has already stepped back if it was past 1.
                listNoNetworkView.setVisibility(View.GONE);
                showLoading();
                loadData();
            }
        });
        noDataTips = findViewById(R.id.ll_no_data_tips);
    }

    @Override
    protected void initData() {
        // Needs gameList, which initView assigns, because the adapter and setAdapter both use it.
        games = new LinkedList<>();
        gameAdapter = new GameAdapter(this, games, 0, false, gameList);
        gameList.setAdapter(gameAdapter);

        page = 1;
        gameList.hideLoadMoreView();
        showLoading();
        loadData();
    }

    private void loadData() {
        // 新游
        isLoading = true;
        ApiEndpoints.ContentApi.getNewGames(page, mode, new ResponseCallback<CategoryItemResponse>() {
            @Override
            public void onSuccess(CategoryItemResponse response) {
                // Example: isContinue 1 with 20 items keeps hasMore at 1 and shows the load-more
                // footer. isContinue 1 with 12 items forces hasMore to 0 and calls
                // notifyLoadFullData, ending paging even though the server asked to continue.
                isLoading = false;
                gameList.onRefreshComplete();
                dismissLoading();
                hasMore = response.getIsContinue();
                List<GameListItemInfo> items = response.getData();
                if (items == null || items.isEmpty() || items.size() < 20) {
                    hasMore = 0;
                }
                if (hasMore == 1) {
                    gameList.showLoadMoreView();
                } else {
                    gameList.notifyLoadFullData();
                }
                // Page 1 clears the old items before the append below, so a refresh does not
                // duplicate rows; a single short first page also hides the footer.
                if (page == 1) {
                    games.clear();
                    if (hasMore != 1) {
                        gameList.hideLoadMoreView();
                    }
                }
                if (items != null) {
                    games.addAll(items);
                }
                gameList.setVisibility(View.VISIBLE);
                gameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int error, String msg) {
                isLoading = false;
                gameList.onRefreshComplete();
                dismissLoading();
                // Error code 4081 on page 1 swaps the list and no-data tips for the no-network
                // view with its retry button. Other errors, or any failure on a later page, keep
                // the loaded items and let updateEmptyView choose between the list and the no-data
                // tips.
                if (error == 4081 && page == 1) {
                    listNoNetworkView.setVisibility(View.VISIBLE);
                    gameList.setVisibility(View.GONE);
                    noDataTips.setVisibility(View.GONE);
                } else {
                    updateEmptyView();
                }
                // 失败的页下次重新请求，不跳页
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    public void dismissLoading() {
        // Counterpart of showLoading: it stops the spinner and makes the list visible again.
        loadingAnimation.stop();
        listLoadingLayout.setVisibility(View.GONE);
        gameList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        listLoadingLayout.setVisibility(View.VISIBLE);
        gameList.setVisibility(View.INVISIBLE);
        loadingAnimation.start();
    }

    private void updateEmptyView() {
        listNoNetworkView.setVisibility(View.GONE);
        // Runs only after a failure: with nothing loaded it replaces the list with the no-data
        // tips, and otherwise it keeps the list on screen.
        if (games == null || games.isEmpty()) {
            gameList.setVisibility(View.GONE);
            noDataTips.setVisibility(View.VISIBLE);
        } else {
            gameList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's other receiver when the screen is destroyed, separate from the
        // download receiver handled in onResume and onPause.
        if (gameAdapter != null) {
            gameAdapter.unRegisterReceiver();
        }
    }
}
