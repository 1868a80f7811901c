/*
 * Shows the detail page for one resource (a game, or a movie when channel id is 15) and drives its
 * download, install, play, favorite and share actions. initData reads the id from intent extras or
 * a "gamedetail" URI and fires detailApi, whose success callback reaches bindDetailInfo; that
 * method builds gameInfo and then sets up the buttons, the tab pager and the screenshot pager. The
 * same download state is kept on two buttons, downloadButton and appTagView.btnDownload, and is
 * updated by refreshDownloadState, three broadcast receivers and the onClick handler. Receivers
 * follow set lifecycles: the install one is registered in onResume and removed in onDestroy, the
 * download one is registered in onResume and removed in onPause, and the share one is registered
 * in initData and removed in onDestroy.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GameMainDetailRequest;
import com.jalvaza.lewan.lib.common.http.request.IntArgRequest;
import com.jalvaza.lewan.lib.common.http.request.ReportTask;
import com.jalvaza.lewan.lib.common.http.request.UpdateUserInfoTask;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.GoogleServiceChecker;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.NetworkUtil;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.component.dialog.QQTipsDialog;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.GameMainDetailResponse;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.GameDetailAppTagView;
import com.jalvaza.lewan.lib.common.view.GameDetailRotateView;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.common.view.LoadingButton;
import com.jalvaza.lewan.lib.common.view.LoadingButton.LoadingState;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.gift.ui.RelevantGiftFragment;
import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;
import com.jalvaza.lewan.lib.resource.dao.ScreenShot;
import com.jalvaza.lewan.lib.resource.newservice.GameNewServerDetailFragment;
import com.jalvaza.lewan.lib.share.ShareParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: app商品详情页<br>
 */
public class GameDetailActivity extends GameDetailBaseActivity<Scrollable>
        implements OnClickListener, LoadCallback, ObservableScrollViewCallbacks {
    /**
     * Bundle key under which onSaveInstanceState stores gameId and onRestoreInstanceState reads it
     * back.
     */
    private static final String GAME_ID_KEY = "game_id";

    /**
     * Bundle key for the serialized gameInfo in the saved instance state.
     */
    private static final String GAME_INFO_KEY = "game_info";

    public static final int GAME_DETAIL_TYPE_COMMMENT = 2;// 评论

    /**
     * Tab index initData uses when EXTRA_GAME_DETAIL_TYPE is absent; it equals
     * GAME_DETAIL_TYPE_SUMMARY, so the first tab is selected.
     */
    public static final int GAME_DETAIL_TYPE_DEF = 0;

    public static final int GAME_DETAIL_TYPE_GIFT = 1;// 礼包

    public static final int GAME_DETAIL_TYPE_STRATEGY = 3;// 攻略

    public static final int GAME_DETAIL_TYPE_SUMMARY = 0;// 概述

    /**
     * Boolean extra; when false, refreshDownloadState puts both download buttons in STATUS_INVALID
     * whatever the server returns.
     */
    public static final String EXTRA_CAN_DOWNLOADED = "extra_can_downloaded";

    /**
     * Int extra giving the tab to open first; it is passed to setCurrPage and applied once the
     * pager exists.
     */
    public static final String EXTRA_GAME_DETAIL_TYPE = "extra_game_detail_type";

    public static final String ETRAL_FROM_STRATEGY_SEARCH = "from_strategy_search";

    /**
     * Key read both as an intent extra and as a URI query parameter; its value becomes fromSource.
     */
    public static final String EXTRA_GAME_FROM = "from";

    /**
     * Key for the resource id, read as an intent extra or as a URI query parameter depending on
     * how the activity was launched.
     */
    public static final String EXTRA_GAME_ID = "id";

    /**
     * Package name extra, usable before the detail arrives; bindDetailInfo replaces it only when
     * the response carries a non-empty package name.
     */
    public static final String EXTRA_GAME_PACKAGE_NAME = "name";

    /**
     * When fromSource equals this value, loadDetail passes the source to the detail request as a
     * second argument.
     */
    public static final String FROM_TRAILER_LIST = "trailer_list";

    /**
     * Built in bindDetailInfo from the response and null until then; the share handler returns
     * early while it is null, and it is kept across recreation through the saved state.
     */
    private GameListItemInfo gameInfo;

    /**
     * Set true in bindDetailInfo; until then refreshDownloadState shows STATUS_INVALID.
     */
    private boolean isInfoLoaded;

    private boolean isLoadingDone;

    /**
     * Registered on every onResume and unregistered in onDestroy.
     */
    private InstallStatusReceiver installStatusReceiver;

    /**
     * Non-null only while registered: registerDownloadReceiver creates it only when null and
     * unregisterDownloadReceiver clears it, so repeated resume/pause pairs never register it
     * twice.
     */
    private DownloadProgressReceiver downloadProgressReceiver;

    /**
     * Same null-means-unregistered rule as downloadProgressReceiver, but with a lifetime from
     * initData to onDestroy.
     */
    private ShareMovieReceiver shareMovieReceiver;

    /**
     * Filter for the install-status action, built once in initData and reused by each onResume
     * registration.
     */
    private IntentFilter installFilter;

    // 是否可以下载
    private boolean canDownload = true;

    /**
     * Tab index chosen before the pager exists; setupViewPager applies it with setCurrentItem.
     */
    private int currPage = 0;

    /**
     * The state of this button alone decides what onClick does, even when the click comes from the
     * tag view's button.
     */
    private LoadingButton downloadButton;

    /**
     * Shown in place of downloadButton when the detail describes an H5 game.
     */
    private TextView h5PlayButton;

    /**
     * Opens the download list screen; its badge is refreshed on each onResume.
     */
    private DownloadBadgeButton downloadBadgeButton;

    private TextView favoriteText;

    private TextView shareButton;

    private String packageName;

    /**
     * Favorite toggle request; onSuccessLoad recognizes its result by comparing task ids.
     */
    private IntArgRequest favoriteApi;

    /**
     * 1 means favorited, any other value means not; it is sent with the toggle request and flipped
     * only after the server succeeds.
     */
    private int favoriteStatus;

    /**
     * Reports the install when the user taps a completed download.
     */
    private ReportTask downloadReportApi;

    /**
     * Tab pager; null until setupViewPager runs, which is why getCurrentFragment checks it.
     */
    private ViewPager mainPager;

    private DetailPagerAdapter pagerAdapter;

    /**
     * Where the page was opened from (intent extra or URI parameter); forwarded to the detail
     * request, the download manager and the install report.
     */
    private String fromSource;

    private LeWanDialog dialog;

    /**
     * Value of the "extra_flag" extra, -1 when absent; 1 makes onDestroy send a close broadcast.
     */
    private int launchFlag;

    /**
     * Resource id used for the detail, favorite, gift and update requests.
     */
    private String gameId;

    /**
     * Latest detail response; the completed-download click reads its ids for the install report.
     */
    GameDetailMainInfo detailInfo;

    private boolean hasPendingRefresh;

    private GameNoNetworkShow noNetworkView;

    private GameMainDetailRequest detailApi;

    /**
     * refreshUI moves progress only when this is non-null and its status is STATUS_STARTED.
     */
    private AppResourceInfo appResourceInfo = null;

    private final String TAG = GameDetailActivity.class.getName();

    // Fragments for details

    public List<Fragment> fragmentList;

    /**
     * Created only for channels other than 15 and "1"; while set, it is refreshed on each
     * onResume.
     */
    private RelevantGiftFragment giftFragment;

    /**
     * Set true in onDestroy and back to false in onResume; refreshUI does nothing while it is
     * true.
     */
    boolean isDestroyed = false;

    /**
     * Channel id as a string, "1" until a detail arrives; the DetailPagerAdapter constructor reads
     * it to pick tab titles, so it must be set before that adapter is built.
     */
    private String channelType = "1";

    /**
     * fragmentActivity Launch detail
     *
     * @param context
     * @param resourceId
     */
    public static void start(Context context, String resourceId) {
        // Launch without a source; fromSource stays null, so loadDetail uses the one-argument
        // request.
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra(EXTRA_GAME_ID, resourceId);
        context.startActivity(intent);
    }

    public static void start(Context context, String resourceId, String from) {
        // Launch with a source that is passed on to the detail request, downloads and reports.
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra(EXTRA_GAME_ID, resourceId);
        intent.putExtra(EXTRA_GAME_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Lets refreshUI work again after the page comes back.
        isDestroyed = false;
        AppUrlConfig.detailPageFlag = false;
        // Recomputes the button state because installs or downloads may have changed while the
        // page was hidden.
        refreshDownloadState();
        // Registers the install receiver on every resume; onDestroy is the only unregister call.
        if (installStatusReceiver != null)
            registerReceiver(installStatusReceiver, installFilter);
        // Progress broadcasts are only heard while resumed; the refreshDownloadState call above
        // catches up on anything missed.
        registerDownloadReceiver();
        if (giftFragment != null) {
            // Reloads gift data, which may change after the user leaves and returns.
            giftFragment.refresh();
        }
        super.onResume();
        downloadBadgeButton.updateBadge();
        // Starts the analytics session and page timer; onPause ends them.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("GameDetailActivity");
    }

    @Override
    protected void onPause() {
        // Stops listening to download broadcasts while hidden; onResume registers a fresh
        // receiver.
        unregisterDownloadReceiver();
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("GameDetailActivity");
    }

    @Override
    public void finish() {
        // Only delegates to the default finish.
        super.finish();
    }

    @Override
    protected void initViews() {
        // Back from the title bar returns to the main app instead of just popping this screen, the
        // same as backToMainApp.
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.launchMainApp(GameDetailActivity.this);
                finish();
            }
        });
        downloadBadgeButton = (DownloadBadgeButton) findViewById(R.id.btn_download_badge);

        noNetworkView = (GameNoNetworkShow) findViewById(R.id.layout_no_network);
        appTagView = (GameDetailAppTagView) findViewById(R.id.app_tag_view);
        actionButton = (Button) findViewById(R.id.rb_collect);
        favoriteText = (TextView) findViewById(R.id.rb_collect_text);
        shareButton = (TextView) findViewById(R.id.ibtn_share);
        downloadButton = (LoadingButton) findViewById(R.id.btn_loading);
        h5PlayButton = (TextView) findViewById(R.id.gameDetailH5Play);
        currentItemContainer = (FrameLayout) findViewById(R.id.pager_wrapper);
        // add click listener
        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onFavoriteClick(v);

            }
        });

        favoriteText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onFavoriteClick(v);
            }
        });

        // Retry from the no-network view runs the same load path as the first load.
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                loadDetail();
            }
        });

        downloadBadgeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameDetailActivity.this, Game_DownLoadActivity.class);
                GameDetailActivity.this.startActivity(intent);
            }
        });

        // Share builds different parameters for movies (channel 15, share type 17, movie text) and
        // for other resources; both pass from-page 23.
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to share until the detail has loaded.
                if (gameInfo == null) {
                    return;
                }
                if (gameInfo.getChannel_id() == 15) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.setResourceId(gameInfo.getId());
                    shareParams.setShareType(17);
                    // The movie share URL is built from the resource id with a fixed query marking
                    // a client movie share.
                    String url = "https://lewan.cn/movie/" + gameInfo.getId() + ".html?fr=client_movie_share";
                    String title = gameInfo.getName();
                    shareParams.setUrl(url);
                    shareParams.setText(getString(R.string.share_movie_text_format, gameInfo.getDescription(), url));
                    shareParams.setTitle(getString(R.string.share_movie_title, title));
                    shareParams.setImageUrl(gameInfo.getIconurl());
                    shareParams.setFromPage(23);
                    shareParams.setResourceInfo(gameInfo);
                    ShareParams.share(GameDetailActivity.this, shareParams);
                } else {
                    ShareParams shareParams = new ShareParams();
                    // Other resources share a game page URL built the same way from the id.
                    String url = "https://lewan.cn/game/" + gameInfo.getId() + ".html?from=client_detail_share";
                    String title = gameInfo.getName();
                    shareParams.setUrl(url);
                    shareParams.setText(getString(R.string.share_text_format, title, url));
                    shareParams.setTitle(getString(R.string.share_titile));
                    shareParams.setImageUrl(gameInfo.getIconurl());
                    shareParams.setResourceInfo(gameInfo);
                    shareParams.setFromPage(23);
                    ShareParams.share(GameDetailActivity.this, shareParams);
                }

            }
        });
        // Both download buttons route to onClick, which reads only downloadButton's state, so the
        // two must stay in step.
        downloadButton.setOnClickListener(this);
        appTagView.btnDownload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created here but registered in onResume.
        installStatusReceiver = new InstallStatusReceiver();
        installFilter = new IntentFilter();
        installFilter.addAction("com.jalvaza.lewan.installReceiver");

        Intent intent = getIntent();
        // Reset so refreshDownloadState shows STATUS_INVALID until a new detail is bound.
        isInfoLoaded = false;
        isLoadingDone = false;
        // A URI launch takes its id and source from query parameters, and only the "gamedetail"
        // host is accepted; for example, host gamedetail with id=42 gives gameId "42".
        Uri uri = intent.getData();
        if (uri == null) {
            gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
            fromSource = intent.getStringExtra(EXTRA_GAME_FROM);
        } else {
            if ("gamedetail".equals(uri.getHost())) {
                gameId = uri.getQueryParameter(EXTRA_GAME_ID);
                fromSource = uri.getQueryParameter(EXTRA_GAME_FROM);
            } else {
                // Any other host sends the user back to the main app.
                backToMainApp();
            }
        }
        launchFlag = intent.getIntExtra("extra_flag", -1);
        packageName = intent.getStringExtra(EXTRA_GAME_PACKAGE_NAME);
        // The pager does not exist yet, so this only stores the index for setupViewPager.
        setCurrPage(intent.getIntExtra(EXTRA_GAME_DETAIL_TYPE, GAME_DETAIL_TYPE_DEF));
        canDownload = intent.getBooleanExtra(EXTRA_CAN_DOWNLOADED, true);
        // Both requests report to this activity, and the callbacks tell them apart by task id.
        favoriteApi = new IntArgRequest();
        favoriteApi.setListener(this);
        detailApi = new GameMainDetailRequest();
        detailApi.setListener(this);
        downloadReportApi = new ReportTask();
        loadDetail();
        // Registered once per instance; onDestroy removes it.
        registerShareReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the hardware key is redirected to the main app, just like the title bar back
        // button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backToMainApp();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void backToMainApp() {
        AppUtils.launchMainApp(this);
        finish();
    }

    /**
     * networkType -1 means no connection: the tag view is hidden, the tabs become transparent and
     * the retry view is shown instead of sending a request.
     */
    private void loadDetail() {
        if (AppUrlConfig.networkType != -1) {
            // Only the trailer list source is forwarded to the request.
            if (TextUtils.equals(fromSource, FROM_TRAILER_LIST)) {
                detailApi.execute(gameId, fromSource);
            } else {
                detailApi.execute(gameId);
            }

            // Shows the loading view until a callback dismisses it.
            showLoading();
            findViewById(R.id.sliding_tabs).setBackgroundColor(Color.parseColor("#ffffff"));
            appTagView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.INVISIBLE);

        } else {
            appTagView.setVisibility(View.GONE);
            findViewById(R.id.sliding_tabs).setBackgroundColor(Color.parseColor("#00000000"));
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the button state in priority order: invalid unless the package is known, the info
     * loaded and download allowed; then installed (update or installed); then an active task in
     * the download manager; then a file already in the download directory.
     */
    private void refreshDownloadState() {
        if (packageName != null && isInfoLoaded && canDownload) {// 如果可以下载
            // Both buttons are reset to idle first, so a path that sets nothing, such as the
            // exception below, leaves them idle.
            downloadButton.setCurrState(LoadingState.STATUS_IDLE);
            appTagView.btnDownload.setCurrState(LoadingState.STATUS_IDLE);
            if (AppUtils.isAppInstalled(this, packageName)) {
                // gameInfo is non-null here because isInfoLoaded is only set after bindDetailInfo
                // builds it.
                if (AppUtils.isUpdateAvailable(this, gameInfo.getPackage_name(), gameInfo)) {
                    downloadButton.setCurrState(LoadingButton.LoadingState.STATUS_UPDATE);
                    appTagView.btnDownload.setCurrState(LoadingState.STATUS_UPDATE);
                } else {
                    downloadButton.setCurrState(LoadingState.STATUS_INSTALLED);
                    appTagView.btnDownload.setCurrState(LoadingState.STATUS_INSTALLED);
                }
            } else {
                AppResourceInfo downloadInfo = AppDownloadManager.getInstance()
                        .findDownloadingByPackage(
                                packageName);
                if (downloadInfo != null) {
                    // Task status mapping: 0 gives idle, pending or started give linking, complete
                    // gives load complete, and any other code shows as paused.
                    LoadingState state = LoadingState.STATUS_LOADING;
                    switch (downloadInfo.appStatus) {
                        case 0:
                            state = LoadingState.STATUS_IDLE;
                            downloadButton.setCurrState(state);
                            appTagView.btnDownload.setCurrState(state);
                            break;
                        case DownloadConstants.STATUS_PENDING:
                        case DownloadConstants.STATUS_STARTED:
                            state = LoadingState.STATUS_LINKING;
                            downloadButton.setCurrState(state);
                            appTagView.btnDownload.setCurrState(state);
                            break;
                        case DownloadConstants.CODE_COMPLETE:
                            state = LoadingState.STATUS_LOAD_COMPLETE;
                            downloadButton.setCurrState(state);
                            appTagView.btnDownload.setCurrState(state);
                            break;
                        default:
                            state = LoadingState.STATUS_LOAD_PAUSE;
                            downloadButton.setCurrState(state);
                            appTagView.btnDownload.setCurrState(state);
                    }
                } else {
                    // 未安装的apk文件
                    try {
                        // Expected file path, e.g. package com.a.b with file type apk gives the
                        // download dir plus "/com.a.b.apk".
                        File appFile =
                                new File(
                                        PathUtils.getDownloadDir()
                                                + File.separator
                                                + packageName
                                                + "."
                                                + gameInfo.getFile_type());

                        LoadingState state = LoadingState.STATUS_IDLE;
                        if (!appFile.exists()) {
                            state = LoadingState.STATUS_IDLE;
                            downloadButton.setCurrState(state);
                            appTagView.btnDownload.setCurrState(state);
                        } else if (appFile.getAbsolutePath().endsWith(".apk") ||
                                appFile.getAbsolutePath().endsWith(".wpk")) {
                            if (StoragePaths.idSet.contains(packageName.hashCode())) {
                                state = LoadingState.STATUS_INSTALLING;
                                downloadButton.setCurrState(state);
                                appTagView.btnDownload.setCurrState(state);
                            } else {
                                state = LoadingState.STATUS_LOAD_COMPLETE;
                                downloadButton.setCurrState(state);
                                appTagView.btnDownload.setCurrState(state);
                            }
                        } else {
                            // An existing file of any other type is treated as already installed.
                            downloadButton.setCurrState(LoadingState.STATUS_INSTALLED);
                            appTagView.btnDownload.setCurrState(LoadingState.STATUS_INSTALLED);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            downloadButton.setCurrState(LoadingState.STATUS_INVALID);
            appTagView.btnDownload.setCurrState(LoadingState.STATUS_INVALID);
        }
    }

    @Override
    public Handler getMyHandler() {
        // Returns the handler field inherited from the base activity.
        return handler;
    }

    @Override
    public void refreshUI(Message msg) {
        // Views may already be released after onDestroy, so late messages are dropped.
        if (isDestroyed)// 在页面不可用状态下，禁止刷新UI，防止出現crash
            return;

        // The guide is shown once: showGuideFragment writes false to the same preference key, and
        // titleMode (old platforms) never shows it.
        boolean firstTime = (Boolean) SharedPrefsUtil.getValue(this, "game_detail_first_time",
                "game_detail_first_time", true);
        if (!titleMode && firstTime) {
            showGuideFragment(this);
        }
        dismissLoading();
        // arg1 10000 is a progress message: obj holds the float percent for downloadButton and
        // arg2 the int percent for the tag button; reaching 100 switches both to file check.
        switch (msg.arg1) {
            case 10000:
                if (null != appResourceInfo && appResourceInfo.appStatus == DownloadConstants.STATUS_STARTED) {
                    downloadButton.setCurrState(LoadingState.STATUS_LOADING);
                    downloadButton.setCurrProgress(Float.parseFloat(msg.obj.toString()));
                    appTagView.btnDownload.setCurrState(LoadingState.STATUS_LOADING);
                    appTagView.btnDownload.setCurrProgress(msg.arg2);
                    if (msg.arg2 == 100) {
                        downloadButton.setCurrProgress(msg.arg2);
                        downloadButton.setCurrState(LoadingState.STATUS_FILE_CHECK);
                        appTagView.btnDownload.setCurrProgress(msg.arg2);
                        appTagView.btnDownload.setCurrState(LoadingState.STATUS_FILE_CHECK);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the page unusable first, so refreshUI ignores anything that arrives during
        // teardown.
        isDestroyed = true;
        unregisterReceiver(installStatusReceiver);
        // Releases screenshot bitmaps held in each image container.
        if (imageContainers != null && imageContainers.size() > 0) {
            for (int i = 0; i < imageContainers.size(); ++i) {
                GameDetailRotateView rotateView = getRotateView(i);

                if (rotateView != null) {
                    recycleViewImages(rotateView);
                }
            }
        }

        unregisterShareReceiver();
        // A launch with flag 1 notifies listeners that this detail page closed.
        if (launchFlag == 1) {
            Intent intent = new Intent("action_close_detail_show_news");
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    /**
     * Copies the response into a GameListItemInfo, the object the download manager, share code and
     * saved state all use, then sets up every view that depends on the detail.
     */
    private void bindDetailInfo(GameDetailMainInfo detailInfo) {
        if (null != detailInfo) {
            // Keeps the package name from the intent when the response has none.
            if (!TextUtils.isEmpty(detailInfo.getPackage_name()))
                packageName = detailInfo.getPackage_name();
            this.detailInfo = detailInfo;
            gameInfo = new GameListItemInfo();
            gameInfo.setFilesize(String.valueOf(detailInfo.getFile_size()));
            gameInfo.setId(detailInfo.getId());
            gameInfo.setName(detailInfo.getName());
            gameInfo.setIconurl(detailInfo.getIcon_url());
            gameInfo.setDown_url(detailInfo.getDown_url());
            gameInfo.setPackage_name(packageName);
            gameInfo.setDescription(detailInfo.getDescription());
            gameInfo.setVersion_code(detailInfo.getVersion_code());
            gameInfo.setVersion(detailInfo.getVersion_name());
            gameInfo.setFile_type(detailInfo.getFile_type());
            gameInfo.setIs_silent_install(detailInfo.getIs_silent_install());
            gameInfo.setIs_need_google_services(detailInfo.getIs_need_google_services());
            gameInfo.setDown_num_h(detailInfo.getDown_num_h());
            gameInfo.setIs_favorite(detailInfo.getIs_favorite());
            gameInfo.setIs_direct_down(detailInfo.getIs_direct_down());
            gameInfo.setIs_share(detailInfo.getIs_share());
            gameInfo.setDisk(detailInfo.getDisk());
            gameInfo.setChannel_id(detailInfo.getChannel_id());
            gameInfo.setCaption(detailInfo.getCaption());
            LogUtil.log(TAG, gameInfo.toString());
            // Must be set before refreshDownloadState below, or the buttons would stay invalid.
            isInfoLoaded = true;
            // Without a package name or a download URL nothing can be fetched, so the buttons
            // become invalid.
            if (TextUtils.isEmpty(detailInfo.getPackage_name()) || TextUtils.isEmpty(detailInfo.getDown_url()))
                canDownload = false;
            refreshDownloadState();
            favoriteStatus = gameInfo.getIs_favorite();
            updateFavoriteButton(favoriteStatus);
            setupH5Play(detailInfo);
            // When a service number is present, touching the tag area opens a chat with it; if no
            // app handles that URI, the tips dialog is shown instead.
            final String serviceNumber = detailInfo.getService_number();
            appTagView.setupInfo(detailInfo);
            if (!TextUtils.isEmpty(serviceNumber)) {
                appTagView.tagInfoContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN is acted on and consumed; other touch actions return
                        // false and pass through.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            try {
                                String urlStr = "mqqwpa://im/chat?chat_type=wpa&uin=" + serviceNumber;
                                startActivity(
                                        new Intent("android.intent.action.VIEW", Uri.parse(urlStr)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                QQTipsDialog dialog = new QQTipsDialog(GameDetailActivity.this);

                                dialog.show();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }

            // Builds the tabs only after gameInfo and channel data exist.
            setupViewPager(detailInfo);
            TextView text = (TextView) findViewById(R.id.tv_title1);
            // The title text view is filled only when the layout shows it.
            if (text.getVisibility() == View.VISIBLE) {
                text.setText(getTitleText());
            }

        } else {
            System.out.println("setErrNews(null)");
        }

    }

    /**
     * Applies only when is_h5 is 1 and an H5 URL is present: the H5 button replaces the download
     * button, and both H5 buttons start the web game activity by class name with the direction,
     * URL and resource id.
     */
    private void setupH5Play(final GameDetailMainInfo info) {
        if (info == null) {
            return;
        }
        if (1 == info.getIs_h5() && !TextUtils.isEmpty(info.getH5_url())) {
            h5PlayButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            h5PlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Class hzDetailClass = Class
                                .forName("com.meldario.cloud.activitys.WebGameActivity");
                        Intent intent = new Intent(GameDetailActivity.this, hzDetailClass);
                        intent.putExtra("cloud_game_play_direction", info.getDirection());
                        intent.putExtra("cloud_game_play_h5_url", info.getH5_url());
                        intent.putExtra("cloud_game_play_game_id", info.getResource_id());
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Leaves for the main app after each H5 click, whether or not the game
                    // started.
                    backToMainApp();
                }
            });
            appTagView.mBtnTagH5Play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Class hzDetailClass = Class.forName("com.meldario.cloud.activitys.WebGameActivity");
                        Intent intent = new Intent(GameDetailActivity.this, hzDetailClass);
                        intent.putExtra("cloud_game_play_direction", info.getDirection());
                        intent.putExtra("cloud_game_play_h5_url", info.getH5_url());
                        intent.putExtra("cloud_game_play_game_id", info.getResource_id());
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    backToMainApp();
                }
            });
        }
    }

    private void updateFavoriteButton(int favoriteStatus) {
        // Reads the field rather than the parameter; the only caller passes the field itself, so
        // both agree.
        if (this.favoriteStatus == 1) {
            actionButton.setBackgroundResource(R.drawable.btn_lw_xq_shoucang_pressed);
            favoriteText.setText("已收藏");
        } else {
            actionButton.setBackgroundResource(R.drawable.btn_lw_xq_shoucang_normal);
            favoriteText.setText("收藏");
        }
    }

    /**
     * Tab sets by channel: 15 gets the summary only, "1" gets summary and guides, every other
     * channel gets summary, gifts, new servers and guides.
     */
    private void setupViewPager(GameDetailMainInfo detailInfo) {
        // Set before DetailPagerAdapter is built, because its constructor picks titles from this
        // value.
        channelType = String.valueOf(detailInfo.getChannel_id());
        fragmentList = new ArrayList<Fragment>();
        if (detailInfo.getChannel_id() == 15) {
            // 电影页只有简介
            addSummaryFragment(fragmentList, detailInfo);
        } else if (TextUtils.equals(channelType, "1")) {
            addSummaryFragment(fragmentList, detailInfo);
            // Marks this activity's intent as coming from the game detail before the extra tabs
            // are added.
            getIntent().putExtra("extra_from_game_detail", true);
            fragmentList.add(new GameRaidersFragment(""));
        } else {
            addSummaryFragment(fragmentList, detailInfo);
            getIntent().putExtra("extra_from_game_detail", true);
            giftFragment = new RelevantGiftFragment(2);
            giftFragment.setResourceId(gameId);
            fragmentList.add(giftFragment);
            fragmentList.add(GameNewServerDetailFragment.newInstance(detailInfo.getId()));
            fragmentList.add(new GameRaidersFragment("", 1000, 13));
        }

        setupScreenshots(detailInfo.getScreenshot());

        // getCount comes from the title array, so each title array must have as many entries as
        // the fragments added above for that channel.
        pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
        mainPager = (ViewPager) findViewById(R.id.pager);
        mainPager.setAdapter(pagerAdapter);
        mainPager.setCurrentItem(currPage);
        // Keeps every tab alive; with one fragment the limit is 0, which ViewPager raises to its
        // minimum of 1.
        mainPager.setOffscreenPageLimit(fragmentList.size() - 1);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setCustomTabView(R.layout.tab_indicator_blue, android.R.id.text1);
        tabLayout.setCustomIndicatorCorner(DensityUtil.dip2px(this, 1));
        tabLayout.setSelectedIndicatorColors(getResources()
                .getColor(R.color.color_249dec));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(mainPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any tab switch resets the sliding header through the base class.
                GameDetailActivity.this.changeSlidingState(0, true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A movie has a single tab, so the tab strip is hidden.
        if (detailInfo.getChannel_id() == 15) {// 电影应用详情隐藏tab
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The summary tab gets the install tips, description, class id and the whole detail; VIP price
     * loading is on only when a VIP detail exists.
     */
    private void addSummaryFragment(List<Fragment> fragmentList, GameDetailMainInfo detailInfo) {
        GameSummaryFragment summaryFragment = GameSummaryFragment.newInstance(detailInfo.getId());
        summaryFragment.setInstallTipsHtml(detailInfo.getCaption());
        summaryFragment.setLoadVipPrice(!TextUtils.isEmpty(detailInfo.getVip_detail()));
        summaryFragment.setSummaryHtml(detailInfo.getDescription());
        summaryFragment.setRecommendParam(detailInfo.getClass_id());
        summaryFragment.setDetailInfo(detailInfo);
        fragmentList.add(summaryFragment);
    }

    private void setupScreenshots(List<ScreenShot> screenShots) {
        imagePager = (ViewPager) findViewById(R.id.pager_images);
        // The adapter needs at least one screenshot because its constructor reads the first; an
        // empty list gets a placeholder background instead.
        if (null != screenShots && screenShots.size() > 0) {
            imagePager.setAdapter(new ImagesViewPagerAdapter(screenShots));
            // With two or more screenshots, two pages on each side stay built.
            if (screenShots.size() >= 2)
                imagePager.setOffscreenPageLimit(2);
            appTagView.getIndicator().setViewPager(imagePager);
        } else {
            imagePager.setBackgroundResource(R.drawable.app_icon_port);
        }
        imagePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the pager still handle the touch after the base class
                // sliding state is updated.
                GameDetailActivity.this.changeSlidingState(2, true);
                return false;
            }
        });

    }

    private void startDownload() {
        // With no network only a toast is shown.
        if (AppUrlConfig.networkType != -1) {
            // 是否需要谷歌商店
            if (gameInfo.getIs_need_google_services() == 1) {
                GoogleServiceChecker.getInstance(this).checkGoogleService();
            }
            // On mobile data the user must confirm; a confirmed download is tagged "card" instead
            // of fromSource.
            if (NetworkUtil.isMobileNetwork(this)) {
                LeWanDialog dialog = new LeWanDialog(this);
                dialog.setContent(R.string.dialog_content_download);
                dialog.setTitle(R.string.dialog_download);
                dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {

                    @Override
                    public void onClick(View vc) {
                        AppDownloadManager.getInstance().startDownload(
                                gameInfo,
                                "card");
                    }
                }, R.string.cancel, new DialogHelper.ClickCallback() {

                    @Override
                    public void onClick(View vc) {
                        // Cancel reverts the linking state that onClick set before calling this
                        // method.
                        downloadButton
                                .setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                        appTagView.btnDownload.setCurrState(LoadingState.STATUS_IDLE);
                    }
                });
                dialog.show();
            } else {
                AppDownloadManager.getInstance().startDownload(gameInfo, fromSource);
            }
        } else {
            ToastUtil2.show(BSApplication.mContext,
                    R.string.str_game_cant_connect);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A posted comment refreshes the summary tab, which is always at index 0.
        if (resultCode == GameCommentActivity.RESULT_COMMENT) {
            ((GameSummaryFragment) fragmentList.get(0)).refreshComments();
        }
        if (resultCode == GameCommentActivity.RESULT_REPLY && data != null) {
            ((GameSummaryFragment) fragmentList.get(0)).forwardIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);

        // SSO授权回调
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("myshare").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class DetailPagerAdapter extends CacheFragmentStatePagerAdapter {

        private String[] titles;

        public DetailPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            // Titles are chosen once from channelType; createItem returns the prebuilt fragment at
            // the same index.
            if (TextUtils.equals(channelType, "15")) {
                titles = new String[]{""};
            } else if (TextUtils.equals(channelType, "1")) {
                titles = context.getResources().getStringArray(R.array.local_game_detail_titles);
            } else {
                titles = context.getResources().getStringArray(R.array.online_game_detail_titles);
            }
        }

        @Override
        protected Fragment createItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Tracks install progress for this page's package only: status 1 installing, 2 installed, 3
     * back to idle, other values ignored.
     */
    private class InstallStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("appPackageName").equals(
                    packageName)) {
                int status = intent.getIntExtra("status", 0);
                if (status == 1) {
                    downloadButton.setCurrState(LoadingState.STATUS_INSTALLING);
                    appTagView.btnDownload.setCurrState(LoadingState.STATUS_INSTALLING);
                } else if (status == 2) {// 安装完成
                    downloadButton.setCurrState(LoadingState.STATUS_INSTALLED);
                    appTagView.btnDownload.setCurrState(LoadingState.STATUS_INSTALLED);
                } else if (status == 3) {
                    downloadButton.setCurrState(LoadingState.STATUS_IDLE);
                    appTagView.btnDownload.setCurrState(LoadingState.STATUS_IDLE);
                }
            }
        }

    }

    /**
     * Matches broadcasts to this page by the download file's base name, which must equal
     * packageName; complete, paused and failed update only downloadButton, progress updates both
     * buttons.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(
                        "extra_download_id", -1);
                String filename = intent.getStringExtra("extra_download_filename");
                String basePackage = AppUtils.getFileBaseName(filename);
                if (!TextUtils.isEmpty(basePackage) && basePackage.equals(packageName)) {
                    downloadButton.setCurrState(LoadingState.STATUS_LOAD_COMPLETE);

                }
            } else if ("android.intent.action.DOWNLOAD_PROGRESS".equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(
                        "extra_download_id", -1);
                String filename = intent.getStringExtra("extra_download_filename");
                String basePackage = AppUtils.getFileBaseName(filename);
                if (!TextUtils.isEmpty(basePackage) && basePackage.equals(packageName)) {
                    long bytesSoFar = intent.getLongExtra(
                            "extra_download_curr_bytes", -1);
                    long bytesTotal = intent.getLongExtra(
                            "extra_download_total_bytes", -1);
                    // Percent from bytes, e.g. 2,500,000 of 10,000,000 bytes gives 25.0.
                    float progress = Float.parseFloat(String.valueOf((double) bytesSoFar / (double) bytesTotal * 100.0));
                    downloadButton.setCurrState(LoadingState.STATUS_LOADING);
                    downloadButton.setCurrProgress(progress);
                    appTagView.btnDownload.setCurrState(LoadingState.STATUS_LOADING);
                    appTagView.btnDownload.setCurrProgress(progress);
                }
            } else if ("android.intent.action.DOWNLOAD_PAUSED".equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(
                        "extra_download_id", -1);
                String filename = intent.getStringExtra("extra_download_filename");
                String basePackage = AppUtils.getFileBaseName(filename);
                if (!TextUtils.isEmpty(basePackage) && basePackage.equals(packageName)) {
                    downloadButton.setCurrState(LoadingState.STATUS_LOAD_PAUSE);
                }
            } else if ("android.intent.action.DOWNLOAD_FAILED".equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(
                        "extra_download_id", -1);
                String filename = intent.getStringExtra("extra_download_filename");
                String basePackage = AppUtils.getFileBaseName(filename);
                if (!TextUtils.isEmpty(basePackage) && basePackage.equals(packageName)) {
                    // A failure is shown as paused, so the next tap resumes the task.
                    downloadButton.setCurrState(LoadingState.STATUS_LOAD_PAUSE);
                }
            }
        }
    }

    /**
     * Receives the result of a share started from this page (from-page 23) and continues the
     * download the share was unlocking.
     */
    private class ShareMovieReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalvaza.lewan.share.movie")) {
                int fromPage = intent.getIntExtra("params_share_movie_page_from", 0);
                LogUtil.log(TAG, "" + fromPage);
                if (23 == fromPage) {
                    GameListItemInfo info = (GameListItemInfo) intent.getSerializableExtra("params_share_movie_recource_info");
                    if (info != null) {
                        // Marks gameInfo as shared, so later taps skip the share prompt.
                        gameInfo.setIs_share(1);
                        // A non-direct resource that has disk entries opens the disk chooser
                        // instead of downloading.
                        if (info.getIs_direct_down() == 0
                                && info.getDisk().size() > 0) {
                            DialogHelper.showSkyDiskChooser(GameDetailActivity.this, info);
                        } else {
                            startDownload();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the id and loaded info across recreation; the base class then saves view state.
        outState.putString(GAME_ID_KEY, gameId);
        outState.putSerializable(GAME_INFO_KEY, gameInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the fields before the base class restores view state.
        gameId = savedInstanceState.getString(GAME_ID_KEY);
        gameInfo = (GameListItemInfo) savedInstanceState.getSerializable(GAME_INFO_KEY);
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Screenshot pager: the first screenshot's size decides orientation, and one FrameLayout per
     * screenshot is appended to the inherited imageContainers.
     */
    public class ImagesViewPagerAdapter extends PagerAdapter {
        List<ScreenShot> screenshots;

        public ImagesViewPagerAdapter(List<ScreenShot> screenshots) {
            this.screenshots = screenshots;
            ScreenShot screenShot = screenshots.get(0);
            int width = 0;
            int height = 0;
            if (screenShot != null) {
                width = screenShot.getWidth();
                height = screenShot.getHeight();
            }
            // Landscape shots, e.g. 1280x720, turn on rotation; portrait or unknown (0x0) shots
            // leave it off.
            if (width > height) {
                rotateEnabled = true;
                imagesVertical = true;
            }
            for (int i = 0; i < screenshots.size(); i++) {
                FrameLayout frameLayout = new FrameLayout(GameDetailActivity.this);
                imageContainers.add(frameLayout);
            }
        }

        private GameDetailRotateView createRotateView() {
            GameDetailRotateView rotateView = new GameDetailRotateView(GameDetailActivity.this);
            // Both branches give MATCH_PARENT in each direction.
            FrameLayout.LayoutParams layoutParams = rotateEnabled ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT) : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rotateView.setLayoutParams(layoutParams);

            return rotateView;
        }

        @Override
        public int getCount() {
            return screenshots.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Maps the page to its container and frees the bitmaps of the view being removed.
            position = position % imageContainers.size();
            GameDetailRotateView rotateView = getRotateView(position);
            FrameLayout frameLayout = imageContainers.get(position);
            frameLayout.removeAllViews();
            if (rotateView != null)
                recycleViewImages(rotateView);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each time a page is built, a new rotate view is added to that page's reused
            // container.
            int index = position % imageContainers.size();
            final FrameLayout frameLayout = imageContainers.get(index);
            final GameDetailRotateView rotateView = createRotateView();
            frameLayout.addView(rotateView);
            // An addView failure is ignored and the container is still returned.
            try {
                ((ViewPager) container).addView(frameLayout, 0);
            } catch (Exception e) {
            }
            // A tap opens the full-screen viewer with every screenshot URL and the orientation
            // flag.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看截图
                    ArrayList<String> picUrls = new ArrayList<String>();
                    for (ScreenShot screenShot : screenshots) {
                        picUrls.add(screenShot.getPic_url());
                    }
                    Intent intent = new Intent(GameDetailActivity.this, ShotScreenActivity.class);
                    intent.putStringArrayListExtra("pic_urls", picUrls);
                    intent.putExtra("isTransverse", rotateEnabled);
                    startActivity(intent);
                }
            });
            // Loads the bitmap through Glide from the rewritten URL; rotation settings apply when
            // it arrives.
            Glide.with(GameDetailActivity.this).asBitmap()
                    .load(ServerUrl.rewrite(screenshots.get(position).getPic_url())).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                                            @Nullable Transition<? super Bitmap> glideAnimation) {
                    setBitmap(resource, glideAnimation);
                }

                public void setBitmap(@NonNull Bitmap resource,
                                      @Nullable Transition<? super Bitmap> glideAnimation) {
                    if (rotateEnabled) {
                        rotateView.setVertical(!imagesVertical, false);
                        rotateView.setImageBitmap(resource);
                    } else {
                        rotateView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        rotateView.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    if (rotateEnabled) {
                        rotateView.setImageResource(R.drawable.none);
                        rotateView.setVertical(!imagesVertical, false);
                    } else {
                        rotateView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        rotateView.setImageResource(R.drawable.app_icon_port);
                    }
                }
            });
            return frameLayout;
        }

    }

    @Override
    public void onPreLoad(int requestId) {

    }

    /**
     * Routes results by task id; a favorite success flips the state and toasts the server message.
     */
    @Override
    public void onSuccessLoad(int requestId, Object data) {
        dismissLoading();
        if (data != null && requestId == favoriteApi.getTaskId()) {
            actionButton.setClickable(true);
            ToastUtil2.show(this, ((BaseResponse) data).getMessage());
            // Unfavoriting returns RESULT_OK with gameInfo to the caller, and favoriting returns
            // RESULT_CANCELED.
            if (favoriteStatus == 1) {
                favoriteText.setText("收藏");
                actionButton.setBackgroundResource(R.drawable.btn_lw_xq_shoucang_normal);
                favoriteStatus = 0;
                Intent intent = new Intent();
                intent.putExtra("extra_object", gameInfo);// 传递收藏状态
                setResult(Activity.RESULT_OK, intent);
            } else {
                favoriteText.setText("已收藏");
                actionButton.setBackgroundResource(R.drawable.btn_lw_xq_shoucang_pressed);
                favoriteStatus = 1;
                setResult(Activity.RESULT_CANCELED);// 传递收藏状态
            }
        }

        // A detail success binds the response and sets up the whole page.
        if (requestId == detailApi.getTaskId()) {
            bindDetailInfo(((GameMainDetailResponse) data).getData());
        }
    }

    @Override
    public void onFailLoad(int requestId, int errorCode, final String errMsg) {
        // Re-enables the favorite button that onFavoriteClick disabled, whichever request failed.
        actionButton.setClickable(true);
        // -2 asks the user to log in; 10 logs out, starts a new login and shows an expired-session
        // toast.
        if (errorCode == -2) {
            LeWanDialog dialog = new LeWanDialog(this);
            dialog.setTitleVisible(false);
            dialog.setContent(R.string.useable_after_login);
            dialog.setDualButtons(R.string.online_game_go_login, new DialogHelper.ClickListener() {

                @Override
                public void onClick(View vc) {
                    AccountManager.getInstance().userLogin(GameDetailActivity.this);
                }
            }, 0, null);
            dialog.show();
            dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
        } else if (errorCode == 10) {
            AccountManager.getInstance().userLogout(GameDetailActivity.this);
            AccountManager.getInstance().userLogin(GameDetailActivity.this);
            ToastUtil2.showToast(GameDetailActivity.this, R.string.account_login_out_time);

        } else {
            ToastUtil2.show(this, errMsg);
            // A detail failure with code -1 leaves the page for the main app.
            if (requestId == detailApi.getTaskId() && errorCode == -1) {
                backToMainApp();
            }
        }
    }

    @Override
    public void onExceptionLoad(int requestId, Exception ex) {
    }

    @Override
    protected Scrollable getScrollable() {

        // The base class uses the current tab's view with id scroll; it is null until the pager
        // and fragment views exist.
        return getCurrentScrollView();
    }

    @Override
    protected int getContentLayoutId() {

        // Before Honeycomb the temp layout is used and titleMode is set, which also blocks the
        // first-time guide.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            titleMode = true;
            return R.layout.activity_game_details_temp;
        } else {
            return R.layout.activity_game_details;
        }
    }

    @Override
    protected int getContentLayoutId2() {
        return R.layout.activity_game_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    private Scrollable getCurrentScrollView() {
        Fragment f = getCurrentFragment();
        if (f == null) {
            return null;
        }
        View v = f.getView();
        if (v == null) {
            return null;
        }
        return (Scrollable) v.findViewById(R.id.scroll);
    }

    private Fragment getCurrentFragment() {
        // Null until setupViewPager has run.
        if (mainPager == null || pagerAdapter == null) {
            return null;
        }
        return pagerAdapter.getItemAt(mainPager.getCurrentItem());
    }

    public void onPageSelected(int position) {

    }

    /**
     * Always stores the index; moves the pager only when it exists and the index is below its
     * child count.
     */
    public void setCurrPage(int currPage) {
        if (mainPager != null) {
            if (currPage >= 0 && currPage < mainPager.getChildCount()) {
                if (mainPager.getCurrentItem() != currPage)
                    mainPager.setCurrentItem(currPage);
            }
        }
        this.currPage = currPage;

    }

    @Override
    public String getTitleText() {
        if (gameInfo != null) {
            return gameInfo.getName();
        } else {
            return "";
        }
    }

    /**
     * Walks the view tree recursively and clears each ImageView, including ImageButtons, which
     * extend it.
     */
    public void recycleViewImages(View v) {
        if (v == null)
            return;

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                recycleViewImages(vg.getChildAt(i));
            }
        } else if (v instanceof ImageView || v instanceof ImageButton) {
            ImageView iv = (ImageView) v;
            iv.setImageBitmap(null);
            Drawable drawable = iv.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    if (bd != null) {
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }
    }

    private void onFavoriteClick(View v) {
        // Blocks repeat taps until onSuccessLoad or onFailLoad makes the button clickable again.
        actionButton.setClickable(false);
        favoriteApi.execute(gameId, favoriteStatus);
    }

    /**
     * Uses local broadcasts, so it only hears broadcasts sent inside this app process.
     */
    private void registerDownloadReceiver() {
        if (downloadProgressReceiver == null) {
            downloadProgressReceiver = new DownloadProgressReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            intentFilter.addAction("android.intent.action.DOWNLOAD_PAUSED");
            intentFilter.addAction("android.intent.action.DOWNLOAD_FAILED");
            intentFilter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadProgressReceiver, intentFilter);
        }
    }

    private void unregisterDownloadReceiver() {
        if (downloadProgressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadProgressReceiver);
            downloadProgressReceiver = null;
        }
    }

    /**
     * Acts on downloadButton's state: idle or update starts a download (movies first need a
     * share), linking is ignored, loading pauses, paused resumes, complete installs, installed
     * launches or opens the file.
     */
    @Override
    public void onClick(View v) {
        LoadingState state = downloadButton.getCurrState();
        if (state == LoadingState.STATUS_IDLE || state == LoadingState.STATUS_UPDATE) {
            if (gameInfo.getChannel_id() == 15) {// 电影板块对应 channelId 是15
                // For movies, the update task runs on every idle or update tap, before the share
                // check.
                UpdateUserInfoTask updateUserInfoTask = new UpdateUserInfoTask();
                updateUserInfoTask.execute(gameId, "", 1);
                // An unshared movie prompts a share; ShareMovieReceiver resumes the download after
                // it succeeds.
                if (gameInfo.getIs_share() != 1) {// 如果分享未成功过
                    LeWanDialog dialog = new LeWanDialog(this);
                    dialog.setTitleVisible(false);
                    dialog.setContent(R.string.this_res_should_share);
                    dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {
                        @Override
                        public void onClick(final View vc) {
                            ShareParams shareParams = new ShareParams();
                            shareParams.setResourceId(gameInfo.getId());
                            shareParams.setShareType(17);
                            String url = "https://lewan.cn/movie/" + gameInfo.getId() + ".html?fr=client_detail_share";
                            String title = gameInfo.getName();
                            shareParams.setUrl(url);
                            shareParams.setText(getString(R.string.share_movie_text_format, gameInfo.getDescription(), url));
                            shareParams.setTitle(getString(R.string.share_movie_title, title));
                            shareParams.setImageUrl(gameInfo.getIconurl());
                            shareParams.setFromPage(23);
                            shareParams.setResourceInfo(gameInfo);
                            ShareParams.share(GameDetailActivity.this, shareParams);
                        }
                    }, R.string.cancel, null);
                    dialog.show();
                    return;
                } else {// 如果分享过
                    // A shared, non-direct movie with disk entries goes to the disk chooser
                    // instead of downloading.
                    if (gameInfo.getIs_direct_down() == 0) {
                        if (gameInfo.getDisk().size() > 0) {
                            DialogHelper.showSkyDiskChooser(this, gameInfo);
                            return;
                        }
                    }
                }
            }

            // The update path installs a cached newer file when present: the temporary listener
            // runs at once through performClick, then this handler is restored.
            if (state == LoadingButton.LoadingState.STATUS_UPDATE) {
                setupDownloadClick(gameInfo, true);
                downloadButton.performClick();
                downloadButton.setOnClickListener(this);
            } else {
                downloadButton.setCurrState(LoadingState.STATUS_LINKING);
                appTagView.btnDownload.setCurrState(LoadingState.STATUS_LINKING);
                startDownload();
            }
        } else if (state == LoadingButton.LoadingState.STATUS_LINKING) {
            return; // 连接中不处理
        } else if (state == LoadingButton.LoadingState.STATUS_LOADING) {
            AppDownloadManager.getInstance().pauseTask(packageName);
            downloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_PAUSE);
            appTagView.btnDownload.setCurrState(LoadingState.STATUS_LOAD_PAUSE);
        } else if (state == LoadingButton.LoadingState.STATUS_LOAD_PAUSE) {
            // Resuming on mobile data asks first; on other networks it resumes at once.
            if (NetworkUtil.isMobileNetwork(this)) {
                LeWanDialog dialog = new LeWanDialog(this);
                dialog.setContent(R.string.dialog_content_download);
                dialog.setTitle(R.string.dialog_download);
                dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {
                    @Override
                    public void onClick(View vc) {
                        AppDownloadManager.getInstance().resumeTask(packageName);
                        downloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                        appTagView.btnDownload.setCurrState(LoadingState.STATUS_LINKING);
                    }
                }, R.string.cancel, null);
                dialog.show();
            } else {
                AppDownloadManager.getInstance().resumeTask(packageName);
                downloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
            }
        } else if (state == LoadingButton.LoadingState.STATUS_LOAD_COMPLETE) {
            // Reports the install with the detail and resource ids before handing the file to the
            // installer.
            downloadReportApi.execute(detailInfo.getId(), detailInfo.getResource_id(), fromSource,
                    packageName);
            File file = null;
            try {
                file = new File(
                        PathUtils.getDownloadDir() + File.separator + packageName + "." + gameInfo.getFile_type());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.installApk(BSApplication.mContext, file);
        } else if (state == LoadingState.STATUS_INSTALLED) {
            File file = null;
            try {
                file = new File(
                        PathUtils.getDownloadDir() + File.separator + packageName + "." + gameInfo.getFile_type());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For .apk or .wpk files, launches the package if installed and counts the play; other
            // file types are opened as files.
            if (file.getAbsolutePath().endsWith(".apk") ||
                    file.getAbsolutePath().endsWith(".wpk")) {
                if (AppUtils.isAppInstalled(this, packageName)) {
                    NavigateDbOperator.getInstance(BSApplication.mContext).increasePlayCount(
                            NavigateDbOperator
                                    .getInstance(BSApplication.mContext)
                                    .getDatabase(0), packageName);

                    ApiEndpoints.StatApi.playGame(packageName);

                    try {
                        startActivity(
                                AppUtils.createLaunchIntent(BSApplication.mContext, packageName,
                                        AppUtils.getLauncherActivityName(
                                                BSApplication.mContext,
                                                packageName)));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        ToastUtil2.show(BSApplication.mContext,
                                getString(R.string.str_game_no_install));
                        // When no launch intent can be built, the package is removed from the
                        // launcher records.
                        AppUtils.removeLauncherPackage(packageName);
                    }
                }
            } else {
                ApkFileUtil.openFile(this, file);
            }

        }

    }

    /**
     * useCache true compares the cached archive with the server version, e.g. cached 5 and server
     * 7 downloads, cached 7 and server 7 installs; a missing file or any exception downloads, and
     * an unreadable archive does nothing.
     */
    private void setupDownloadClick(final GameListItemInfo item, final boolean useCache) {
        downloadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (useCache) {
                    long startTime = System.currentTimeMillis();
                    try {
                        File file = new File(
                                PathUtils.getDownloadDir() + File.separator + item.getPackage_name() + "." + item.getFile_type());
                        if (file.exists()) {
                            PackageInfo packageInfo = AppUtils
                                    .getArchiveInfo(BSApplication.mContext, file.getPath());
                            if (packageInfo != null) {
                                int appCode = packageInfo.versionCode;
                                int itemCode = Integer.valueOf(item.getVersion_code());
                                if (appCode < itemCode) {
                                    // 版本小于服务器的版本，需要更新
                                    downloadButton.setCurrState(LoadingState.STATUS_LINKING);
                                    appTagView.btnDownload.setCurrState(LoadingState.STATUS_LINKING);
                                    startDownload();
                                } else {
                                    AppUtils.installApk(BSApplication.mContext, file);
                                }
                            }

                        } else {
                            downloadButton.setCurrState(LoadingState.STATUS_LINKING);
                            appTagView.btnDownload.setCurrState(LoadingState.STATUS_LINKING);
                            startDownload();
                        }
                    } catch (Exception e) {
                        downloadButton.setCurrState(LoadingState.STATUS_LINKING);
                        appTagView.btnDownload.setCurrState(LoadingState.STATUS_LINKING);
                        startDownload();
                    }
                } else {
                    // useCache false launches the installed app and records the play on a pool
                    // thread.
                    if (AppUtils.isAppInstalled(BSApplication.mContext, item.getPackage_name())) {
                        ThreadPoolManager.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                NavigateDbOperator.getInstance(BSApplication.mContext)
                                        .increasePlayCount(
                                                NavigateDbOperator
                                                        .getInstance(BSApplication.mContext)
                                                        .getDatabase(0), item.getPackage_name());

                                ApiEndpoints.StatApi.playGame(item.getPackage_name());
                            }
                        });

                        try {
                            startActivity(AppUtils.createLaunchIntent(BSApplication.mContext,
                                    item.getPackage_name(),
                                    AppUtils.getLauncherActivityName(BSApplication.mContext,
                                            item.getPackage_name())));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            ToastUtil2.showToast(BSApplication.mContext, R.string.str_game_no_install);
                            AppUtils.removeLauncherPackage(item.getPackage_name());
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds the guide as a dialog fragment; commitAllowingStateLoss lets it commit even after state
     * is saved, and the preference write stops it from showing again.
     */
    public static final void showGuideFragment(FragmentActivity activity) {
        GameDetailGuideFragment dialog = GameDetailGuideFragment.newInstance();
        dialog.setCancelable(true);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, dialog.getClass().getCanonicalName());
        fragmentTransaction.commitAllowingStateLoss();
        SharedPrefsUtil.putValue(activity, "game_detail_first_time", "game_detail_first_time",
                false);
    }

    /**
     * Global receiver, registered once from initData and removed in onDestroy.
     */
    private void registerShareReceiver() {
        if (shareMovieReceiver == null) {
            shareMovieReceiver = new ShareMovieReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jalvaza.lewan.share.movie");
            registerReceiver(shareMovieReceiver, intentFilter);
        }
    }

    private void unregisterShareReceiver() {
        if (shareMovieReceiver != null) {
            unregisterReceiver(shareMovieReceiver);
            shareMovieReceiver = null;
        }
    }

    public void hideBottomBar(boolean hide) {
        // INVISIBLE keeps the bar's layout space, so content does not shift.
        if (hide) {
            bottomBtn.setVisibility(View.INVISIBLE);
        } else {
            bottomBtn.setVisibility(View.VISIBLE);
        }
    }

}
