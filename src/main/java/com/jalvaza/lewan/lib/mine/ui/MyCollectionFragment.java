/*
 * Shows the signed-in user's collected items as a pull-to-refresh list of either games (type 1) or
 * articles (type 2), as chosen by the "type" argument. initData2 builds a list request, a cancel
 * request and the matching adapter over a backing list for that type. Both requests report to this
 * fragment's LoadCallback methods, which tell the results apart by task id. The page field drives
 * paging: a refresh or a login resets it to 1, reaching the last row increments it, and a failed
 * later page rolls it back. updateViewState switches between the list, the empty-data text and the
 * login prompt, and broadcast receivers registered in onResume trigger reloads or downloads.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.component.adapter.GameAdapter;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.request.GetBaseByIdTask;
import com.jalvaza.lewan.lib.common.http.request.InformationListRequest;
import com.jalvaza.lewan.lib.common.http.request.IntArgCategoryItemRequest;
import com.jalvaza.lewan.lib.common.http.request.IntArgRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.GoogleServiceChecker;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.information.ArticleAdapter;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 收藏列表
 */
public class MyCollectionFragment extends BaseFragment implements
        LoadCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;


    private boolean initialized;

    private RelativeLayout noLoginTipsLayout;//提示没有登陆的布局

    private boolean loggedIn;//是否登陆

    /**
     * Set by initRequests only for type 1 or 2; for any other type it stays null, and loadData
     * then shows the no-network view instead of sending.
     */
    private BaseRequest listRequest;

    private TextView noDataTipsText;//提示没有数据的TextView
    private Button loginButton;//登陆按钮

    private GameNoNetworkShow noNetworkView;//没有网络的布局

    private ArticleAdapter articleAdapter;//文章的Adapter
    private ArrayList<InformationInfo> infoList;//文章的List
    /**
     * Holds the article whose cancel is in flight, so onSuccessLoad can remove it once the server
     * answers with code 0; only one is remembered, so a second cancel before the first answer
     * replaces it.
     */
    private InformationInfo pendingCancelInfo;//要取消收藏的文章

    private LinkedList<GameListItemInfo> gameList;//游戏的List
    private GameListItemInfo pendingCancelGame;//要取消收藏的游戏
    private GameAdapter gameAdapter;//游戏的Adapter

    /**
     * Read back from the "type" argument in initView2, so the value still holds when the fragment
     * is re-created through the no-argument constructor.
     */
    private int type;//1游戏 2文章

    private BaseRequest cancelRequest;//取消收藏请求

    /**
     * 1-based page of the list request: reset to 1 on refresh and on login, incremented when the
     * last row shows, decremented when a later page fails.
     */
    private int page;

    private LoginBroadcastReceiver loginReceiver;//登陆广播接收者
    private ShareMovieReceiver shareReceiver;//分享广播接收者

    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;

    private MyCollectionActivity activity;

    /**
     * Required so the framework can re-create the fragment; type then comes from the arguments
     * bundle.
     */
    public MyCollectionFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_collection;
    }

    /**
     * The loading image's drawable must be an AnimationDrawable or the cast fails. The retry
     * listener shows the spinner and reloads the current page.
     */
    @Override
    protected void initView2() {
        activity = (MyCollectionActivity) getActivity();
        type = getArguments().getInt("type");
        listView = (PullToRefreshListView) findView(R.id.lst_game_activity_my_collection);

        noLoginTipsLayout = (RelativeLayout) findView(R.id.rl_no_login_tips);
        noDataTipsText = (TextView) findView(R.id.tv_no_data_tips);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        loadingImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();


        loginButton = (Button) findView(R.id.btn_login);
        loginButton.setOnClickListener(this);
        noNetworkView = (GameNoNetworkShow) findView(R.id.game_list_no_network_view);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                showLoading();
                loadData();
            }
        });
    }

    /**
     * Wires the refresh, last-item and click listeners, then builds the requests and adapters for
     * the type. It starts at page 1 and loads only when logged in; otherwise updateViewState shows
     * the login prompt.
     */
    @Override
    protected void initData2() {
        initialized = true;
        loggedIn = AccountManager.getInstance().isLogin();//根据是否登录显示不同的界面
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openItemDetail(i);
            }
        });
        initRequests();
        initAdapters();
        page = 1;
        if (loggedIn) {
            showLoading();
            loadData();
        } else {
            updateViewState();
        }

    }

    /**
     * Puts type into the arguments bundle as well as the field, because initView2 reads it from
     * the bundle.
     */
    @SuppressLint("ValidFragment")
    public MyCollectionFragment(MyCollectionActivity activity, int type) {
        this.type = type;
        this.activity = activity;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }


    /**
     * 构造请求方式,暂时有游戏和文章类型
     */
    public void initRequests() {
        // Both requests get this fragment as listener, so all their results land in onSuccessLoad,
        // onFailLoad or onExceptionLoad.
        switch (type) {
            case 1:
                listRequest = new IntArgCategoryItemRequest();
                cancelRequest = new IntArgRequest();
                cancelRequest.setListener(this);
                listRequest.setListener(this);
                break;
            case 2:
                listRequest = new InformationListRequest();
                cancelRequest = new GetBaseByIdTask();
                cancelRequest.setListener(this);
                listRequest.setListener(this);
                break;
        }

    }


    /**
     * 初始化类型数据
     */
    public void initAdapters() {
        // Each adapter wraps the list held in the field, so the screen changes by editing gameList
        // or infoList and then calling notifyDataSetChanged.
        switch (type) {
            case 1:
                gameList = new LinkedList<>();
                //初始化显示Adapter，新建。
                gameAdapter = new GameAdapter(activity, gameList, 22, false, listView);
                gameAdapter.setCancelCollListener(new GameAdapter.CancelCollListener() {
                    @Override
                    public void onCancelCollect(GameListItemInfo resInfo) {
                        pendingCancelGame = resInfo;
                        // Sends the game id with 1; the row is removed only when the cancel result
                        // arrives with code 0.
                        cancelRequest.execute(resInfo.getId(), 1);
                    }
                });
                listView.setAdapter(gameAdapter);
                break;
            case 2:
                infoList = new ArrayList<>();
                articleAdapter = new ArticleAdapter(activity, infoList, false,
                        50);
                articleAdapter.setCancelCollListener(new ArticleAdapter.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(InformationInfo info) {
                        pendingCancelInfo = info;
                        // The article cancel sends 102 with the article id; removal waits for a
                        // success response, as with games.
                        cancelRequest.execute(102,
                                info.getId());
                    }
                });
                listView.setAdapter(articleAdapter);
                break;

        }

    }

    /**
     * 打开详情页面
     *
     * @param position
     */
    public void openItemDetail(int position) {
        if (type == 1) {
            // current is 0 unless mIsNotToNotifyLoadMore is set, in which case it is position - 1;
            // it serves only the range check, while the id is read at position - 1.
            int current = 0;
            if (listView.mIsNotToNotifyLoadMore) {
                current = position - 1;
            }

            if (current >= 0 && current < gameList.size()) {
                Intent intent = new Intent(activity, GameDetailActivity.class);
                intent.putExtra("id", gameList.get(position - 1).getId());
                // Started through the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        } else if (type == 2) {
            // Article positions are shifted by the ListView header count, e.g. position 3 with 1
            // header selects infoList index 2; positions outside the list are ignored.
            int listViewOffsetPos = listView.getRefreshableView()
                    .getHeaderViewsCount();
            int pos = position - listViewOffsetPos;
            if (pos < infoList.size() && infoList.size() > 0 && pos >= 0) {
                Intent intent = new Intent(activity, ArticleWebViewActivity.class);
                intent.putExtra("resource_id", infoList.get(pos).getId());
                // Started through the host activity, so the result is delivered to the activity's
                // onActivityResult rather than this fragment's.
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * A networkType of -1 takes the no-network branch. Otherwise it hides the error and login
     * views and sends the current page (games with 22, "", page, ""; articles with page, ""), and
     * the answer arrives in the LoadCallback methods. The else branch ends the spinner and the
     * pull-refresh, then hides the list behind the no-network view.
     */
    private void loadData() {
        if (AppUrlConfig.networkType != -1 && listRequest != null) {
            noNetworkView.setVisibility(View.GONE);
            noLoginTipsLayout.setVisibility(View.GONE);
            if (type == 1) {
                listRequest.execute(22, "", page, "");
            } else if (type == 2) {
                listRequest.execute(page, "");
            }

        } else {
            hideLoading();
            listView.onRefreshComplete();
            listView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);

        }
    }


    @Override
    protected void onViewClick(View view, int id) {
        if (id == R.id.btn_login) {
            AccountManager.getInstance().userLogin(activity);
        }
    }

    /**
     * Refreshes the host's right button and the game rows, and re-registers the download receiver
     * that onPause removes. The register methods check for null, so repeated resumes do not
     * register the receivers twice.
     */
    @Override
    public void onResume() {

        super.onResume();
        updateRightButton();
        if (gameAdapter != null) {

            gameAdapter.notifyDataSetChanged();
            gameAdapter.registerDownloadReceiver();
        }

        //注册广播接收者,登陆成功进行刷新列表


        registerLoginReceiver();

        registerShareReceiver();


    }

    /**
     * Unregisters the two receivers added in onResume from the same activity, then the adapter's
     * receiver.
     */
    @Override
    public void onDestroy() {

        unregisterLoginReceiver();
        unregisterShareReceiver();
        super.onDestroy();
        if (gameAdapter != null) {
            gameAdapter.unRegisterReceiver();
        }
    }

    /**
     * 广播接收者，当登陆成功后通知收藏页面刷新数据
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A login success restarts at page 1 and sets loggedIn, so the next updateViewState
            // shows the list or the empty text instead of the login prompt.
            if (action.equals("com.jalvaza.lewan.account.loginsuccess")) {
                page = 1;
                loggedIn = true;
                loadData();
            }
        }
    }

    /**
     * 注册登陆成功后刷新列表的广播
     */
    private void registerLoginReceiver() {
        // Registered on the host activity, where it stays until unregisterLoginReceiver; the null
        // check makes repeated calls harmless.
        if (loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
            activity.registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * 注销广播， 当Fragment执行onDestroy时被调用，成对出现
     */
    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Every success first ends the pull-refresh and the spinner. A cancel result toasts the server
     * message and removes the remembered item only when its code is 0. A list result shows the
     * load-more footer while isContinue is 1 and marks the list full otherwise. Null data skips
     * all view updates.
     */
    @Override
    public void onSuccessLoad(int requestId, Object data) {
        listView.onRefreshComplete();
        hideLoading();
        if (data != null) {
            if (requestId == cancelRequest.getTaskId()) {
                BaseResponse response = (BaseResponse) data;
                ToastUtil2.showShortToast(activity, response.getMessage());
                if (response.getCode() == 0) {
                    if (type == 1) {
                        gameList.remove(pendingCancelGame);
                        gameAdapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        infoList.remove(pendingCancelInfo);
                        articleAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestId == listRequest.getTaskId()) {
                if (type == 1) {
                    // Page 1 replaces the list and later pages append, e.g. page 2's rows follow
                    // those of page 1.
                    if (page == 1) {
                        gameList.clear();
                    }

                    CategoryItemResponse response = (CategoryItemResponse) data;
                    if (response.getIsContinue() == 1) {
                        listView.showLoadMoreView();
                    } else {
                        listView.notifyLoadFullData();
                    }
                    gameList.addAll(response.getData());
                    gameAdapter.notifyDataSetChanged();
                } else if (type == 2) {
                    if (page == 1) {
                        infoList.clear();
                    }
                    InformationListResponse response = (InformationListResponse) data;
                    if (response.getIsContinue() == 1) {
                        listView.showLoadMoreView();
                    } else {
                        listView.notifyLoadFullData();
                    }
                    infoList.addAll(response.getData());
                    articleAdapter.notifyDataSetChanged();
                }
            }

            updateViewState();
            activity.refreshCancle();
        }
    }


    /**
     * 根据数据的多少设置界面的显示
     */
    private void updateViewState() {
        if (loggedIn) {
            if (type == 1) {
                if (gameList.size() == 0) {
                    noDataTipsText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataTipsText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            } else if (type == 2) {
                if (infoList.size() == 0) {
                    noDataTipsText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataTipsText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            listView.setVisibility(View.GONE);
            noLoginTipsLayout.setVisibility(View.VISIBLE);
        }
        updateRightButton();
    }

    /**
     * Only games affect the host's right button: setRight(true) when gameList has entries, false
     * when it is empty. For articles it does nothing.
     */
    public void updateRightButton() {
        if (type == 1) {
            if (gameList.size() == 0) {
                activity.setRight(false);
            } else {
                activity.setRight(true);
            }
        }
    }

    /**
     * A failed list request past page 1 steps the page back so the next scroll asks for the same
     * page again, e.g. a failure on page 3 leaves page 2 and the next last-item event requests 3.
     * Error code 10 swaps the list for the login prompt with a toast; other codes leave the views
     * as they are.
     */
    @Override
    public void onFailLoad(int requestId, int errorcode, String msg) {
        listView.onRefreshComplete();
        if (page > 1 && requestId == listRequest.getTaskId()) {
            page--;
        }
        hideLoading();
        if (errorcode == 10) {

            listView.setVisibility(View.GONE);
            noLoginTipsLayout.setVisibility(View.VISIBLE);
            ToastUtil2.showToast(activity, R.string.account_login_out_time);
        }
    }

    /**
     * Applies the same page rollback as onFailLoad, then recomputes the views from whatever the
     * lists already hold.
     */
    @Override
    public void onExceptionLoad(int requestId, Exception e) {
        listView.onRefreshComplete();
        if (page > 1 && requestId == listRequest.getTaskId()) {
            page--;
        }
        hideLoading();
        updateViewState();
    }

    /**
     * Each time the last row becomes visible, the next page is requested.
     */
    @Override
    public void onLastItemVisible() {
        page++;
        loadData();
    }

    /**
     * 刷新后加载数据
     *
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadData();
    }


    /**
     * 用于开始下载
     *
     * @param packageName
     */
    private void startDownload(String packageName) {
        if (AppUrlConfig.networkType != -1) {
            GameListItemInfo resItem = null;
            for (int i = 0; i < gameList.size(); i++) {
                GameListItemInfo it = gameList.get(i);
                if (packageName.equals(it.getPackage_name())) {
                    resItem = it;
                }
            }
            // srcModule is fixed at 14, so the switch picks "topicapps" as the source type.
            int srcModule = 14;
            String sourceType = "";
            switch (srcModule) {
                case 3://破解列表
                    sourceType = "crack_list";
                    break;
                case 4://汉化列表
                case 19:
                    sourceType = "hanization_list";
                    break;
                case 6:
                    sourceType = "best_list";
                    break;
                case 9://搜索
                    sourceType = "search";
                    break;
                case 10://玩法列表
                    sourceType = "play_list";
                    break;
                case 14://专题
                    sourceType = "topicapps";
                    break;
                case 18:
                    sourceType = "online";
                    break;
            }

            if (resItem != null) {
                AppDownloadManager.getInstance().startDownload(resItem, sourceType);
                // A "com.jalvaza.lewan.redpoint" broadcast follows each download started here.
                Intent intent = new Intent("com.jalvaza.lewan.redpoint");
                BSApplication.mContext.sendBroadcast(intent);
                // 需要谷歌服务时进行检查
                if (resItem.getIs_need_google_services() == 1) {
                    GoogleServiceChecker.getInstance(BSApplication.mContext).checkGoogleService();
                }
            }
        } else {
            ToastUtil2.showShortToast(BSApplication.mContext, R.string.str_game_cant_connect);
        }

    }

    /**
     * Pairs with onResume: the adapter does not receive download updates while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        if (gameAdapter != null) {
            gameAdapter.unRegisterDownloadReceiver();
        }
        super.onPause();
    }

    /**
     * 管理操作分享成功
     *
     * @param packageName
     */
    private void markShared(String packageName) {
        // Sets is_share to 1 on every game with that package name; TextUtils.equals also accepts
        // null names.
        for (GameListItemInfo info : gameList) {
            if (TextUtils.equals(info.getPackage_name(), packageName)) {
                info.setIs_share(1);
            }
        }
    }


    /**
     * 广播接收者，分享成功后标记已分享并继续下载
     */
    private class ShareMovieReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.jalvaza.lewan.share.movie")) {
                //分享成功回调结果；
                int pageformSource = intent.getIntExtra("params_share_movie_page_from", 0);
                //分享成功之后下载页面状态改变；
                GameListItemInfo info = (GameListItemInfo) intent.getSerializableExtra("params_share_movie_recource_info");
                // Any non-null shared game is marked as shared, but only a page-from value of 22
                // goes on to a download. A game with is_direct_down 0 and at least one disk entry
                // opens the disk chooser; anything else downloads by package name.
                if (info != null) {
                    markShared(info.getPackage_name());
                    if (22 == pageformSource) {
                        if (info.getIs_direct_down() == 0 && info.getDisk().size() > 0) {
                            DialogHelper.showSkyDiskChooser(activity, info);
                        } else {
                            startDownload(info.getPackage_name());
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册分享成功的广播
     */
    private void registerShareReceiver() {
        // Same pattern as the login receiver: one registration on the host activity until
        // unregisterShareReceiver.
        if (shareReceiver == null) {
            shareReceiver = new ShareMovieReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.jalvaza.lewan.share.movie");
            activity.registerReceiver(shareReceiver, filter);
        }
    }

    /**
     * 注销广播， 当Fragment执行onDestroy时被调用，成对出现
     */
    private void unregisterShareReceiver() {
        if (shareReceiver != null) {
            activity.unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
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


    /**
     * 隐藏loading动画
     */
    private void hideLoading() {

        // Also makes the list visible; callers that need it hidden, such as loadData's no-network
        // branch or updateViewState, change it afterwards.
        loadingAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示loading动画
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's layout space while the spinner runs.
        listView.setVisibility(View.INVISIBLE);
        loadingAnimation.start();
    }

    public GameAdapter getGameAdapter() {
        return gameAdapter;
    }

    public ArticleAdapter getArticleAdapter() {
        return articleAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (type == 1) {
                    GameListItemInfo gameListItemInfo = (GameListItemInfo) data.getSerializableExtra("extra_object");
                    if (gameListItemInfo != null) {
                        gameList.remove(gameListItemInfo);
                        updateViewState();
                    }
                } else if (type == 2) {

                    InformationInfo informationInfo = (InformationInfo) data.getSerializableExtra("extra_object");
                    if (informationInfo != null) {
                        infoList.remove(informationInfo);
                        updateViewState();
                    }
                }


                break;
        }
    }
}
