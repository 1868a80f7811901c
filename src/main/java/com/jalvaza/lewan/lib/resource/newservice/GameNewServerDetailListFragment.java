/*
 * Shows a paged, searchable list of game items loaded through a CategoryItemFiveArgRequest, with
 * pull-to-refresh and loading of the next page when the last row becomes visible. initData2 reads
 * the arguments packed by newInstance, builds the requester, the backing list and the adapter, and
 * calls listView.setAdapter, so it needs initView2 to have run first. Every request goes through
 * loadData, which is gated by canLoad. The shared callback ignores responses whose taskId is not
 * the current one, merges new rows through appendData, and keeps lastId, page and isContinue up to
 * date for the next call. When a load fails, releaseLoad rolls back the page number and reopens
 * the gate.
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
import com.jalvaza.lewan.lib.common.http.request.CategoryItemFiveArgRequest;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 提供的参数 extra_class,extra_type,extra_id
 */
public class GameNewServerDetailListFragment extends BaseFragment {

    private EditText searchEdit;
    private PullToRefreshListView listView;
    private ImageView progressImage;
    private AnimationDrawable progressAnimation;
    private GameNoNetworkShow noNetworkView;
    private LinearLayout loadingLayout;

    /**
     * Id of the last row in dataList, sent as the paging cursor and used by appendData to skip
     * rows already shown; reset to "" on refresh and on an empty resume.
     */
    private String lastId;

    /**
     * Same instance handed to the adapter, so it is only ever changed in place and then followed
     * by notifyDataSetChanged.
     */
    private LinkedList<GameListItemInfo> dataList;
    private GameNewServerDetailListAdapter adapter;
    private Context context;
    /**
     * Set to 15 in initData2; the item click checks for 15 or 16 to decide whether the download
     * flag is added.
     */
    private int listType;

    static final String EXTRA_TYPE = "extra_type";
    static final String EXTRA_CLASS = "extra_class";
    static final String EXTRA_ID = "extra_id";

    private int gameType;
    private int gameClass;
    /**
     * One-based page number; raised before a next-page request and lowered again by releaseLoad if
     * that request fails.
     */
    private int page;
    /**
     * Last isContinue value from the server; 1 means more pages exist and decides whether the
     * load-more footer is shown.
     */
    private int isContinue;
    private String extraId;
    private String from;
    private String extraFrom;

    private int loadState;

    private BaseRequest requester;
    /**
     * True while no request is in flight; loadData clears it when it sends and the callback sets
     * it again.
     */
    private boolean canLoad;

    /**
     * Packs the arguments into the Bundle that initData2 reads back with defaults of 1 for type
     * and class; id may be null.
     */
    public static GameNewServerDetailListFragment newInstance(int type, int gameClass, String id) {
        GameNewServerDetailListFragment fragment = null;
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putInt(EXTRA_CLASS, gameClass);
        args.putString(EXTRA_ID, id);
        fragment = new GameNewServerDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_server_list;
    }

    @Override
    protected void initView2() {
        searchEdit = (EditText) rootView.findViewById(R.id.et_search_text);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query clears the filter and puts the footer back as isContinue
                // dictates: more pages show load-more, otherwise the full-data state.
                if (TextUtils.isEmpty(s)) {
                    listView.getRefreshableView().clearTextFilter();
                    if(isContinue == 1) {
                        listView.showLoadMoreView();
                    } else {
                        listView.notifyLoadFullData();
                    }
                } else {
                    // Hands the trimmed query to the ListView text filter enabled just below,
                    // which filters only rows already loaded, and hides the load-more footer while
                    // a filter is active.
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
                // A refresh restarts at page 1 with an empty cursor and forces canLoad so it goes
                // out even while another request is pending; the callback then drops the older
                // response because its taskId no longer matches.
                lastId = "";
                page = 1;
                isContinue = 1;
                listView.hideLoadMoreView();
                canLoad = true;
                loadData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A networkType of -1 is treated as offline. The page is raised only when a
                // request can go out, and releaseLoad lowers it again if that request fails.
                if (AppUrlConfig.networkType != -1) {
                    if (canLoad) {
                        page++;
                        loadData();
                    }
                } else {
                    ToastUtil2.showShortToast(context, R.string.str_game_cant_connect);
                }
            }
        });
        final ListView list = listView.getRefreshableView();
        list.setSelector(R.drawable.item_background_selector);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击获取跳转
                int pos = position - 1;
                // List positions are one higher than dataList indices, so position 3 opens
                // dataList index 2; taps that map outside dataList are ignored.
                if (dataList == null || dataList.size() <= 0 || pos >= dataList.size() || pos < 0) {
                    return;
                }

                Intent intent = new Intent();
                // An item whose start timestamp, compared in milliseconds, is still in the future
                // opens the detail screen with downloads disabled.
                if ((listType == 15 || listType == 16) && (System.currentTimeMillis() <= dataList.get(pos).getStar_timestamp())) {
                    intent.putExtra("extra_can_downloaded", false);
                }

                intent.setClass(context, GameDetailActivity.class);
                intent.putExtra("id", dataList.get(pos).getId());
                if (!TextUtils.isEmpty(from)) {
                    intent.putExtra("from", from);
                }
                startActivity(intent);
            }
        });

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        // The image drawable in this layout must be an AnimationDrawable, or this cast throws.
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();

        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.game_list_no_network_view);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // requester is created in initData2, so a retry before that only shows the
                // no-connection toast.
                if (AppUrlConfig.networkType != -1 && requester != null) {
                    noNetworkView.setVisibility(View.GONE);
                    showLoading();
                    loadData();
                } else {
                    ToastUtil2.showShortToast(context, R.string.str_game_cant_connect);
                }

            }
        });
    }

    private void showList() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the spinner runs.
        listView.setVisibility(View.INVISIBLE);
        progressAnimation.start();
    }

    /**
     * Sends one request at a time, except that a pull-to-refresh supersedes a pending one.
     * canLoad is cleared when a request goes out and set again when a matching request
     * finishes, by a pull-to-refresh, or by onResume when the list is empty. Otherwise
     * this reverts to the list, shows the no-network view if nothing is loaded, and stops the
     * refresh spinner.
     */
    private void loadData() {
        if (AppUrlConfig.networkType != -1 && requester != null && canLoad) {
            noNetworkView.setVisibility(View.GONE);
            // Sends the class, type, cursor, page and id; canLoad is cleared afterwards so a
            // second trigger cannot send again until this one completes.
            requester.execute(gameClass, gameType, lastId, page, extraId);
            canLoad = false;
        } else {
            showList();
            // If nothing has loaded, the no-network view takes the list's place.
            if (dataList.isEmpty()) {
                listView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 only when nothing is loaded yet; otherwise the rows are just
        // redrawn.
        if (dataList.isEmpty()) {
            lastId = "";
            canLoad = true;
            page = 1;
            isContinue = 1;
            listView.hideLoadMoreView();
            showLoading();
            loadData();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void initData2() {
        Bundle bundle = getArguments();
        // Missing arguments default to 1 for class and type; extraId stays null.
        gameClass = bundle.getInt(EXTRA_CLASS, 1);
        gameType = bundle.getInt(EXTRA_TYPE, 1);
        extraId = bundle.getString(EXTRA_ID);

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
                // The spinner stops and the list shows for any response, including a stale one.
                listView.onRefreshComplete();
                showList();
                if (result != null) {
                    // A stale response changes no data and leaves canLoad as it is, because a
                    // newer request is still pending.
                    if (taskId == requester.getTaskId()) {
                        CategoryItemResponse responseObject = (CategoryItemResponse) result;
                        isContinue = responseObject.getIsContinue();
                        ArrayList<GameListItemInfo> dataObjects = responseObject.getData();
                        if (isContinue == 1) {
                            listView.showLoadMoreView();
                        } else {
                            listView.notifyLoadFullData();
                        }
                        // Page 1 replaces the list. It is cleared before appendData, and lastId is
                        // "" then, so no id matches the cursor and every row is appended.
                        if (page == 1) {
                            dataList.clear();
                            if (isContinue != 1) {
                                listView.hideLoadMoreView();
                            }
                        }
                        // Example: with lastId "42" and incoming ids 40, 41, 42, 43, 44,
                        // appendData adds only 43 and 44.
                        appendData(dataObjects);
                        if (!dataList.isEmpty()) {
                            // The new last row becomes the cursor for the next page.
                            lastId = dataList.getLast().getId();
                        }

                        listView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        canLoad = true;
                    }
                } else {
                    // A null result counts as an error: toast, then roll back the page and reopen
                    // the gate.
                    ToastUtil2.showToast(context, R.string.str_game_detail_load_error);
                    releaseLoad(taskId);
                }
                // Runs for every response, so an empty list always shows the no-network view.
                updateEmptyState();
            }

            @Override
            public void onFailLoad(int taskId, int errCode, String errorMsg) {
                listView.onRefreshComplete();
                showList();
                releaseLoad(taskId);
                updateEmptyState();
            }

            @Override
            public void onExceptionLoad(int taskId, Exception e) {
                listView.onRefreshComplete();
                showList();
                releaseLoad(taskId);
                updateEmptyState();
            }
        });

        context = getContext();
        dataList = new LinkedList<GameListItemInfo>();
        adapter = new GameNewServerDetailListAdapter(context, dataList);
        listView.setAdapter(adapter);
        listType = 15;
        // loadState is set here and not read anywhere in this class.
        loadState = 1;
    }


    /**
     * 只追加 lastId 之后的数据，避免重复
     */
    private void appendData(List<GameListItemInfo> dataObjects) {
        // Finds the cursor row and appends only what follows it. If the cursor is not found, index
        // stays 0 and every row is appended. If the cursor is the last row, index equals length
        // and nothing is added.
        int length = dataObjects.size();
        int index = 0;
        for (int i = 0; i < length; i++) {
            GameListItemInfo obj = dataObjects.get(i);
            if (lastId.equals(obj.getId())) {
                index = i + 1;
                break;
            }
        }
        if (index != length) {
            dataList.addAll(dataObjects.subList(index, length));
        }
    }

    /**
     * Acts only for the current task, so a failed stale request cannot undo a newer one's page.
     * The page never drops below 1, and the same page is requested again on the next try.
     */
    private void releaseLoad(int taskId) {
        if (taskId == requester.getTaskId()) {
            if (page > 1) {
                page--;
            }
            canLoad = true;
        }
    }

    /**
     * The no-network view also serves as the empty-list view.
     */
    private void updateEmptyState() {
        if (dataList == null || dataList.isEmpty()) {
            listView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v, int id) {

    }

    @Override
    public void doAfterReConnectNewWork() {

    }
}
