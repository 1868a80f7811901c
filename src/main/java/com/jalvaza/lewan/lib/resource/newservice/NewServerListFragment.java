/*
 * Shows a paged, filterable list of games for one category, fetched by a GetCategoryItemsTask
 * using the classId and typeId that newInstance stores in the arguments. initView2 wires the
 * search box, which drives the ListView text filter, along with pull-to-refresh, scroll-to-end
 * paging, item clicks and the retry view. initData2 reads the arguments, sets up the request
 * callback and builds the adapter over the shared servers list. onResume starts a page-1 load when
 * the list is empty. The paging state (page, hasMore, canLoad and lastGameId) is shared by the
 * listeners and the callback; canLoad gates new requests and lastGameId marks where the next page
 * continues.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.request.GetCategoryItemsTask;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class NewServerListFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private Context context;
    private LinkedList<GameListItemInfo> servers;
    private NewServerAdapter adapter;
    private BaseRequest serverRequest;
    private LinearLayout loadingLayout;
    private ImageView progressImage;
    private AnimationDrawable loadingAnimation;
    private EditText searchText;
    private String filter;
    /**
     * Set to 15 in initData2. For 15 or 16, a game whose start timestamp is still ahead of the
     * current time opens its detail page with downloading turned off.
     */
    private int listType;
    private int page;
    private int classId;
    private int typeId;
    private String from;
    /**
     * 1 while more pages are expected; it also decides whether clearing the search box shows the
     * load-more footer or the end-of-data state.
     */
    private int hasMore;
    private boolean canLoad;
    /**
     * Id of the last item in servers, sent with each request and used by appendServers to skip
     * items already shown. It must be non-null before a response arrives; refresh and onResume set
     * it to the empty string.
     */
    private String lastGameId;
    private int startPage;
    private GameNoNetworkShow noNetworkView;
    static final String extraTypeKey = "extra_type";
    static final String extraClassKey = "extra_class";
    private View noDataTips;

    /**
     * typeId and classId go into the arguments bundle, and initData2 reads them back with a
     * default of 1 for either.
     */
    public static NewServerListFragment newInstance(int typeId, int classId) {
        Bundle args = new Bundle();
        args.putInt(extraTypeKey, typeId);
        args.putInt(extraClassKey, classId);
        NewServerListFragment fragment = new NewServerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_server_list;
    }

    @Override
    protected void onViewClick(View v, int id) {
    }

    @Override
    public void doAfterReConnectNewWork() {
    }

    @Override
    protected void initView2() {
        searchText = (EditText) rootView.findViewById(R.id.et_search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search removes the filter and brings the footer back to match
                // hasMore. While a filter is active, the load-more footer stays hidden.
                if (TextUtils.isEmpty(s)) {
                    listView.getRefreshableView().clearTextFilter();
                    if (hasMore == 1) {
                        listView.showLoadMoreView();
                    } else {
                        listView.notifyLoadFullData();
                    }
                } else {
                    listView.getRefreshableView().setFilterText(s.toString().trim());
                    listView.hideLoadMoreView();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lst_game);
        listView.getRefreshableView().setTextFilterEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh resets all paging state and forces canLoad to true, so a pull-to-refresh
                // requests page 1 even if an earlier request has not answered yet.
                lastGameId = "";
                page = 1;
                hasMore = 1;
                listView.hideLoadMoreView();
                canLoad = true;
                loadServers();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // When AppUrlConfig.networkType is -1, the user gets the can't-connect tip and no
                // page is requested. Otherwise the next page is requested only if canLoad allows
                // it.
                if (AppUrlConfig.networkType == -1) {
                    ToastUtil2.showTip(context, R.string.str_game_cant_connect);
                } else if (canLoad) {
                    page++;
                    loadServers();
                }
            }
        });
        listView.getRefreshableView().setSelector(R.drawable.item_background_selector);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions are offset by one from servers: position 1 opens servers[0], and
                // out-of-range positions do nothing.
                int index = position - 1;
                if (servers != null && servers.size() > 0) {
                    if (index < servers.size() && index >= 0) {
                        Intent intent = new Intent();
                        // The start timestamp is compared directly with
                        // System.currentTimeMillis(); a time still ahead marks the game as not yet
                        // downloadable.
                        if ((listType == 15 || listType == 16) && System.currentTimeMillis() <= servers.get(index).getStar_timestamp()) {
                            intent.putExtra("extra_can_downloaded", false);
                        }

                        intent.setClass(context, GameDetailActivity.class);
                        intent.putExtra("id", servers.get(index).getId());
                        // The from extra is added only when from is non-empty.
                        if (!TextUtils.isEmpty(from)) {
                            intent.putExtra("from", from);
                        }
                        startActivity(intent);
                    }
                }
            }
        });

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        loadingAnimation = (AnimationDrawable) progressImage.getDrawable();

        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.game_list_no_network_view);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Retry is refused with a tip when offline or when initData2 has not yet created
                // the request object.
                if (AppUrlConfig.networkType == -1 || serverRequest == null) {
                    ToastUtil2.showTip(context, R.string.str_game_cant_connect);
                } else {
                    noNetworkView.setVisibility(View.GONE);
                    showLoading();
                    loadServers();
                }
            }
        });

        noDataTips = rootView.findViewById(R.id.ll_no_data_tips);
    }

    private void hideLoading() {
        loadingAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        loadingAnimation.start();
    }

    /**
     * Every blocked case (offline, no request object, or canLoad false) still hides the spinner,
     * chooses between the list and the no-data tips, and closes the refresh indicator.
     */
    private void loadServers() {
        if (AppUrlConfig.networkType == -1 || serverRequest == null || !canLoad) {
            hideLoading();
            updateEmptyView();
            listView.onRefreshComplete();
        } else {
            noNetworkView.setVisibility(View.GONE);
            // canLoad drops to false once the request starts. Its response, failure or exception
            // sets it back, which keeps a second request from starting while one is pending.
            serverRequest.execute(classId, typeId, lastGameId, page);
            canLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list triggers a fresh page-1 load, so a fragment that already has data
        // keeps its loaded pages. The adapter is redrawn and its download receiver registered on
        // every resume; onPause removes the receiver.
        if (servers.isEmpty()) {
            lastGameId = "";
            canLoad = true;
            page = 1;
            hasMore = 1;
            listView.hideLoadMoreView();
            showLoading();
            loadServers();
        }
        adapter.notifyDataSetChanged();
        adapter.registerDownloadReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.unRegisterDownloadReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.unRegisterReceiver();
    }

    @Override
    protected void initData2() {
        Bundle bundle = getArguments();
        // Missing keys fall back to 1 for both the class and the type id.
        classId = bundle.getInt(extraClassKey, 1);
        typeId = bundle.getInt(extraTypeKey, 1);

        serverRequest = new GetCategoryItemsTask();
        serverRequest.setListener(new LoadCallback() {
            @Override
            public void onSuccessLoad(int taskId, Object result) {
                // The refresh indicator and spinner are closed first on every success callback.
                // Only a non-null result whose taskId matches the current request is applied to
                // the list.
                listView.onRefreshComplete();
                hideLoading();
                if (result != null) {
                    if (taskId == serverRequest.getTaskId()) {
                        CategoryItemResponse response = (CategoryItemResponse) result;
                        hasMore = response.getIsContinue();
                        List<GameListItemInfo> items = response.getData();
                        // Example: isContinue 1 with 20 items keeps paging on. isContinue 1 with 7
                        // items forces hasMore to 0, so the footer switches to the end-of-data
                        // state.
                        if (items == null || items.isEmpty() || items.size() < 20) {
                            hasMore = 0;
                        }
                        if (hasMore == 1) {
                            listView.showLoadMoreView();
                        } else {
                            listView.notifyLoadFullData();
                        }
                        // Page 1 empties servers before appending, so a refresh replaces the list
                        // instead of adding to it.
                        if (page == 1) {
                            servers.clear();
                            if (hasMore != 1) {
                                listView.hideLoadMoreView();
                            }
                        }
                        appendServers(items);
                        // lastGameId is read after the append, so the next request continues from
                        // the last item now shown.
                        if (!servers.isEmpty()) {
                            lastGameId = servers.getLast().getId();
                        }
                        listView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        // Only a successfully applied response reopens loading here; the other
                        // callbacks reopen it through releaseLoad.
                        canLoad = true;
                    }
                } else {
                    // A null result shows the load-error toast and steps the page back through
                    // releaseLoad.
                    ToastUtil2.showToast(context, R.string.str_game_detail_load_error);
                    releaseLoad();
                }
                updateEmptyView();
            }

            @Override
            public void onFailLoad(int taskId, int error, String desc) {
                releaseLoad();
                listView.onRefreshComplete();
                hideLoading();
                updateEmptyView();
            }

            @Override
            public void onExceptionLoad(int taskId, Exception ex) {
                releaseLoad();
                listView.onRefreshComplete();
                hideLoading();
                updateEmptyView();
            }

            @Override
            public void onPreLoad(int taskId) {
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
        context = getContext();
        servers = new LinkedList<>();
        // The adapter wraps servers itself, so clear and addAll show up after
        // notifyDataSetChanged. It also takes listView, which initView2 assigns.
        adapter = new NewServerAdapter(context, servers, 15, false, listView);
        listView.setAdapter(adapter);

        listType = 15;
        startPage = 1;

    }

    // A failed page is asked for again by the next load instead of being skipped.
    private void releaseLoad() {
        // Example: if page 3 fails, page drops back to 2, so the next scroll-to-end asks for page
        // 3 again. A failure on page 1 leaves page at 1.
        if (page > 1) {
            page--;
        }
        canLoad = true;
    }

    // Appends only the items that come after the last game already shown.
    private void appendServers(List<GameListItemInfo> items) {
        // Example: with lastGameId "b" and items [a, b, c, d], start becomes 2 and only c and d
        // are added. If lastGameId is not found, start stays 0 and every item is added. If it
        // matches the last item, start equals len and nothing is added.
        if (items == null) {
            return;
        }
        int len = items.size();
        int start = 0;
        for (int i = 0; i < len; i++) {
            if (lastGameId.equals(items.get(i).getId())) {
                start = i + 1;
                break;
            }
        }
        if (start != len) {
            servers.addAll(items.subList(start, len));
        }
    }

    private void updateEmptyView() {
        // Unlike its use after a failure, this runs after every success too, so an empty first
        // page shows the no-data tips.
        if (servers == null || servers.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataTips.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataTips.setVisibility(View.GONE);
        }
    }
}
