/*
 * Shows the detail screen for one gift package: a header with the game's name, icon, the user's
 * code and a claim button, a GiftContentView, and below it a paged, pull-to-refresh list of
 * related gifts, plus a button that downloads, installs or launches the gift's game. The gift
 * either arrives as a serialized extra or is fetched by resource id; onResume starts either the
 * detail request or the related-list request, and a successful detail load calls refreshView and
 * then requestGiftList. Every request reports back through the same LoadCallback methods, which
 * tell them apart by task id. The gift, resourceInfo, packageName, pageIndex and hasMore fields
 * are shared across these callbacks and the three broadcast receivers.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.DialogHelper.ClickCallback;
import com.jalvaza.lewan.lib.common.util.DialogHelper.ClickListener;
import com.jalvaza.lewan.lib.common.util.GiftCountdownNotifier;
import com.jalvaza.lewan.lib.common.util.GoogleServiceChecker;
import com.jalvaza.lewan.lib.common.util.NetworkUtil;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.TextUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.http.request.GetGiftDetailTask;
import com.jalvaza.lewan.lib.common.http.request.GetGiftListTask;
import com.jalvaza.lewan.lib.common.http.request.ReceiveGiftByIdTask;
import com.jalvaza.lewan.lib.common.http.request.ReceiveGiftRequest;
import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.common.view.LoadingButton;
import com.jalvaza.lewan.lib.common.view.LoadingButton.LoadingState;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.gift.GiftRelevantAdapter;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.jalvaza.lewan.lib.resource.HepaiHelper;
import com.jalvaza.lewan.lib.share.ShareParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: GiftDetailActivity
 * @Description: 礼包详情(使用多个接口) 
 * @funcList 1.覆盖安装 2.礼包详情模块 3.相关礼包模块
 */
public class GiftDetailActivity extends NewBaseFragmentActivity implements OnClickListener, LoadCallback, OnLastItemVisibleListener, OnRefreshListener<ListView> {

	/**
	 * Tag used as the page name for the analytics page start and end calls.
	 */
	private static final String TAG = "GiftDetailActivity";
	/**
	 * Extra key for a serialized GiftListItemInfo; used both to open this screen and to read a
	 * gift back in onActivityResult.
	 */
	public static final String EXTRAS_GIFT = "extras_gift";
	/**
	 * Extra key for the resource id string; a non-empty value switches the screen to fetching the
	 * gift detail by id.
	 */
	public static final String EXTRAS_GIFT_ID = "resource_id";

	/**
	 * 覆盖安装界面
	 */
	private LoadingButton downloadButton; // 安装按钮
	/**
	 * 列表界面
	 */
	private PullToRefreshListView listView;
	/**
	 * Vertical container that holds the inflated head layout and the GiftContentView; it is added
	 * as a list header so it scrolls with the related gifts.
	 */
	private LinearLayout headerLayout;
	private TextView appNameView;
	/**
	 * Shows either the user's code or the tao count, depending on the card status.
	 */
	private TextView codeView;
	/**
	 * Claim button whose text, colours and click action are replaced by updateCardButton for each
	 * card status.
	 */
	private TextView copyView;
	private ImageView iconView;

	private GiftContentView giftHeaderView;
	private RelevantGiftFragment relevantFragment;

	/**
	 * 礼包详情数据
	 */
	private GiftListItemInfo gift; // 礼包数据
	/**
	 * Read from EXTRAS_GIFT_ID; isRequestById turns null into "" so that only a non-empty id
	 * selects the fetch-by-id path.
	 */
	public String resource_id =""; //游戏ID 请求参数
	/**
	 * Read from "extra_flag" with a default of -1; only the value 1 makes onDestroy send the close
	 * broadcast.
	 */
	private int fromFlag;
	private GetGiftListTask giftListRequest;
	private Context context; // 上下文
	private ArrayList<GiftListItemInfo> gifts; // 相关礼包数据
	/**
	 * Gray text colour used for the button states that are not plain claims (copy, amoy, booked).
	 */
	private int textColor;

	private GiftRelevantAdapter adapter;
	private LeWanDialog dialog;
	/**
	 * One-based page of related gifts. It is reset to 1 on resume, refresh and retry, raised on
	 * last-item-visible, and lowered again when a page request fails so the next attempt asks for
	 * the same page.
	 */
	private int pageIndex;
	/**
	 * Copy of the last list response's isContinue value; only 1 lets onLastItemVisible load
	 * another page.
	 */
	private int hasMore;
	/*请求*/
	private ReceiveGiftByIdTask receiveRequest; // 领取请求
	/**
	 * Each request object has its own task id, which is the only way onSuccessLoad and onFailLoad
	 * tell the responses apart.
	 */
	private ReceiveGiftByIdTask amoyRequest; // 摇币请求
	private ReceiveGiftByIdTask bookRequest; // 预约请求
	private ReceiveGiftRequest reservationRequest; // 预约通知请求
	private GetGiftDetailTask giftDetailRequest;//礼包详情请求

	/**
	 * Game attached to the gift, taken from gift.getResource() in refreshView; every
	 * download-button branch reads it.
	 */
	private GameListItemInfo resourceInfo;

	/**
	 * Key that matches download and install broadcasts to this game and names the downloaded file
	 * as packageName.file_type in the download directory.
	 */
	private String packageName;
	/**
	 * Registered in each onResume using installFilter, which initData builds.
	 */
	private InstallStateReceiver installReceiver;
	private IntentFilter installFilter;

	private ShareMovieReceiver shareReceiver; // 分享接收者
	private DownloadStateReceiver downloadReceiver; // 下载状态接受者

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gift_detail;
	}

	@Override
	protected void initView() {
		// Either this gift or resource_id is expected; with only the id, gift stays null until the
		// detail response arrives.
		gift = (GiftListItemInfo) getIntent().getSerializableExtra(EXTRAS_GIFT);
		resource_id = getIntent().getStringExtra(EXTRAS_GIFT_ID);
		fromFlag = getIntent().getIntExtra("extra_flag", -1);
		context = this;
		dialog = new LeWanDialog(context);
		dialog.setTitleVisible(false);
		textColor = getResources().getColor(R.color.color_676767);

		//View
		downloadButton = (LoadingButton) findViewById(R.id.btn_down_activity_gift_detail);
		listView = (PullToRefreshListView) findViewById(R.id.lst_activity_gift_detail);
		// The download bar is hidden during the first-launch promo; otherwise the helper decides
		// its visibility.
		if(HepaiHelper.isFirstLaunchPromo(this)){
			findViewById(R.id.rl_download_activity_gift_detail).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rl_download_activity_gift_detail).setVisibility(HepaiHelper.getHepaiVisibility(this));
		}
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		View view=View.inflate(context, R.layout.head_activity_gift_detail, null);
		copyView = (TextView) view.findViewById(R.id.tv_copy_activity_gift_detial);
		copyView.setOnClickListener(this);
		codeView = (TextView) view.findViewById(R.id.tv_code_activity_gift_detial);
		appNameView = (TextView) view.findViewById(R.id.tv_app_name_activity_gift_detial);
		iconView = (ImageView) view.findViewById(R.id.iv_app_icon_activity_gift_detail);

		//无网络点击重试
		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
			@Override
			public void reTry() {
				pageIndex = 1;
				dismissLoading();
				requestGiftList(); //重新发请求
			}
		});
		//直接下载
		downloadButton.setOnClickListener(new OnClickListener() {
			// One tap advances the button's state machine: idle starts a download, loading pauses,
			// paused resumes, complete installs, installed launches.
			public void onClick(View v) {
				LoadingState currState = downloadButton.getCurrState(); //获取下载按钮当前状态
				if(currState == LoadingState.STATUS_IDLE){ //下载游戏
					// For resources with channel id 15 that are not yet shared, the tap opens
					// sharing and returns; the download then starts from ShareMovieReceiver when
					// the share broadcast arrives.
					if(resourceInfo.getChannel_id() == 15){
						if(resourceInfo.getIs_share() != 1){
							ShareParams shareParams = new ShareParams();
							shareParams.setShareId(resourceInfo.getId());
							shareParams.setShareType(17);

							final String shareUrl = "https://lewan.cn/movie/" + resourceInfo.getId() + ".html?fr=client_movie_share";
							String resourceName = resourceInfo.getName();
							shareParams.setTargetUrl(shareUrl);
							shareParams.setContent(getString(R.string.share_movie_text_format, resourceInfo.getDescription(), shareUrl));
							shareParams.setTitle(getString(R.string.share_movie_title, resourceName));
							shareParams.setImageUrl(resourceInfo.getIconurl());
							shareParams.setResourceInfo(resourceInfo);
							ShareParams.share((FragmentActivity) context, shareParams);
							return;
						}

						// Resources that cannot be downloaded directly but list disk entries go to
						// the disk chooser instead of the download manager.
						if (resourceInfo.getIs_direct_down() == 0
								&& resourceInfo.getDisk().size() > 0) {
							DialogHelper.showSkyDiskChooser(context, resourceInfo);
							return;
						}
					}
					// The button moves to LINKING before the download starts, so further taps fall
					// into the LINKING branch and do nothing until a broadcast updates the state.
					downloadButton.setCurrState(LoadingState.STATUS_LINKING);
					startDownload();
				}else if(currState == LoadingState.STATUS_LINKING){ //链接中 不用处理
				}else if(currState == LoadingState.STATUS_LOADING){ //下载中
					AppDownloadManager.getInstance().pauseTask(packageName);
					downloadButton.setCurrState(LoadingState.STATUS_LOAD_PAUSE);
				}else if(currState == LoadingState.STATUS_LOAD_PAUSE){ //下载暂停
					//判断是否为wifi环境
					if (NetworkUtil.isMobileNetwork(context)) {
						LeWanDialog dialog = new LeWanDialog(context);
						dialog.setContentText(R.string.dialog_content_download);
						dialog.setTitle(R.string.dialog_download);
						dialog.setDualButtons(R.string.confirm, new ClickListener() {
							public void onClick(View v) {
								AppDownloadManager.getInstance().resumeTask(packageName);
								downloadButton.setCurrState(LoadingState.STATUS_LINKING);
							}
						}, R.string.cancel, null);
						dialog.show();
					}else{
						AppDownloadManager.getInstance().resumeTask(packageName); //继续下载
						downloadButton.setCurrState(LoadingState.STATUS_LINKING);
					}
				}else if(currState == LoadingState.STATUS_LOAD_COMPLETE){ //下载完成
					//安装
					File file = null;
					try {
						// Same path rule as updateDownloadButtonState: the download directory,
						// then packageName plus the resource's file type.
						file = new File(PathUtils.getDownloadDir() + File.separator + packageName + "." + resourceInfo.getFile_type());
					} catch (Exception e) {
						e.printStackTrace();
					}
					AppUtils.installApk(BSApplication.mContext, file);
				}else if(currState == LoadingState.STATUS_INSTALLED){ //已安装
					// Launching counts a play in the local database and reports a play stat first;
					// if the launch throws a NullPointerException, a toast says the game is not
					// installed and the package is removed from the launcher list.
					if (AppUtils.isAppInstalled(context, packageName)) {
						NavigateDbOperator.getInstance(BSApplication.mContext)
							.increasePlayCount(NavigateDbOperator.getInstance(BSApplication.mContext).getDatabase(0), packageName);
						ApiEndpoints.StatApi.playGame(packageName);
						try {
							startActivity(AppUtils.createLaunchIntent(BSApplication.mContext, packageName, AppUtils.getLauncherActivityName(BSApplication.mContext, packageName)));
						} catch (NullPointerException e) {
							e.printStackTrace();
							ToastUtil2.showShort(BSApplication.mContext, getString(R.string.str_game_no_install));
							AppUtils.removeLauncherPackage(packageName);
						}
					}
				}
			}
		});
		
		//初始化头部礼包信息展示
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		giftHeaderView = new GiftContentView(this);
		//添加到礼包头部视图
		headerLayout.addView(view,params);
		headerLayout.addView(giftHeaderView.createView(),params);
		// Added here, before initData attaches the adapter; older platform versions require header
		// views to be added before setAdapter.
		listView.getRefreshableView().addHeaderView(headerLayout);
		//刷新头部礼包信息视图
		if(gift!=null){
			refreshView();
		}
	}

	/**
	 * Fills the header from gift and sets resourceInfo and packageName from its resource, so it
	 * must run before any download-button tap or broadcast can use them.
	 */
	public void refreshView(){
		//礼包数据view
		appNameView.setText(gift.getName());
		codeView.setText(getResources().getString(R.string.online_game_tv_gift_receive_code, gift.getUser_code()));
		ImageLoader.loadWithType(iconView, gift.getIcon_url(),2);
		updateCardButton(copyView,gift.getCard_status());
		giftHeaderView.setGiftInfo(gift);

		//覆盖安装view
		resourceInfo = gift.getResource();//游戏数据
		packageName = resourceInfo.getPackage_name();
		// An empty file size marks the game as not downloadable, and the install and download
		// lookup is skipped.
		if(TextUtils.isEmpty(resourceInfo.getFilesize())){
			downloadButton.setCurrState(LoadingState.STATUS_INVALID);
		}else{
			updateDownloadButtonState();
		}
		// If is_h5 is 1, the download button is hidden after its state has been set.
		if(1==resourceInfo.getIs_h5()){
			downloadButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		// A networkType of -1 means no connection: only a toast is shown, the button returns to
		// idle, and no download starts.
		if(AppUrlConfig.networkType != -1){
			// The Google services check is only started here; the download goes ahead whatever it
			// finds.
			if (resourceInfo.getIs_need_google_services() == 1) {
				GoogleServiceChecker.getInstance(this).checkGoogleService();
			}
			// On mobile data the user must confirm; cancel puts the button back to IDLE, undoing
			// the LINKING state the caller set before calling this.
			if (NetworkUtil.isMobileNetwork(this)) {
				LeWanDialog dialog = new LeWanDialog(context);
				dialog.setContentText(R.string.dialog_content_download);
				dialog.setTitle(R.string.dialog_download);
				dialog.setDualButtons(R.string.confirm, new ClickListener() {
					public void onClick(View v) {
						AppDownloadManager.getInstance().startDownload(resourceInfo, "card");
					}
				}, R.string.cancel, new ClickCallback() {
					public void onClick(View v) {
						downloadButton.setCurrState(LoadingState.STATUS_IDLE);
					}
				});
				dialog.show();
			}else{
				AppDownloadManager.getInstance().startDownload(resourceInfo, "card");
			}
		}else{ 
			ToastUtil2.showShort(BSApplication.mContext,R.string.str_game_cant_connect);
			downloadButton.setCurrState(LoadingState.STATUS_IDLE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Only the claim button is refreshed from the returned gift's card status; the gift field
		// itself keeps its old values.
		if (data != null) {
			GiftListItemInfo gift = (GiftListItemInfo) data
					.getSerializableExtra(EXTRAS_GIFT);
			if (gift != null) {
				updateCardButton(copyView,gift.getCard_status());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新下载按钮状态
	 */
	private void updateDownloadButtonState() { 
		if (AppUtils.isAppInstalled(this, packageName)) { //已安装的
			downloadButton.setCurrState(LoadingState.STATUS_INSTALLED);
		} else { //未安装的
			//查询下载任务
			AppResourceInfo downloadingInfo = AppDownloadManager.getInstance().findDownloadingByPackage(packageName);
			if (downloadingInfo != null) {
				switch (downloadingInfo.appStatus) {
				// Task status 0 is treated as not started, so the button shows IDLE.
				case 0:
					downloadButton.setCurrState(LoadingState.STATUS_IDLE);
					break;
				case DownloadConstants.STATUS_PENDING:
				case DownloadConstants.STATUS_STARTED:
					downloadButton.setCurrState(LoadingState.STATUS_LINKING);
					break;
				case DownloadConstants.STATUS_PAUSED:
					downloadButton.setCurrState(LoadingState.STATUS_LOAD_PAUSE);
					break;
				case DownloadConstants.CODE_COMPLETE:
					downloadButton.setCurrState(LoadingState.STATUS_LOAD_COMPLETE);
					break;
				default:
					break;
				}
			}else{
				try {
					File f = new File(PathUtils.getDownloadDir() + File.separator
							+ packageName + "."
							+ resourceInfo.getFile_type());
					if (!f.exists()) {
						downloadButton.setCurrState(LoadingState.STATUS_IDLE);
					} else {
						// A file on disk whose package-name hash is in StoragePaths.idSet shows
						// INSTALLING; otherwise the file counts as a finished download waiting to
						// be installed.
						if (StoragePaths.idSet.contains(packageName.hashCode())) {
							downloadButton.setCurrState(LoadingState.STATUS_INSTALLING);
						} else {
							downloadButton.setCurrState(LoadingState.STATUS_LOAD_COMPLETE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads from page 1, so coming back from another screen (for example a
		// login) refetches the gift or list.
		showLoading();
		pageIndex = 1;
		if(isRequestById()){
			requestGiftDetailData();
		}else{
			requestGiftList();
		}
		if (installReceiver != null) {
			registerReceiver(installReceiver, installFilter);
		}
		// The download receiver is registered here and removed in onPause, so progress only
		// updates the button while the screen is in the foreground.
		registerDownloadReceiver();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterDownloadReceiver();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		unregisterShareReceiver();
		unregisterReceiver(installReceiver);
		// The "action_close_detail_show_news" broadcast goes out only when the screen was opened
		// with extra_flag 1.
		if(fromFlag == 1){
			sendBroadcast(new Intent("action_close_detail_show_news"));
		}
		super.onDestroy();
	}

	@Override
	protected void initData() {
		setTitle("礼包详情");
		pageIndex = 1;
		//安装状态广播接收者
		installReceiver = new InstallStateReceiver();
		downloadButton.getBtnControl().setText("下载游戏领取礼包");
		installFilter = new IntentFilter();
		// Both actions go to InstallStateReceiver; the download-state action also takes its second
		// status check.
		installFilter.addAction("com.jalvaza.lewan.installReceiver");
		installFilter.addAction("com.lectek.action.downloadStateChange");
		gifts = new ArrayList<GiftListItemInfo>();
		/*礼包*/
		receiveRequest = new ReceiveGiftByIdTask();
		amoyRequest = new ReceiveGiftByIdTask();
		bookRequest = new ReceiveGiftByIdTask();
		reservationRequest = new ReceiveGiftRequest();
		giftDetailRequest = new GetGiftDetailTask();
		receiveRequest.setListener(this);
		amoyRequest.setListener(this);
		bookRequest.setListener(this);
		reservationRequest.setListener(this);
		giftListRequest = new GetGiftListTask();
		giftListRequest.setListener(this);
		giftDetailRequest.setListener(this);
		
		adapter = new GiftRelevantAdapter(context,gifts);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include the header views, so with the one header a tap at
				// position 1 opens gifts.get(0); the bounds check ignores taps on the header.
				position -= listView.getRefreshableView().getHeaderViewsCount();
				if(position < gifts.size() && gifts.size()>0 && position>=0){
					openGiftDetail(gifts.get(position));
				}
			}
		});
		listView.setOnLastItemVisibleListener(this);
		listView.setOnRefreshListener(this);
		registerShareReceiver();
	}

	@Override
	public Handler getHandler() {
		// No handler is supplied, and refreshUI is empty, so nothing in this screen posts
		// messages.
		return null;
	}

	@Override
	protected void doAfterReConnectNetWork() {}

	/**
	 * 请求 - 相关礼包数据
	 */
	private void requestGiftList() {
		// With no gift yet and an id present, the detail request comes first; its success handler
		// calls this method again once gift is set.
		if(gift == null && isRequestById()){
			requestGiftDetailData();
			return;
		}
		if(AppUrlConfig.networkType != -1 && giftListRequest != null){
			noNetworkView.setVisibility(View.GONE);
			// Asks for page pageIndex of gifts related to this gift's resource, passing the gift's
			// own id as well.
			giftListRequest.execute(3,pageIndex,gift.getResource_id(),gift.getId());
		}else{
			// With no network, the page increment is undone, and the no-network view only replaces
			// the list if nothing has been loaded yet.
			if(pageIndex > 1){
				pageIndex--;
			}
			dismissLoading();
			if(gifts.isEmpty()){
				listView.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.VISIBLE);
			}
			listView.onRefreshComplete();
		}
	}

	/**
	 * 获取礼包详情
	 *
	 */
	public void requestGiftDetailData(){
		// Fetches the gift by resource_id; onSuccessLoad then refreshes the header and requests
		// the related list.
		if(AppUrlConfig.networkType != -1 && giftDetailRequest != null){
			noNetworkView.setVisibility(View.GONE);
			giftDetailRequest.execute(resource_id);
		}else{
			dismissLoading();
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 打开相关礼包
	 * @param gift
	 */
	private void openGiftDetail(GiftListItemInfo gift) {
		// Opens a new instance of this same screen with only the gift extra, so it skips the
		// fetch-by-id path.
		Intent giftDetailIntent = new Intent(context,GiftDetailActivity.class);
		giftDetailIntent.putExtra(EXTRAS_GIFT, gift);
		startActivity(giftDetailIntent);
	}

	/**
	 * 更新礼包按钮状态
	 * @param cardButton
	 * @param status
	 */
	private void updateCardButton(TextView cardButton, int status) {
		// Each call replaces the click listener. The listeners read the gift field when clicked,
		// so they act on whatever gift is current at that moment, and a status outside 0 to 5
		// leaves the button unchanged.
		if(status == 0){   //可领取
			cardButton.setText(R.string.online_game_btn_receive);
			cardButton.setTextColor(Color.WHITE);
			cardButton.setBackgroundResource(R.drawable.btn_blue_selector);
			cardButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					receiveRequest.execute(gift.getId(),0);
				}
			});
		}else if(status == 1 || status == 5){//已领取或已使用
			cardButton.setText(R.string.online_game_btn_copy);
			cardButton.setTextColor(textColor);
			cardButton.setBackgroundResource(R.drawable.btn_gray_selector);
			cardButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TextUtil.copyToClipboard(context, gift.getUser_code());
				}
			});
		}else if(status == 2){ //摇币
			// The amoy state also replaces the code text with the tao count.
			codeView.setText(context.getResources().getString(R.string.gift_amoyed_num,gift.getTao_num()));
			cardButton.setText(R.string.online_game_btn_amoy_no);
			cardButton.setTextColor(textColor);
			cardButton.setBackgroundResource(R.drawable.btn_gray_selector);
			cardButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					amoyRequest.execute(gift.getId(),2);
				}
			});
		}else if(status == 3){ //未预约
			cardButton.setText(R.string.online_game_btn_book);
			cardButton.setTextColor(Color.WHITE);
			cardButton.setBackgroundResource(R.drawable.btn_blue_selector);
			cardButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					bookRequest.execute(gift.getId(),3);
				}
			});
		}else if(status == 4){ //已预约
			cardButton.setText(R.string.online_game_btn_booked);
			cardButton.setTextColor(textColor);
			cardButton.setBackgroundResource(R.drawable.btn_gray_selector);
			cardButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Tapping a booked gift sends the reservation-notice request, whose success in
					// onSuccessLoad clears the countdown and returns the gift to status 3.
					reservationRequest.execute(gift.getReservation_id());
				}
			});
		}
	}

	@Override
	public void onPreLoad(int taskId) { }

	@Override
	public void onSuccessLoad(int taskId, Object data) {
		// Pull-to-refresh and the loading view are finished for every response, and a null data
		// object ends handling there.
		listView.onRefreshComplete();
		dismissLoading();
		if(data != null){
			if(taskId == receiveRequest.getTaskId() || taskId == amoyRequest.getTaskId() || taskId == bookRequest.getTaskId()){//领取或者摇币
				// Claim, amoy and book responses copy the server's status, code, tao count, id and
				// reservation id into the shared gift before the button and code text are redrawn.
				final GiftListItemInfo received = ((ReceiveGiftResponse)data).getData(); //获取新的礼包数据
				gift.setCard_status(received.getCard_status());
				gift.setUser_code(received.getUser_code());
				gift.setTao_num(received.getTao_num());
				gift.setId(received.getId());
				gift.setReservation_id(received.getReservation_id());
				//刷新礼包按钮
				updateCardButton(copyView,received.getCard_status());
				if(gift.getCard_status() == 2){
					codeView.setText(context.getResources().getString(R.string.gift_amoyed_num,gift.getTao_num()));
				}else{
					codeView.setText(context.getResources().getString(R.string.online_game_tv_gift_receive_code, gift.getUser_code()));
				}
				if(taskId == bookRequest.getTaskId()){//预约
					// Starting the countdown notification is tied only to the book request.
					GiftCountdownNotifier.startCountDown(context,gift);//开启一键领取通知
				}
				
				if(taskId == receiveRequest.getTaskId() || taskId == amoyRequest.getTaskId()){
					// The activity's single dialog is reused; its buttons and texts are set again
					// for each success before it is shown.
					dialog.setDualButtons(R.string.online_game_btn_copy, new ClickListener() {
						@Override
						public void onClick(View v) {
							TextUtil.copyToClipboard(context, received.getUser_code());
						}
					}, R.string.online_game_I_know, null);
					dialog.setSecondTitle(R.string.gift_receive_success);
					dialog.setContentText(getResources().getString(R.string.gift_receive_success_tips, received.getUser_code()));
				}else if(taskId == bookRequest.getTaskId()){
					GiftCountdownNotifier.startCountDown(context,received);//开启一键领取通知
					dialog.setSingleCancelButton(R.string.online_game_I_know, (ClickCallback) null);
					dialog.setSecondTitle(R.string.gift_book_success);
					dialog.setContentText(R.string.gift_book_success_tips);
				}
				dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
				dialog.show();
			}else if(taskId == reservationRequest.getTaskId()){//预约通知
				//清除通知
				GiftCountdownNotifier.cancelCountDown(context,gift);
				//改变数据
				gift.setCard_status(3);
				gift.setUser_code(getResources().getString(R.string.online_game_tv_gift_no_receive));
				updateCardButton(copyView,3);
			}else if(taskId == giftListRequest.getTaskId()){//相关礼包
				listView.setVisibility(View.VISIBLE);
				// Page 1 replaces the list and later pages append to it; the header's more and
				// no-data views follow the new total.
				if(pageIndex==1){
					gifts.clear();
				}
				GiftListResponse response = (GiftListResponse)data;
				gifts.addAll(response.getData());
				adapter.notifyDataSetChanged();
				giftHeaderView.setMoreVisible(gifts.size());
				giftHeaderView.setNoDataVisible(gifts.size()==0);
				hasMore = response.getIsContinue();
				// isContinue 1 shows the load-more footer; any other value marks the list as fully
				// loaded.
				if(response.getIsContinue()==1){
					listView.showLoadMoreView();
				}else{ //没有数据
					listView.notifyLoadFullData();
				}
			}else if(taskId == giftDetailRequest.getTaskId()){ //礼包详情
				GiftDetailResponse res = (GiftDetailResponse)data;
				// The detail response replaces the gift entirely; refreshView then rebuilds the
				// header and download state before the related list is requested.
				gift = res.getData();
				refreshView(); //刷新界面
				requestGiftList(); //相关礼包
			}
		}
	}

	@Override
	public void refreshUI(Message msg) {}

	@Override
	public void onFailLoad(int taskId, int errorCode, String msg) {
		listView.onRefreshComplete();
		dismissLoading();
		// Only a failed list page rolls back pageIndex; claim and detail failures leave it alone.
		if(taskId == giftListRequest.getTaskId() && pageIndex > 1){
			pageIndex--;
		}
		// Error -2 offers login through a dialog; error 10 logs the user out, opens login and
		// shows the login-timeout toast; every other code only shows the server message.
		if(errorCode == -2){
			LeWanDialog dialog = new LeWanDialog(context);
			dialog.setTitleVisible(false);
			dialog.setContentText(R.string.gift_receive_should_login);
			dialog.setDualButtons(R.string.online_game_go_login, new ClickListener() {
				public void onClick(View v) {
					AccountManager.getInstance().userLogin((FragmentActivity) context);
				}
			},0, null);
			dialog.show();
			dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
		}else if(errorCode == 10){
			AccountManager.getInstance().userLogout(context);
			AccountManager.getInstance().userLogin((FragmentActivity) context);
			ToastUtil2.showLong(context, R.string.account_login_out_time);
		}else{
			ToastUtil2.showShort(context, msg);
		}
	}

	@Override
	public void onExceptionLoad(int taskId, Exception exception) {
		listView.onRefreshComplete();
		dismissLoading();
		// Same page rollback as onFailLoad, followed by a toast of the exception message.
		if(taskId == giftListRequest.getTaskId() && pageIndex > 1){
			pageIndex--;
		}
		ToastUtil2.showShort(context, exception.getMessage());
	}

	/**
	 * 安装状态广播接收者
	 */
	private class InstallStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			String apkPackage = intent.getStringExtra("appPackageName");
			if (apkPackage.equals(packageName)) {
				int installStatus = intent.getIntExtra("status", 0);
				if (installStatus == 1) {
					downloadButton.setCurrState(LoadingState.STATUS_INSTALLING);
				} else if (installStatus == 2) {
					downloadButton.setCurrState(LoadingState.STATUS_INSTALLED);
				} else if (installStatus == 3) {
					downloadButton.setCurrState(LoadingState.STATUS_IDLE);
				}
				if (intent.getAction().equals("com.lectek.action.downloadStateChange")) {
					int state = intent.getExtras().getInt("status");
					if (state == 1002 || state == 1003
							|| state == 0 || state == 10) {
						downloadButton.setCurrState(LoadingState.STATUS_INSTALLED);
					}
				}
			}
		}
	}
	
	/**
	 * 注册分享广播接收者
	 */
	private void registerShareReceiver(){
		// The null check makes registration happen only once per instance; unregisterShareReceiver
		// clears the field so the pair can run again.
		if(shareReceiver==null){
			shareReceiver = new ShareMovieReceiver();
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("com.jalvaza.lewan.share.movie");
			registerReceiver(shareReceiver,intentFilter);
		}
	}
	
	/**
	 * 注销分享广播接收者
	 */
	private void unregisterShareReceiver(){
		if(shareReceiver!=null){
			unregisterReceiver(shareReceiver);
			shareReceiver=null;
		}
	}
	
	/**
	 * 分享广播接收者
	 */
	private class ShareMovieReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The resource in the broadcast is used only for the disk-chooser check; startDownload
			// downloads the activity's own resourceInfo.
			if(action.equals("com.jalvaza.lewan.share.movie")){
				GameListItemInfo resourceInfo = (GameListItemInfo) intent.getSerializableExtra("params_share_movie_recource_info");
				if(resourceInfo != null){
					if (resourceInfo.getIs_direct_down() == 0
							&& resourceInfo.getDisk().size() > 0) {
						DialogHelper.showSkyDiskChooser(GiftDetailActivity.this, resourceInfo);
					} else {
						startDownload();
					}
				}
			}
		}
		
	}
	
	/**
	 * 注册下载状态广播接收者
	 */
	private void registerDownloadReceiver() {
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadStateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
			filter.addAction("android.intent.action.DOWNLOAD_PAUSED");
			filter.addAction("android.intent.action.DOWNLOAD_FAILED");
			filter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
			// Registered with LocalBroadcastManager, so only broadcasts sent inside this app
			// process reach it.
			LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
		}
	}
	
	/**
	 * 注销下载状态广播接收者
	 */
	private void unregisterDownloadReceiver() {
		if(downloadReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	/**
	 * 下载状态监听
	 */
	private class DownloadStateReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String filename;
			// The file's base name is compared with packageName because downloads are saved as
			// packageName.file_type; broadcasts without a file name are ignored.
			switch (action) {
			case "android.intent.action.DOWNLOAD_COMPLETE": //下载完成
				intent.getLongExtra("extra_download_id", DownloadConstants.INVALID_ID);
				filename = AppUtils.getFileBaseName(intent.getStringExtra("extra_download_filename"));
				if (TextUtils.isEmpty(filename)) {
					return;
				}

				if (filename.equals(packageName)) {
					downloadButton.setCurrState(LoadingState.STATUS_LOAD_COMPLETE);
				}
				break;
			case "android.intent.action.DOWNLOAD_PROGRESS": //下载进度
				intent.getLongExtra("extra_download_id", DownloadConstants.INVALID_ID);
				filename = AppUtils.getFileBaseName(intent.getStringExtra("extra_download_filename"));
				if (TextUtils.isEmpty(filename)) {
					return;
				}
				
				if (filename.equals(packageName)) {
					double curByte = intent.getLongExtra("extra_download_curr_bytes", -1);
					double totalByte = intent.getLongExtra("extra_download_total_bytes", -1);
					// Percentage of bytes received, for example 512 of 2048 bytes gives 25.0,
					// applied after the state is switched to LOADING.
					float download = Float.parseFloat(String.valueOf(curByte/totalByte*100));
					downloadButton.setCurrState(LoadingState.STATUS_LOADING);
					downloadButton.setCurrProgress(download);
				}
				break;
			// Failed and paused downloads both leave the button in LOAD_PAUSE, so a tap resumes
			// the task.
			case "android.intent.action.DOWNLOAD_FAILED": //下载失败
			case "android.intent.action.DOWNLOAD_PAUSED": //下载暂停
				intent.getLongExtra("extra_download_id", DownloadConstants.INVALID_ID);
				filename = AppUtils.getFileBaseName(intent.getStringExtra("extra_download_filename"));
				if (TextUtils.isEmpty(filename)) {
					return;
				}
				
				if (filename.equals(packageName)) {
					downloadButton.setCurrState(LoadingState.STATUS_LOAD_PAUSE);
				}
				break;
			default:
				break;
			}
		}
	}

	/***************************************************************************
	 * 礼包详情
	 **************************************************************************/
	public boolean isRequestById(){
		// A missing extra is normalized to "", so later calls see a non-null id.
		if(resource_id == null)
			resource_id ="";
		return !TextUtils.isEmpty(resource_id);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The load-more footer is hidden before page 1 is requested again; the list response shows
		// it again if isContinue is 1.
		pageIndex = 1;
		listView.hideLoadMoreView();		
		requestGiftList();
	}

	@Override
	public void onLastItemVisible() {
		// Pages are only requested while the last response reported more data, and pageIndex is
		// raised before the request that uses it.
		if(hasMore==1){
			pageIndex++;
			requestGiftList();
		}
	}

	public interface RetryCallback {
		public void retry();
	}
}
