/*
 * Shows a list of games with a keyword search box on top. Depending on the mode passed in the
 * arguments, the unsearched list is either the logged-in account's followed games or a community
 * list, and a search replaces it with results converted from GameListItemInfo. initView reads the
 * arguments and builds the views, and initData then asks SearchListPresenter to load.
 * showAccountGames, showLocalGames and showDbGames all write into displayedGames, the one list
 * bound to the adapter, while accountGames and localGames keep the unsearched rows so that
 * clearing the box can restore them. accountPage and keywordPage count pages for load-more.
 */
package com.jalvaza.lewan.view.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.adapters.CommunityGameRecyclerListAdapter;
import com.jalvaza.lewan.adapters.GameLocalDBRecyclerAdapter;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.search.presenter.SearchListPresenter;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldario.libcommunity.R;
import com.lib.base.fragments.BaseFragment;
import com.lib.base.mvp.BasePresenter2;
import com.alretec.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 游戏搜索结果
 */

public class SearchListResultListFrag extends BaseFragment {

    //返回结果类型
    public static final int TYPE_SELECT_ACTIVITY = 1;
    /**
     * sourceType values. TYPE_SELECT_ACTIVITY makes a row tap open the game detail screen.
     * TYPE_PICK_GAME makes it post the game on RxBus and finish the activity, and it keeps
     * searchResultTotalView hidden.
     */
    public static final int TYPE_PICK_GAME = 2;

    //刷新布局
    public SmartRefreshLayout refreshLayout;

    //搜索结果总布局
    public View searchResultTotalView;

    //游戏列表数据
    private List<CommunityGameItemBean> accountGames;
    private List<CommunityGameItemBean> localGames;
    /**
     * displayedGames is handed to the adapter when the adapter is created, and afterwards it is
     * only cleared and refilled in place, never reassigned. accountGames and localGames hold the
     * unsearched rows that are copied into it.
     */
    private List<CommunityGameItemBean> displayedGames;

    private List<String> historyKeywords;
    private GameLocalDBRecyclerAdapter localDbAdapter;

    //key列表
    public RecyclerView localDbRecyclerView;

    //当前属于哪个activity
    private int sourceType = 0;

    /**
     * type is stored as sourceType (a TYPE_ constant) and origin as viewMode (a FROM_ constant);
     * initView reads both back from the arguments.
     */
    public static SearchListResultListFrag newInstance(int type, int origin) {
        SearchListResultListFrag fragment = new SearchListResultListFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("open_is_type", type);
        bundle.putInt("open_from_view", origin);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The rest of the class casts presenter to SearchListPresenter, so whatever
     * createSearchPresenter returns must be of that type.
     */
    @Override
    public BasePresenter2 createPresenter() {
        return createSearchPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result_list;
    }

    public SearchListPresenter createSearchPresenter() {
        return new SearchListPresenter(this);
    }

    private EditText searchEditText;

    /**
     * Page of followed games to request. showLocalGames also checks it to decide whether to
     * replace or append.
     */
    private int accountPage = 1;

    /**
     * Page of keyword search results. showDbGames replaces the list on page 1 and appends on later
     * pages.
     */
    private int keywordPage = 1;
    private boolean hasLoadedData;
    private CommunityGameRecyclerListAdapter gameAdapter;


    /**
     * Depends on viewMode, which initView sets, so with viewMode 0 nothing loads. In account mode
     * with nobody logged in, nothing is requested and the login prompt from initNoDataView stays
     * visible.
     */
    @Override
    public void initData() {
        if (viewMode == FROM_ACCOUNT) {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                ((SearchListPresenter) presenter).loadAttentionGames(userInfo, accountPage);
            }
        }
        if (viewMode == FROM_LOCAL_DB) {
            ((SearchListPresenter) presenter).loadCommunityGames();
        }
    }

    /**
     * Only acts in account mode. A null user empties both lists and passes the already empty
     * displayedGames to showAccountGames, which then shows the no-data view. A real user reloads
     * the current accountPage.
     */
    @Override
    public void loginSuccess(UserInfo userInfo) {
        if (viewMode == FROM_ACCOUNT) {
            if (userInfo == null) {
                noDataRoot.setVisibility(View.VISIBLE);
                accountGames.clear();
                displayedGames.clear();
                showAccountGames(displayedGames);
            } else {
                ((SearchListPresenter) presenter).loadAttentionGames(userInfo, accountPage);
            }
        }
    }

    //无数据布局
    public View noDataRoot;
    public TextView noDataText;
    //游戏列表
    public RecyclerView resultRecyclerView;

    /**
     * viewMode values. The default 0, used when there are no arguments, matches neither, so
     * nothing is loaded.
     */
    public static final int FROM_LOCAL_DB = 1;
    public static final int FROM_ACCOUNT = 2;

    private int viewMode = 0;

    @Override
    public void initView() {
        searchResultTotalView = rootView.findViewById(R.id.choseSearchResultTotal);

        Bundle arguments = getArguments();
        if (arguments != null) {
            sourceType = arguments.getInt("open_is_type");
            viewMode = arguments.getInt("open_from_view");
            if (sourceType == TYPE_PICK_GAME) {
                searchResultTotalView.setVisibility(View.GONE);
            }
        }


        // The arguments must be read before initNoDataView, which checks viewMode to decide
        // whether to show the login prompt. initRecyclerView must run before the text watcher is
        // attached, because the watcher uses gameAdapter and the lists.
        initRefreshLayout();

        initRecyclerView();

        initNoDataView();

        localDbRecyclerView = (RecyclerView) rootView.findViewById(R.id.choseSearchResultDBList);
        localDbRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final View choseSearchKeyClear = rootView.findViewById(R.id.choseSearchKeyClear);
        searchEditText = (EditText) rootView.findViewById(R.id.choseSearchEditKeyWord);

        final TextView choseSearchBntStart = (TextView) rootView.findViewById(R.id.choseSearchBntStart);

        choseSearchKeyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A blank or whitespace-only box ends the search: load-more is disabled,
                // keywordPage returns to 1, and the unsearched list for the current mode is copied
                // back into displayedGames.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    choseSearchBntStart.setTextColor(getResources().getColor(R.color.color_c3c3c3));
                    refreshLayout.setEnableLoadMore(false);
                    choseSearchKeyClear.setVisibility(View.GONE);
                    keywordPage = 1;
                    if (viewMode == FROM_ACCOUNT) {
                        displayedGames.clear();
                        displayedGames.addAll(accountGames);
                        gameAdapter.notifyDataSetChanged();
                    }
                    if (viewMode == FROM_LOCAL_DB) {
                        // Only TYPE_SELECT_ACTIVITY shows the summary panel again. TYPE_PICK_GAME
                        // keeps it hidden.
                        if (sourceType == TYPE_SELECT_ACTIVITY)
                            searchResultTotalView.setVisibility(View.VISIBLE);
                        displayedGames.clear();
                        displayedGames.addAll(localGames);
                        gameAdapter.notifyDataSetChanged();
                    }
                    // The no-data view follows the restored list, since a search with results
                    // may have hidden it.
                    if (displayedGames.size() > 0) {
                        noDataRoot.setVisibility(View.GONE);
                    } else {
                        noDataRoot.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-blank text enables load-more, so pulling up pages through the keyword
                    // search rather than the unsearched list.
                    choseSearchBntStart.setTextColor(getResources().getColor(R.color.color_249dec));
                    refreshLayout.setEnableLoadMore(true);
                    choseSearchKeyClear.setVisibility(View.VISIBLE);
                }
            }
        });
        choseSearchBntStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil2.show(activity, getString(R.string.community_choose_game_key));
                    return;
                }
                // A new search always starts at page 1, so showDbGames replaces the rows instead
                // of appending to them.
                keywordPage = 1;
                //先搜索服务器
                ((SearchListPresenter) presenter).searchGames(keyword, keywordPage, "0");

                //清除本地记录搜索
                if (localDbRecyclerView == null || localDbAdapter == null || historyKeywords == null)
                    return;

                historyKeywords.clear();
                localDbAdapter.notifyDataSetChanged();
                localDbRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The no-data view is visible from the start until data arrives. In account mode with nobody
     * logged in, its text becomes a login link. The click checks the user again, because a login
     * may have completed since the view was set up.
     */
    private void initNoDataView() {
        noDataRoot = rootView.findViewById(R.id.choseSearchResultNoDataRoot);
        noDataText = (TextView) rootView.findViewById(R.id.choseSearchResultNoDataText);
        noDataRoot.setVisibility(View.VISIBLE);
        //登录
        if (AccountManager.getInstance().getUserInfo() == null && viewMode == FROM_ACCOUNT) {
            noDataText.setText("点击登录");
            noDataText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountManager.getInstance().getUserInfo() == null)
                        AccountManager.getInstance().userLogin(getActivity());
                }
            });
        }
    }

    /**
     * The three lists are created here, before any show method or text change can use them.
     */
    private void initRecyclerView() {
        //列表
        resultRecyclerView = (RecyclerView) rootView.findViewById(R.id.choseSearchResultRyVList);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        accountGames = new ArrayList<>();
        localGames = new ArrayList<>();
        displayedGames = new ArrayList<>();

        //关注游戏适配器
        gameAdapter = new CommunityGameRecyclerListAdapter(R.layout.item_attention_game, displayedGames);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes displayedGames, which matches the adapter's rows because the
                // adapter was built on that list.
                if (sourceType == TYPE_SELECT_ACTIVITY) {
                    CommunityGameItemBean communityGameItemBean = displayedGames.get(position);
                    Intent intent = new Intent(getActivity(), GameInfoDetailActivityNew.class);
                    intent.putExtra("gameinfo_detail_game_bean_extra", communityGameItemBean);
                    startActivity(intent);
                }

                if (sourceType == TYPE_PICK_GAME) {
                    CommunityGameItemBean communityGameItemBean = displayedGames.get(position);
                    RxBus.getInstance().post(communityGameItemBean);
                    SearchListResultListFrag.this.getActivity().finish();
                }
            }
        });
        resultRecyclerView.setAdapter(gameAdapter);
    }

    /**
     * Pull-to-refresh stays off. Load-more starts off and is switched on only by text in the
     * search box.
     */
    private void initRefreshLayout() {
        //刷新控件
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.choseSearchResultSrl);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Text in the box pages the keyword search; otherwise accountPage is advanced. In
                // local mode accountPage is advanced as well, so the next showLocalGames call
                // appends instead of replacing.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    keywordPage++;
                    ((SearchListPresenter) presenter).searchGames(searchEditText.getText().toString().trim(), keywordPage, "0");
                } else {
                    accountPage++;
                    if (viewMode == FROM_ACCOUNT) {
                        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            ((SearchListPresenter) presenter).loadAttentionGames(userInfo, accountPage);
                        }
                    }
                    if (viewMode == FROM_LOCAL_DB) {
                        ((SearchListPresenter) presenter).loadCommunityGames();
                    }
                }
            }
        });
    }

    //显示账号游戏列表
    public void showAccountGames(List<CommunityGameItemBean> datas) {
        // A null datas keeps the current rows; only the no-data view below is updated.
        if (datas != null) {
            // Page 1 clears accountGames first. Later pages append to it, and displayedGames is
            // then refilled from all of it.
            if (accountPage == 1) {
                accountGames.clear();
            }
            displayedGames.clear();
            // Example: on page 2, with 20 rows stored and 20 new ones, accountGames grows to 40
            // and all 40 are displayed.
            accountGames.addAll(datas);
            displayedGames.addAll(accountGames);
            gameAdapter.notifyDataSetChanged();
        }

        if (displayedGames.size() > 0) {
            noDataRoot.setVisibility(View.GONE);
        } else {
            noDataRoot.setVisibility(View.VISIBLE);
            // This overwrites the login prompt text that initNoDataView may have set.
            noDataText.setText("暂时没有数据");
        }
    }

    //显示本地游戏列表
    public void showLocalGames(List<CommunityGameItemBean> datas) {
        // Works like showAccountGames but on localGames. It clears on accountPage rather than on a
        // counter of its own, so after a load-more in local mode each later result is appended.
        if (datas != null) {
            if (accountPage == 1) {
                localGames.clear();
            }
            displayedGames.clear();
            localGames.addAll(datas);
            displayedGames.addAll(localGames);
            gameAdapter.notifyDataSetChanged();
        }

        if (displayedGames.size() > 0) {
            noDataRoot.setVisibility(View.GONE);
        } else {
            noDataRoot.setVisibility(View.VISIBLE);
            noDataText.setText("暂时没有数据");
        }
    }

    //显示网络数据库搜索结果
    public void showDbGames(int isContinue, List<GameListItemInfo> games) {
        // Ends any pending load-more spinner first, even when games is null.
        refreshLayout.finishLoadMore();

        searchResultTotalView.setVisibility(View.GONE);
        if (games != null) {
            // Page 1 replaces the rows; later pages append. accountGames and localGames are not
            // touched, so clearing the box brings back the unsearched list.
            if (keywordPage == 1) {
                displayedGames.clear();
            }
            int count = games.size();
            for (int i = 0; i < count; i++) {
                GameListItemInfo gameListItemInfo = games.get(i);
                CommunityGameItemBean bean = new CommunityGameItemBean();
                bean.setResource_id(gameListItemInfo.getResource_id());
                // When shortNameMode is "1", both name fields take the short name; otherwise both
                // take the full name.
                if ("1".equals(DeviceInfo.shortNameMode)) {
                    bean.setName(gameListItemInfo.getShort_name());
                    bean.setShort_name(gameListItemInfo.getShort_name());
                } else {
                    bean.setName(gameListItemInfo.getName());
                    bean.setShort_name(gameListItemInfo.getName());
                }
                bean.setIconurl(gameListItemInfo.getIconurl());
                bean.setDown_num(gameListItemInfo.getDown_num());
                displayedGames.add(bean);
            }

            gameAdapter.notifyDataSetChanged();
        }


        // Shown only when nothing is displayed, and hidden otherwise.
        if (displayedGames.size() == 0) {
            noDataRoot.setVisibility(View.VISIBLE);
            noDataText.setText("暂时没有数据");
        } else {
            noDataRoot.setVisibility(View.GONE);
        }

        // isContinue 0 marks the last page, and setNoMoreData stops further load-more. Any other
        // value leaves load-more as it was.
        if (isContinue == 0) {
            refreshLayout.setNoMoreData(true);
        }
    }
}
