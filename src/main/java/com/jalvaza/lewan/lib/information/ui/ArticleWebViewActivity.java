/*
 * Shows one article in a web view and runs the share and collect menu around it. onCreate wires
 * the views, then initData loads the page for the id in the launch intent and fires the
 * article-detail request. Replies from the article-detail, collect and game-detail requests all
 * arrive through the LoadCallback methods and are told apart by task id. The article detail fills
 * the title, image, share link and favourite state, and until it sets dataLoaded the share and
 * collect menu items do nothing. Page scripts call back through the "webview" JavaScript object,
 * and a login broadcast re-requests the detail.
 */
package com.jalvaza.lewan.lib.information.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.request.ArticleDetailRequest;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.request.GameDetailRequest;
import com.jalvaza.lewan.lib.common.http.request.GetBaseByIdTask;
import com.jalvaza.lewan.lib.common.http.api2.ApiUrls;
import com.jalvaza.lewan.lib.common.http.response.ArticleDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.GameDetailResponse;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.util.ByteUtils;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GlobalWebView;
import com.jalvaza.lewan.lib.db.dbase.IProguardFilterOnlyPublic;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.resource.HepaiHelper;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.share.ShareParams;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 资讯详情页面
 */
public class ArticleWebViewActivity extends AppCompatActivity implements
		View.OnClickListener, LoadCallback {

	/**
	 * Of these keys, only EXTRA_ID and EXTRA_NO_APP are read by this class, both in initData.
	 */
	public static final String EXTRA_ID = "resource_id";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_IS_COLLECT = "extra_id_collect";
	public static final String EXTRA_IMAGE_URL = "extra_image_url";
	public static final String EXTRA_NO_APP = "no_app";

	/**
	 * When noApp is true, initData appends "&no_app=1" to the page URL.
	 */
	public static void start(Context context, String id, boolean noApp) {
		Intent intent = new Intent(context, ArticleWebViewActivity.class);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_NO_APP, noApp);
		context.startActivity(intent);
	}

	/** 文章的引用ID */
	private String resourceId;

	private ProgressBar progressBar;
	private GlobalWebView webView;
	private final String TAG = ArticleWebViewActivity.class.getSimpleName();
	private String url;
	private BaseRequest collectRequest;

	/**
	 * Set from the detail's is_favorite and flipped after each successful collect request; it
	 * picks collectAction and the popup's collection icon.
	 */
	private boolean collected;

	private GameDetailRequest gameRequest;

	private LoginBroadcastReceiver loginReceiver;

	private String favoriteState;

	private ArticleDetailRequest articleRequest;

	private InformationInfo information;

	private String title;

	private String imageUrl;

	/**
	 * Either 101 or 102, chosen in requestCollectOrCancle and sent as the first argument of
	 * collectRequest.
	 */
	private int collectAction;

	private String shareUrl;

	private boolean dataLoaded;// 详情数据是否加载成功

	private ImageView backButton;

	private PopupWindow popupMenu;

	private ImageView collectionIcon;

	/**
	 * Read from "extra_flag" with a default of -1; only the value 1 makes onDestroy send its
	 * broadcast.
	 */
	private int flag;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_webview);
		ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.main_theme_color).init();
		initViews();
		initData();
		// It is read after initData, which is harmless because only onDestroy uses it.
		flag = getIntent().getIntExtra("extra_flag", -1);

	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		webView = (GlobalWebView) findViewById(R.id.webview);
		webView.setWebChromeClient(new ProgressChromeClient());
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// URLs are intercepted only while HepaiHelper.shouldShowHepai is true; otherwise this
		// returns false and the web view loads the URL itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (HepaiHelper.shouldShowHepai(ArticleWebViewActivity.this)) {

						if (url.endsWith(".apk") || url.endsWith(".wpk")) {
							openUrl(url);
							return true;
						} else if (url.contains(".apk?")
								|| url.contains(".wpk?")) {
							openUrl(url);
							return true;
						} else if (!(url.isEmpty()) && url.contains("brlewan")) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
							return true;
						} else if (url.contains("wpa.qq")) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
							return true;
						}
					}
				} catch (ActivityNotFoundException e) {
					// Returning true stops the web view from trying to load a scheme that no app
					// handles; other exceptions fall through to return false.
					Log.w(TAG, "No activity to handle " + url, e);
					return true;
				} catch (Exception e) {
					Log.w(TAG, "Failed to handle " + url, e);
				}
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// Cancelling on any certificate error means such a page never loads here.
				handler.cancel();
			}

		});
		// Page JavaScript reaches JsOpenUrlObject's annotated methods under the name "webview".
		webView.addJavascriptInterface(new JsOpenUrlObject(), "webview");
		findViewById(R.id.ivPopMenu).setOnClickListener(this);
	}

	private void openUrl(String url) {
		// Empty or null URLs are ignored. A missing handler throws ActivityNotFoundException,
		// which the URL interceptor catches.
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void initData() {
		boolean noApp = getIntent().getExtras().getBoolean(EXTRA_NO_APP, false);
		resourceId = getIntent().getExtras().getString(EXTRA_ID);
		// For id "42" this gives ApiUrls.clientArticleDetailUrl + "42", plus "&no_app=1" when
		// noApp is set.
		url = ApiUrls.clientArticleDetailUrl + resourceId;
		if (noApp) {
            url += "&no_app=1";
        }

		// All three requests must exist before any reply comes in, because onSuccessLoad calls
		// getTaskId on collectRequest, articleRequest and gameRequest in turn.
		dataLoaded = false;
		articleRequest = new ArticleDetailRequest();
		articleRequest.setListener(this);
		gameRequest = new GameDetailRequest();
		gameRequest.setListener(this);
		webView.loadUrl(url);

		collectRequest = new GetBaseByIdTask();
		collectRequest.setListener(this);
		requestArticleDetailData();
	}

	/**
	 * Description 刷新详情界面
	 */
	public void refreshData(InformationInfo information) {

		// favoriteState "1" means collected; any other value, null included, means not collected.
		// Setting dataLoaded enables share and collect.
		if (this.information != null) {
			// 初始化对象
			imageUrl = information.getPic_url();
			favoriteState = information.getIs_favorite();
			shareUrl = information.getShare_url();
			title = information.getTitle();
			// 是否收藏
			if ("1".equals(favoriteState)) {
				collected = true;
			} else {
				collected = false;
			}
			dataLoaded = true;
		}

	}

	/**
	 * Also called by LoginBroadcastReceiver after a login, and each call reports the article as
	 * read through requestResourceInfo.
	 */
	public void requestArticleDetailData() {
		articleRequest.execute(resourceId);
		requestResourceInfo();
	}

	/**
	 * Description 收藏与取消收藏用同一个方法
	 */
	public void requestCollectOrCancle() {

		// If the article is currently collected, action 102 is sent; otherwise 101 is sent.
		if (collected) {
			collectAction = 102;
		} else {
			collectAction = 101;
		}
		requestData();
	}

	public void requestData() {
		// The request goes out only when AppUrlConfig.networkType is not -1; otherwise a
		// can't-connect toast is shown.
		if (AppUrlConfig.networkType != -1 && null != collectRequest) {
			collectRequest.execute(Integer.valueOf(collectAction), resourceId);
		} else {
			ToastUtil2.showMessage(this, R.string.str_game_cant_connect);
		}
	}


	public void setTitle(String title) {
		// Empty or null titles leave the current title unchanged.
		if (!TextUtils.isEmpty(title)) {
			super.setTitle(title);
		}
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			// The back button walks back through the web view's history first and finishes the
			// screen only when no history is left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}

		} else if (id == R.id.ivPopMenu) {

			//显示或隐藏菜单
			changPopState(findViewById(R.id.ivPopMenu));

		} else if (id == R.id.lin_share) {

			// popupMenu is non-null here, because the share and collection items exist only inside
			// the view showPopMenu inflates.
			popupMenu.dismiss();
			//分享
			if (dataLoaded) {
				shareArticle();
			}

		} else if (id == R.id.lin_collection) {
			//收藏
			popupMenu.dismiss();
			if (dataLoaded) {
				requestCollectOrCancle();
			}
		}

	}

	@Override
	public void onPreLoad(int taskId) {

	}

	@Override
	public void onSuccessLoad(int taskId, Object result) {
		if (null != result) {
			// After a successful collect request, the caller gets RESULT_OK with an
			// InformationInfo carrying only this id under "extra_object".
			if (taskId == collectRequest.getTaskId()) {// 成功收藏
				BaseResponse response = (BaseResponse) result;
				collected = !collected;
				Intent intent = new Intent();
				InformationInfo informationInfo = new InformationInfo();
				informationInfo.setId(resourceId);
				intent.putExtra("extra_object", informationInfo);
				setResult(RESULT_OK, intent);

				ToastUtil2.showMessageText(this, response.getMessage());

			} else if (taskId == articleRequest.getTaskId()) {// 详情数据
				if (result != null) {
					// The detail's data is stored in information and then copied into the share
					// and favourite fields.
					information = ((ArticleDetailResponse) result).getData();
					refreshData(information);
				}

			} else if (taskId == gameRequest.getTaskId()) {
				// Downloads started this way are tagged "article-detail"; if the detail has no
				// data, a warning is shown instead.
				GameListItemInfo goBean = ((GameDetailResponse) result).getData();
				if (goBean != null) {
                    AppDownloadManager.getInstance().startDownload(goBean,"article-detail");
                } else {
					ToastUtil2.showWarning(this,R.string.down_error);
				}
			}
		} else {
			ToastUtil2.showToast(this, R.string.str_game_detail_load_error);
		}
	}

	@Override
	public void onExceptionLoad(int taskId, Exception exception) {
		// Shows the exception's message through the application context.
		ToastUtil2.showMessageText(BSApplication.mContext, exception.getMessage());
	}
	@Override
	public void onFailLoad(int taskId, int failType, String failMessage) {
		// failType 11 or -2 shows a dialog whose button starts login, and failType 10 logs the
		// user out and back in. Any other value shows failMessage as a toast.
		if (failType == 11
				|| failType == -2) {
			LeWanDialog dialog = new LeWanDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentText(R.string.useable_after_login);
			dialog.setButtons(R.string.online_game_go_login, new DialogHelper.ClickListener() {
				@Override
				public void onClick(View v) {
					AccountManager.getInstance().userLogin(ArticleWebViewActivity.this);
				}
			}, 0, null);
			dialog.show();
			dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
		} else if (failType == 10) {
			AccountManager.getInstance().userLogout(BSApplication.mContext);
			AccountManager.getInstance().userLogin(this);
			ToastUtil2.showToast(BSApplication.mContext, R.string.account_login_out_time);
		} else {
			ToastUtil2.showMessageText(BSApplication.mContext, failMessage);
		}

	}

	@Override
	public Handler getHandler() {
		// Returns null for the LoadCallback handler.
		return null;
	}

	private void requestResourceInfo() {
		// Reports the article as read; both callbacks only log, so the result changes nothing on
		// screen.
		ApiEndpoints.ContentApi.readArticle(resourceId, new ResponseCallback<BaseResponse>() {
			@Override
			public void onSuccess(final BaseResponse response) {
				Log.e("", "");

			}

			@Override
			public void onFailure(int code, String msg) {
				Log.e("", "");
			}
		});
	}



	public void shareArticle() {
		// Fills the share parameters from the title, shareUrl and imageUrl fields set by
		// refreshData, with share type 23. The onClick path calls this only once dataLoaded is
		// true.
		ShareParams shareParams = new ShareParams();
		shareParams.setLocalPath(shareUrl);
		shareParams.setImagePath(getString(R.string.share_article_text_format,
				title, shareUrl));
		shareParams.setUrl(getString(R.string.share_article_titile));
		shareParams.setContent(imageUrl);
		shareParams.setShareType(23);
		ShareParams.show(this, shareParams);
	}

	private void registerLoginReceiver() {
		// The null check keeps repeated onResume calls from registering twice;
		// unregisterLoginReceiver clears the field so a later register works again.
		if (loginReceiver == null) {
			loginReceiver = new LoginBroadcastReceiver();
			IntentFilter filter = new IntentFilter(
					"com.jalvaza.lewan.account.loginsuccess");
			registerReceiver(loginReceiver, filter);
		}
	}

	/**
	 * Listens for the login-success action and reloads the article detail so login-dependent state
	 * such as the favourite flag refreshes.
	 */
	public class LoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalvaza.lewan.account.loginsuccess")) {
				requestArticleDetailData();
			}
		}

	}

    private void unregisterLoginReceiver() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onDestroy, so logins that finish while this screen
		// is paused are still received.
		registerLoginReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void downloadGame(String resourceId) {
		// The game-detail reply comes back in onSuccessLoad, which starts the download.
		gameRequest.execute(resourceId);
	}

	/**
	 * Its annotated methods are called by page JavaScript, which the platform runs on a web view
	 * thread, not the main thread.
	 */
	public class JsOpenUrlObject implements IProguardFilterOnlyPublic {
		@JavascriptInterface
		public void downloadResource(String id) {
			downloadGame(id);
		}

		@JavascriptInterface
		public void openResourceDetail(String id) {
			// The game detail screen opens only while HepaiHelper.shouldShowHepai is true, with
			// the id passed as "id".
			if (HepaiHelper.shouldShowHepai(ArticleWebViewActivity.this)) {

				Intent intent = new Intent(ArticleWebViewActivity.this,
						GameDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void openArticleDetail(String id) {
			// Opens another instance of this screen with request code 0; its result reaches
			// onActivityResult here, which only forwards it to the share sign-in handler.
			Intent intent = new Intent(ArticleWebViewActivity.this,
					ArticleWebViewActivity.class);
			intent.putExtra(ArticleWebViewActivity.EXTRA_ID, id);
			startActivityForResult(intent, 0);
		}

	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 percent the bar is hidden; below that it is shown with the current progress.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The login receiver is removed here, and with flag 1 the "action_close_detail_show_news"
		// broadcast is sent.
		unregisterLoginReceiver();
		if(flag == 1){
			//发送广播关闭详情页界面，显示咨询页面
			sendBroadcast(new Intent("action_close_detail_show_news"));
		}
	}

	private void showPopMenu(View parent) {
		// The popup is built once and reused, and it is 150 by 136 dp in size.
		if (popupMenu == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mLayoutInflater.inflate(R.layout.pop_artical_webview_menu, null);
			collectionIcon = (ImageView) view.findViewById(R.id.imv_collection);
			view.findViewById(R.id.lin_collection).setOnClickListener(this);
			view.findViewById(R.id.lin_share).setOnClickListener(this);
			int width = ByteUtils.dpToPx(this, 150.0F);
			int height = ByteUtils.dpToPx(this, 136.0F);
			popupMenu = new PopupWindow(view, width, height);
		}

		// The collection icon is refreshed on every show, so it matches collected after a collect
		// request has flipped it.
		if(collected){
			collectionIcon.setImageResource(R.drawable.article_collection_focus);
		}else{
			collectionIcon.setImageResource(R.drawable.article_collection_normal);
		}

		popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.translucent_background));
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		popupMenu.update();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// rect.top of the visible window frame is used as the y offset, placing the popup at the
		// top-right just below that inset.
		int realH = rect.top;
		popupMenu.showAtLocation(parent,
				Gravity.TOP | Gravity.RIGHT, 0, realH);
	}




	public void changPopState(View parent) {
		// The menu button toggles the popup, closing it if it is showing and opening it otherwise.
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		} else {
			showPopMenu(parent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the Umeng "myshare" service's sign-in handler for this request code, if it
		// has one; this finishes share sign-in flows.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("myshare").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
