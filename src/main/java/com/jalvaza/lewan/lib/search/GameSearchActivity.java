/*
 * A search screen that looks up games or articles by keyword, or games by a hot tag, and shows
 * search history, hot keywords, hot tags and a suggestion list. onCreate reads saved history and
 * hot keywords on a pool thread and hands them to SearchHandler on the main thread. Keyboard
 * submit, the search button and taps on history, hot or suggestion items all reach
 * resetPageAndSearch and doSearch. Results come back through the LoadCallback methods, which fill
 * gameList or articleList page by page. The page, keyword, selectedTag and isSearching fields are
 * shared by all these paths and decide which request runs and whether results replace or extend
 * the list.
 */
package com.jalvaza.lewan.lib.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.adapter.GameAdapter;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.request.CategoryRequest;
import com.jalvaza.lewan.lib.common.http.request.GameSearchRequest;
import com.jalvaza.lewan.lib.common.http.request.InformationListByCategoryRequest;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.GameSearchResponse;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.information.ArticleAdapter;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the LoadCallback for both the keyword request and the tag request, and as the
 * pull-to-refresh and last-item listener of the result list, so paging and refresh come back to
 * this class.
 */
public class GameSearchActivity extends FragmentActivity implements LoadCallback,PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener<ListView>{
    protected static final String TAG = "GameSearchActivity";
    private RecyclerView historyList;// 搜索历史
    private RecyclerView hotList;// 热门搜索
    private RecyclerView suggestList;// 自动匹配的关键字列表
    protected View btnHistoryAll, historyLine;
    protected View btnHotAll;
    private Context context;
    private GameAdapter gameAdapter;// 游戏的adapter
    private ArticleAdapter articleAdapter;// 文章数据的adapter
    private LinkedList<GameListItemInfo> gameList;// 游戏的拼接数据
    private List<InformationInfo> articleList;// 文章数据的拼接

    private SearchMainRecyclerAdapter historyAdapter;//根据历史搜索关键字匹配item
    private SearchMainRecyclerAdapter hotAdapter;//热门搜索关键字的adapter
    private SearchMainRecyclerAdapter suggestAdapter;//自动匹配的关键字

    private PullToRefreshListView resultListView; // 搜索结果的列表
    private EditText searchEdit;// 搜索的文字
    private ImageButton clearButton;// 清除搜索文字的按钮
    private View clearWord;// 清除按钮上的文字，随按钮显示
    private TextView resultText;// 显示搜索结果的文字
    private ImageView returnButton;//返回按钮
    private LinearLayout loadingLayout;// 显示是否刷新的布局

    /**
     * Also makes the clear button ignore taps while a request is in flight.
     */
    private boolean isSearching = false; // 是否正在搜索
    /**
     * Set from each response; 1 shows the load-more footer, and any other value marks the list as
     * fully loaded.
     */
    private int isContinue;// 搜索下一页一般是1（搜索完游戏返回 是否还有下一页 1是有下一页）
    /**
     * Starts at 1. resetPageAndSearch and onRefresh set it back to 1, and onLastItemVisible adds
     * 1. onSuccessLoad clears the list on page 1 and appends on any other page.
     */
    private int page = 1;// 搜索下一页的值 也是加载更多当前的值（翻到第几页）
    private String keyword;// 搜索的文本
    private ImageView progressImage;//查询结果页面进度条
    /**
     * Holds TYPE_GAME or TYPE_ARTICLE from the TYPE_SEARCH extra, and picks both the result
     * adapter and the request class.
     */
    private int searchType;// 访问的类型，标示想请求什么数据
    private BaseRequest searchRequest;// 拿来拉数据请求的基类
    private CategoryRequest tagRequest;// 热门标签的请求
    private InputMethodManager inputManager;//键盘隐藏的
    private SearchHotKeyBeanDB searchKeyDb;// 搜索关键字数据库
    private SearchHandler searchHandler;
    private List<SearchHotKeyBean> hotKeys;//热门关键字
    private List<SearchHotKeyBean> historyKeys;//历史关键字
    private List<String> suggestKeys = new ArrayList<String>();//自动匹配关键字
    private List<SearchHotKeyBean> allHotKeys;//所有的热门搜索关键字
    /**
     * While non-null, doSearch runs tagRequest with this tag instead of the keyword search. It is
     * cleared when the text is emptied or a history, hot or suggestion item is tapped.
     */
    private HotTagItemBean selectedTag; //热门标签
    /**
     * A one-shot flag: when true, the next text change starts a search and sets it back to false.
     */
    private boolean autoSearch;//文字变化后是否自动搜索
    private RecyclerView hotTagList;// 热门标签
    private LinearLayout errorLayout;
    /**
     * what codes for SearchHandler: this one shows history in collapsed form, and MsG_SHOW_HOT
     * shows hot keywords in collapsed form.
     */
    protected static final int MsG_SHOW_HISTORY = 1;
    protected static final int MsG_SHOW_HOT = 2;
    //搜索结果类型 游戏
    public static final int TYPE_GAME = 1;
    ///搜索结果类型 文章
    public static final int TYPE_ARTICLE = 2;

    //搜索的标示
    public static final String TYPE_SEARCH = "type_search";

    //通过intent传递
    public static final String HOT_TAG_ITEM_BEAN_EXTRA="HOT_TAG_ITEM_BEAN_EXTRA";
    /**
     * The call order matters. The handler must exist before the two load methods, because their
     * pool threads post to it. findViews must run before initView, because initView uses context
     * and resultListView, which findViews sets. Handler messages go to the main thread, so they
     * can only be handled after onCreate returns, when every view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears fullscreen so the status bar is visible, then ImmersionBar gives it the theme
        // color and dark icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImmersionBar.with(this).
                statusBarDarkFont(true).
                statusBarColor(R.color.main_theme_color).
                init();
        setContentView(R.layout.game_search_layout);
        searchHandler = new SearchHandler(this);
        loadHistoryKeys();
        loadHotKeys();
        initRecyclerViews();
        findViews();
        initView();
    }
    /**
     * 加载热门搜索关键字 所有搜索关键字（缓存中）
     */
    private void loadHotKeys() {
        final SearchHotKeyBeanDB db = SearchHotKeyBeanDB.getInstance();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<SearchHotKeyBean> hot = db.getSearchHotKeyBeanInfo(SearchHotKeyBean.HOT_KEY);
                if (hot.size() > 0) {
                    Collections.reverse(hot);
                    // The post and the message go to the same handler queue in order, so hotKeys
                    // is assigned on the main thread before MsG_SHOW_HOT reads it.
                    searchHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hotKeys = hot;
                        }
                    });
                    searchHandler.sendEmptyMessage(MsG_SHOW_HOT);
                }
            }
        });
    }
    /**
     * 加载热门标签
     */
    private void showHotTags(List<HotTagItemBean> list){
        if(list==null) return;
        hotTagList.setVisibility(View.VISIBLE);
      SearchMainRecyclerAdapter adapter = new SearchMainRecyclerAdapter(R.layout.item_search_game_tag_layout,
              list, SearchMainRecyclerAdapter.TYPE_HOT_TAG);
      adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
              Object bean=adapter.getData().get(position);
              if(bean instanceof HotTagItemBean){
                  // Set before setText. The text watcher clears selectedTag only for empty text,
                  // so the tag survives the name being written, and later pages from
                  // onLastItemVisible go to tagRequest too.
                  selectedTag = (HotTagItemBean) bean;
                  // setText runs afterTextChanged, which sets keyword to the trimmed tag name and
                  // shows the clear button.
                  searchEdit.setText(selectedTag.getName());
                  searchEdit.setSelection(selectedTag.getName().length());
                  loadingLayout.setVisibility(View.VISIBLE);
                  //进行标签请求
                  page = 1;
                  // Sends the request directly with page 1 rather than through doSearch. Because
                  // of that, no history entry is written and isSearching is not set for this first
                  // tag page.
                  tagRequest.execute(page,3,selectedTag.getId(),selectedTag.getType(),"");
              }
          }
      });
        hotTagList.setAdapter(adapter);

    }

    /**
     * Tags handed over in the intent are shown at once, and only the first group's list is used. A
     * request goes out only when no such extra exists. A present but empty extra shows no tags and
     * sends no request.
     */
    private void initView() {
        Intent intent = getIntent();
        //热门标签
        SearchHotTagResponse bean= (SearchHotTagResponse) intent.getParcelableExtra(HOT_TAG_ITEM_BEAN_EXTRA);
        if(bean!=null){
            List<SearchHotGameTagBean> list=bean.getData();
            if(list!=null&&list.size()>0){
                showHotTags(list.get(0).getList());
            }

        }else {
            requestHotTags();
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            searchType = extras.getInt(TYPE_SEARCH);
        } else {
            searchType = TYPE_GAME;
        }
        // Both adapters are built, but only the one for searchType is attached. Tag results always
        // go into gameList through gameAdapter.
        gameList = new LinkedList<GameListItemInfo>();
        searchKeyDb = SearchHotKeyBeanDB.getInstance();
        gameAdapter = new GameAdapter(context, gameList, 9, false, resultListView);
        //游戏数据的处理
        resultListView.setOnRefreshListener(this);
        resultListView.setOnLastItemVisibleListener(this);
        articleList = new ArrayList<InformationInfo>();
        articleAdapter = new ArticleAdapter(context, articleList);
        if (searchType == TYPE_GAME) {
            resultListView.setAdapter(gameAdapter);
        } else if (searchType == TYPE_ARTICLE) {
            resultListView.setAdapter(articleAdapter);
        }
        initModel();
    }

    /**
     * Sets context, which initView later passes to the adapters, and starts the progress animation
     * that stays visible as long as loadingLayout is shown.
     */
    private void findViews() {
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        context = this;
        loadingLayout = (LinearLayout) findViewById(R.id.today_refresh);
        progressImage = (ImageView) findViewById(R.id.img_sina_progress);
        AnimationDrawable anim = (AnimationDrawable) progressImage.getDrawable();
        anim.start();
        initSearchBar();
        resultListView = (PullToRefreshListView) findViewById(R.id.lst_result);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 搜索完 跳转界面到游戏详情
                if (searchType == TYPE_GAME) {
                    // The game branch subtracts a fixed 1 for the pull-to-refresh header. For
                    // example, position 1 becomes index 0. An index at or past the adapter count,
                    // such as the footer row, is ignored.
                    final int index = position - 1;
                    if (index >= gameAdapter.getCount()) {
                        return;
                    }

                    GameListItemInfo game = (GameListItemInfo) gameAdapter.getItem(index);
                    if (game != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, GameDetailActivity.class);
                        intent.putExtra("id", game.getId());
                        intent.putExtra("from", "search");
                        intent.putExtra("game", game);
                        startActivity(intent);
                    }
                } else if (searchType == TYPE_ARTICLE) {
                    int index = 0;
                    // The article branch subtracts the real header count instead, then checks the
                    // index against articleList bounds before opening the article by its id.
                    index = position - resultListView.getRefreshableView().getHeaderViewsCount();

                    if (index < articleList.size() && articleList.size() > 0 && index >= 0) {
                        Intent intent = new Intent(context, ArticleWebViewActivity.class);
                        intent.putExtra("resource_id", articleList.get(index).getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * History and suggestions are single columns, hot keywords use a two-column grid, and hot tags
     * use a four-column grid.
     */
    private void initRecyclerViews() {
        historyList = (RecyclerView) findViewById(R.id.searchMainHistoryList);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        hotList = (RecyclerView) findViewById(R.id.searchMainHotList);
        hotList.setLayoutManager(new GridLayoutManager(this, 2));
        hotTagList = (RecyclerView) findViewById(R.id.searchMainHotTagList);
        hotTagList.setLayoutManager(new GridLayoutManager(this,4));
        historyLine = findViewById(R.id.searchMainLine1);
        btnHistoryAll = findViewById(R.id.searchMainBtnHistoryAll);
        btnHistoryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanded mode shows at most five history keys and hides this button.
                showHistory(historyKeys, true);
            }
        });
        btnHotAll = findViewById(R.id.searchMainBtnHotAll);
        btnHotAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allHotKeys stays null until showHotKeys has run once, so a tap before the
                // keywords arrive does nothing.
                if (allHotKeys != null) {
                    showHotKeys(allHotKeys, true);
                    btnHotAll.setVisibility(View.GONE);
                }
            }
        });
        suggestList = (RecyclerView) findViewById(R.id.searchMainLocalDBList);
        suggestList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Collapsed mode caps the list at two keys and shows the "all" button only when there are
     * more. Expanded mode caps it at five and hides the button. For example, with seven keys,
     * collapsed shows two plus the button, and expanded shows five. subList returns a view backed
     * by data.
     */
    private void showHistory(List<SearchHotKeyBean> data, boolean isAll) {
        if (data != null && data.size() > 0) {
            historyLine.setVisibility(View.VISIBLE);
            List<SearchHotKeyBean> list = data;
            if (isAll) {
                if (5 < data.size()) {
                    list = data.subList(0, 5);
                }
                btnHistoryAll.setVisibility(View.GONE);
            } else {
                if (2 < data.size()) {
                    list = data.subList(0, 2);
                    btnHistoryAll.setVisibility(View.VISIBLE);
                }
            }
            // The adapter and its listeners are created only on the first non-empty call. Later
            // calls swap in the new list with setNewData.
            if (historyAdapter == null) {
                historyAdapter = new SearchMainRecyclerAdapter(R.layout.item_search_history_layout,
                        list, SearchMainRecyclerAdapter.TYPE_HISTORY);
                historyList.setAdapter(historyAdapter);
                historyAdapter.setListener(new SearchMainRecyclerAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        // After a delete, the history is redrawn in expanded form from whatever
                        // historyKeys holds at that moment.
                        showHistory(historyKeys, true);

                    }
                });
                historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Object bean=adapter.getData().get(position);
                        if(bean instanceof SearchHotKeyBean){
                            //点击历史搜索数据
                            selectedTag =null;
                            SearchHotKeyBean key = (SearchHotKeyBean) bean;
                            keyword = key.getName();
                            // setText runs the text watcher. When the network is available, that
                            // watcher replaces a fixed substring in keyword, so the searched
                            // keyword can differ from the stored name.
                            searchEdit.setText(key.getName());
                            searchEdit.setSelection(key.getName().length());
                            loadingLayout.setVisibility(View.VISIBLE);
                            resetPageAndSearch();
                        }
                    }
                });
            } else {
                historyAdapter.setNewData(list);
            }
        } else {
            btnHistoryAll.setVisibility(View.GONE);
            historyLine.setVisibility(View.GONE);
        }
    }

    /**
     * Only TYPE_GAME and TYPE_ARTICLE create searchRequest. tagRequest is always created. Both
     * report to this activity, and onSuccessLoad tells them apart by task id.
     */
    public void initModel() {
        // 区分当前进来的是游戏还是文章
        switch (searchType) {
            case TYPE_GAME:
                searchRequest = new GameSearchRequest();
                break;
            case TYPE_ARTICLE:
                searchRequest = new InformationListByCategoryRequest();
                break;
            default:
                break;
        }
        //搜索游戏标签的List请求
        tagRequest = new CategoryRequest();
        tagRequest.setListener(this);

        searchRequest.setListener(this);
    }

    /**
     * 每次重新检索需要执行这块的初始化
     */
    private void resetPageAndSearch() {
        // Going back to page 1 makes onSuccessLoad replace the list instead of appending to it.
        page = 1;
        doSearch();
    }

    /**
     * Hides the keyboard and sends either the tag request or the keyword request for the current
     * page. When networkType is -1, it only hides the loading layout and sends nothing.
     */
    private void doSearch() {
        if (AppUrlConfig.networkType != -1) {
            inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            // While true, the clear button does nothing; onSuccessLoad, onFailLoad and
            // onExceptionLoad set it back to false. It is set before the request, whose exception
            // callback may run at once inside execute.
            isSearching = true;
            //根据热门标签
            if(selectedTag!=null){
                tagRequest.execute(page,3,selectedTag.getId(),selectedTag.getType(),"");
            }else {
                // The keyword path stores the keyword as history and writes it back into the box,
                // which runs the text watcher. It then sends the URL-encoded keyword, so a space
                // becomes "+", and reloads history so the new entry shows up.
                searchKeyDb.insertKey(keyword, SearchHotKeyBean.HISTORY_KEY);
                searchEdit.setText(keyword);
                searchRequest.execute(URLEncoder.encode(keyword), page, "0");
                loadHistoryKeys();
            }
            // Puts the cursor at the end of the text; this relies on keyword being set by the
            // caller or by the text watcher.
            searchEdit.setSelection(keyword.length());
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the search bar views and their listeners. It is called from findViews before
     * resultListView is assigned, which is safe because the listeners only read it when they fire.
     */
    private void initSearchBar() {
        searchEdit = (EditText) findViewById(R.id.edt_search);
        resultText = (TextView) findViewById(R.id.ibtn_result_text);
        clearButton = (ImageButton) findViewById(R.id.ibtn_clear);
        clearWord = findViewById(R.id.tv_clear_word);
        errorLayout = (LinearLayout) findViewById(R.id.err_layout);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearching) {
                    return;
                }
                // Emptying the text runs the text watcher's empty branch, which clears
                // selectedTag, gameList and the suggestions. This listener then hides the result
                // views.
                searchEdit.setText("");
                resultText.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
            }
        });

        returnButton = (ImageView) findViewById(R.id.img_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置监听 键盘搜索按钮
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    keyword = searchEdit.getText().toString().trim();
                    // Empty text falls back to the hint. If the hint still equals the default hint
                    // resource, there is nothing to search, so a toast is shown and the event is
                    // consumed. For example, with the hot_search extra set, submitting an empty
                    // box searches that extra's text.
                    if ("".equals(keyword)) {
                        String defaultKey = searchEdit.getHint().toString();
                        if (defaultKey.equals(getString(R.string.search_search_text_default_hint))) {
                            ToastUtil2.show(GameSearchActivity.this,  getString(R.string.tp_baidu_search_hint));
                            return true;
                        } else {
                            keyword = defaultKey;
                        }
                    } else {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                    resetPageAndSearch();
                    // Clears and hides the suggestion list once the search has started, so it does
                    // not cover the results.
                    if (suggestList != null && suggestAdapter != null && suggestKeys != null) {
                        suggestKeys.clear();
                        suggestAdapter.notifyDataSetChanged();
                        suggestList.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        initSearchListeners();
    }

    /**
     * Wires the text watcher, the hint from the intent and the search button. All three write
     * keyword, which doSearch later reads.
     */
    private void initSearchListeners() {
        // 只要输入内容，就会出来一个小Button去让用户清空输入内容
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the setText calls made by item taps and
                // doSearch, so keyword always follows the box.
                keyword = s.toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.VISIBLE);
                    clearWord.setVisibility(View.VISIBLE);
                    if (suggestList != null && DeviceInfo.isNetworkAvailable(GameSearchActivity.this)) {
                        suggestList.setVisibility(View.VISIBLE);
                        keyword = keyword.replace("修改", "破解");
                        // The suggestion adapter wraps the shared suggestKeys list and is created
                        // once. Later changes pass the same list through setNewData.
                        if (suggestAdapter == null) {
                            suggestAdapter = new SearchMainRecyclerAdapter(R.layout.item_search_history_layout,
                                    suggestKeys, SearchMainRecyclerAdapter.TYPE_TEXT);
                            suggestList.setAdapter(suggestAdapter);
                            suggestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Object object = adapter.getData().get(position);
                                    if (object instanceof String) {
                                        //匹配到的关键字
                                        selectedTag = null;
                                        String key = (String) object;
                                        // Runs the text watcher before resetPageAndSearch, so
                                        // keyword already holds the tapped suggestion when
                                        // doSearch reads it.
                                        searchEdit.setText(key);
                                        searchEdit.setSelection(key.length());
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        resetPageAndSearch();
                                    }

                                    if (suggestList != null && suggestAdapter != null && suggestKeys != null) {
                                        suggestKeys.clear();
                                        suggestAdapter.notifyDataSetChanged();
                                        suggestList.setVisibility(View.GONE);
                                    }

                                }
                            });
                        } else {
                            suggestAdapter.setNewData(suggestKeys);
                        }
                    }
                }
                if (autoSearch) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    loadingLayout.setVisibility(View.VISIBLE);
                    resetPageAndSearch();
                    autoSearch = false;
                }

                // Tests the raw length, not the trimmed keyword. For example, text made only of
                // spaces neither shows the clear button above nor resets here.
                if (s.length() == 0) {
                    selectedTag = null;
                    clearButton.setVisibility(View.GONE);
                    clearWord.setVisibility(View.GONE);
                    resultListView.setVisibility(View.GONE);
                    // Clears the shared game list so that an old result cannot be tapped or shown
                    // once the box is empty.
                    gameList.clear();
                    if (gameAdapter != null) {
                        gameAdapter.notifyDataSetChanged();
                    }
                    errorLayout.setVisibility(View.GONE);
                    if (suggestList != null && suggestAdapter != null && suggestKeys != null) {
                        suggestKeys.clear();
                        suggestAdapter.notifyDataSetChanged();
                        suggestList.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The optional "hot_search" extra becomes the hint, and both submit paths then use it as
        // the keyword for an empty box.
        String hot_search = getIntent().getStringExtra("hot_search");
        if (!TextUtils.isEmpty(hot_search)) {
            searchEdit.setHint(hot_search);
        }
        // Despite its id, this button submits a search with the same empty-text fallback and
        // cleanup as the keyboard action.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = searchEdit.getText().toString().trim();
                if ("".equals(keyword)) {
                    String defaultKey = searchEdit.getHint().toString();
                    if (defaultKey.equals(getString(R.string.search_search_text_default_hint))) {
                        ToastUtil2.show(GameSearchActivity.this,  getString(R.string.tp_baidu_search_hint));
                        return;
                    }else {
                        keyword = defaultKey;
                    }
                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                loadingLayout.setVisibility(View.VISIBLE);
                resetPageAndSearch();
                if (suggestList != null && suggestAdapter != null && suggestKeys != null) {
                    suggestKeys.clear();
                    suggestAdapter.notifyDataSetChanged();
                    suggestList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Redraws the game list on return, so it reflects changes made while another screen was open.
     * The analytics page timing and download receiver registered here are paired with onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
        gameAdapter.registerDownloadReceiver();
    }

    /**
     * The loading state is reset first, so the spinner stops and isSearching clears even when
     * object is null.
     */
    @Override
    public void onSuccessLoad(int taskId, Object object) {
        resultListView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        isSearching = false;
        if (object == null) {
            return;
        }
        // The two task-id checks are separate ifs, so a response is matched against both the
        // keyword request and the tag request.
        if (taskId == searchRequest.getTaskId()) {
            if (searchType == TYPE_GAME) {
                GameSearchResponse gameSearchResponse = (GameSearchResponse) object;
                List<GameListItemInfo> list = gameSearchResponse.getData();
                if (list != null) {
                    // Page 1 replaces the list and shows the total followed by a fixed suffix.
                    // Later pages only append.
                    if (page == 1) {
                        gameList.clear();
                        resultText.setVisibility(View.VISIBLE);
                        resultText.setText(gameSearchResponse.getTotal() + "个结果");
                    }

                    gameList.addAll(list);
                    if (gameList.size() > 0) {
                        gameAdapter.notifyDataSetChanged();
                        if (page == 1) {
                            resultListView.getRefreshableView().setSelection(0);
                        }
                        resultListView.setVisibility(View.VISIBLE);
                        resultListView.getRefreshableView().setVisibility(View.VISIBLE);
                    } else {
                        resultListView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    // Example: on page 1, a total of 25 with isContinue 0 replaces the list, marks
                    // it fully loaded and hides the footer. With isContinue 1, the footer stays so
                    // the next scroll loads page 2.
                    isContinue = gameSearchResponse.getIsContinue();
                    if (isContinue == 1) {
                        resultListView.showLoadMoreView();
                    } else {
                        resultListView.notifyLoadFullData();
                    }
                    if (page == 1 && isContinue != 1) {
                        resultListView.hideLoadMoreView();
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    resultText.setText("0个结果");
                }
            } else if (searchType == TYPE_ARTICLE) {
                // The article branch keeps the result label visible but does not change its text.
                InformationListResponse response = (InformationListResponse) object;

                List<InformationInfo> list = response.getData();
                if (list != null) {// 如果有数据
                    if (page == 1) {
                        articleList.clear();
                        resultText.setVisibility(View.VISIBLE);
                    }

                    articleList.addAll(list);
                    if (articleList.size() > 0) {
                        articleAdapter.notifyDataSetChanged();
                        if (page == 1) {
                            resultListView.getRefreshableView().setSelection(0);
                        }
                        resultListView.setVisibility(View.VISIBLE);
                        resultListView.getRefreshableView().setVisibility(View.VISIBLE);
                    } else {
                        resultListView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    isContinue = response.getIsContinue();
                    if (isContinue == 1) {
                        resultListView.showLoadMoreView();
                    } else {
                        resultListView.notifyLoadFullData();
                    }
                    if (page == 1 && isContinue != 1) {
                        resultListView.hideLoadMoreView();
                    }

                } else {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    resultText.setText("0个结果");
                }
            }
        }

        //标签请求返回
        if (taskId == tagRequest.getTaskId()) {
            CategoryItemResponse response = (CategoryItemResponse) object;
            List<GameListItemInfo> listItemInfos = response.getData();
            if (listItemInfos != null) {
                listItemInfos = response.getData();
                if (page == 1) {
                    gameList.clear();
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setText("");
                }

                gameList.addAll(listItemInfos);
                if (gameList.size() > 0) {
                    gameAdapter.notifyDataSetChanged();
                    if (page == 1) {
                        resultListView.getRefreshableView().setSelection(0);
                    }
                    resultListView.setVisibility(View.VISIBLE);
                    resultListView.getRefreshableView().setVisibility(View.VISIBLE);
                } else {
                    resultListView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }

                isContinue = response.getIsContinue();
                if (isContinue == 1) {
                    resultListView.showLoadMoreView();
                } else {
                    resultListView.notifyLoadFullData();
                }
                if (page == 1 && isContinue != 1) {
                    resultListView.hideLoadMoreView();
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                resultText.setText("0个结果");
            }
        }
    }

    @Override
    public void onExceptionLoad(int taskId, Exception exception) {
        resultListView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        isSearching = false;
    }

    @Override
    public void onFailLoad(int taskId, int code, String message) {
        resultListView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        isSearching = false;
    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
        gameAdapter.unRegisterDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameAdapter != null) {
            gameAdapter.unRegisterReceiver();
        }
    }

    /**
     * Both fields go back to their starting values before a fresh search of page 1.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        isContinue = 1;
        resetPageAndSearch();
    }

    @Override
    public void onLastItemVisible() {
        page = page + 1;
        doSearch();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * Reads history and hot keywords, each reversed from database order. It runs at startup and
     * again after each keyword search so the new entry appears.
     */
    private void loadHistoryKeys() {
        final SearchHotKeyBeanDB db = SearchHotKeyBeanDB.getInstance();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<SearchHotKeyBean> history = db.getSearchHotKeyBeanInfo(SearchHotKeyBean.HISTORY_KEY);
                //热门搜索关键字
                final List<SearchHotKeyBean> hot = db.getSearchHotKeyBeanInfo(SearchHotKeyBean.HOT_KEY);
                Collections.reverse(history);
                Collections.reverse(hot);
                // Both lists are read on a pool thread and handed to the main thread before
                // SearchHandler reads them.
                searchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        historyKeys = history;
                        hotKeys = hot;
                    }
                });
                // Both messages are sent only when history is non-empty, so with no history this
                // method does not show hot keywords; loadHotKeys covers that case.
                if (history.size() > 0) {
                    searchHandler.sendEmptyMessage(MsG_SHOW_HISTORY);
                    searchHandler.sendEmptyMessage(MsG_SHOW_HOT);
                }
            }
        });
    }
    //热门标签请求
    private void requestHotTags(){
        ApiEndpoints.ContentApi.getSearchHotTags(new ResponseCallback<SearchHotTagResponse>() {
            @Override
            public void onSuccess(SearchHotTagResponse response) {
               List<SearchHotGameTagBean> list=response.getData();
               if(list!=null&&list.size()>0){
                   showHotTags(list.get(0).getList());
               }
            }

            @Override
            public void onFailure(int code, String message) {

                ToastUtil2.show(GameSearchActivity.this,"获取热门搜索标签失败:"+message);
            }
        });

    }
    /**
     * 显示热门关键字
     */
    private void showHotKeys(List<SearchHotKeyBean> data, boolean isAll) {
        this.allHotKeys = data;
        List<SearchHotKeyBean> temp = data;
        if (isAll) {
            if (10 < data.size()) {
                temp = data.subList(0, 10);
            }
        } else {
            if (4 < data.size()) {
                temp = data.subList(0, 4);
                btnHotAll.setVisibility(View.VISIBLE);
            }
        }
        if (hotAdapter == null) {
            hotAdapter = new SearchMainRecyclerAdapter(R.layout.item_search_hot_layout, temp, SearchMainRecyclerAdapter.TYPE_HOT_KEY);
            hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Cleared before the type check, so a tap on a hot keyword always leaves tag
                    // mode.
                    selectedTag =null;
                    Object object=adapter.getData().get(position);
                    if(object instanceof  SearchHotKeyBean){
                        SearchHotKeyBean key = (SearchHotKeyBean) object;
                        keyword = key.getName();
                        searchEdit.setText(key.getName());
                        searchEdit.setSelection(key.getName().length());
                        loadingLayout.setVisibility(View.VISIBLE);
                        resetPageAndSearch();
                    }

                }
            });
            hotList.setAdapter(hotAdapter);
        } else {
            hotAdapter.setNewData(temp);
        }
        //热门搜索为0时隐藏查看全部按钮
        if (temp.size() == 0) {
            btnHotAll.setVisibility(View.GONE);
        }
    }

    /**
     * Created in onCreate on the main thread, so it handles messages there. Pool threads therefore
     * reach the views only through it.
     */
    private class SearchHandler extends Handler {
        private WeakReference<GameSearchActivity> ref;

        public SearchHandler(GameSearchActivity activity) {
            ref = new WeakReference<GameSearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the WeakReference has been cleared are dropped.
            // Otherwise, each code redraws its list in collapsed form from the fields posted just
            // before it.
            GameSearchActivity activity = ref.get();
            if (activity != null) {
                switch (msg.what) {
                    case MsG_SHOW_HISTORY:
                        showHistory(historyKeys, false);
                        break;
                    case MsG_SHOW_HOT:
                        showHotKeys(hotKeys, false);
                        break;
                }
            }
        }
    }

}
