/*
 * Shows the games of one topic and lets the user download them. Either start method wraps the
 * topic id and name in a TopicInfo under "extra_object". initData reads that TopicInfo back,
 * builds the adapter over the shared gameList and fires TopicDetailRequest. Its answer arrives in
 * onSuccessLoad, which fills the list, the header picture and description, and a footer that
 * closes the screen with result 101. An empty list swaps in the no-network view, whose retry
 * clears the list and repeats the request, and a share broadcast marks a game as shared and can
 * start its download.
 */
package com.jalvaza.lewan.lib.resource.topic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.GameAdapter;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.http.callback.HttpLoadListener;
import com.jalvaza.lewan.lib.common.http.request.TopicDetailRequest;
import com.jalvaza.lewan.lib.common.http.response.TopicDetailResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.GoogleServiceChecker;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.dao.TopicDetailInfo;
import com.jalvaza.lewan.lib.resource.dao.TopicInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 专题详情页
 */
public class TopicDetailActivity extends NewBaseFragmentActivity implements
		HttpLoadListener,
		PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView refreshListView;
	private LinkedList<GameListItemInfo> gameList;
	private TopicDetailRequest topicDetailRequest;
	private GameAdapter gameAdapter;
	private TopicInfo resource;
	private static final String TAG = "TopicDetailActivity";
	private GameNoNetworkShow noNetworkView;
	private ShareReceiver shareReceiver;
	private ImageView pictureView;
	private TextView descriptionView;


	private Handler handler;

	/**
	 * Builds a TopicInfo holding only the id and name: the request needs only the id, and the
	 * title needs only the name.
	 */
	public static void start(Context context, String topicId, String topicName) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		TopicInfo info = new TopicInfo();
		info.setId(topicId);
		info.setName(topicName);
		intent.putExtra("extra_object", info);
		context.startActivity(intent);
	}

	/**
	 * Same as the other start, but launched for a result so the caller receives code 101 when the
	 * user taps the footer and showMore runs.
	 */
	public static void start(Activity activity, String topicId,
			String topicName, int requestCode) {
		Intent intent = new Intent(activity, TopicDetailActivity.class);
		TopicInfo info = new TopicInfo();
		info.setId(topicId);
		info.setName(topicName);
		intent.putExtra("extra_object", info);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onResume() {
		// Redraws the rows so download progress that changed while paused is shown; gameAdapter
		// must already exist, so initData has to run before the first resume.
		gameAdapter.notifyDataSetChanged();
		//更新界面 显示下载状态
		gameAdapter.registerDownloadReceiver();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("TopicDetailActivity");
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topic_list;
	}

	@Override
	protected void initView() {
		// The click and retry listeners set here use gameList, resource and topicDetailRequest,
		// which initData creates, so they work only once initData has run; initData in turn needs
		// refreshListView from here.
		refreshListView = (PullToRefreshListView) findViewById(R.id.lst_game);
		noNetworkView = (GameNoNetworkShow) findViewById(R.id.game_list_no_network_view);
		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {

			@Override
			public void reTry() {
				// Clears first because onSuccessLoad appends, so a retry does not list the games
				// twice.
				gameList.clear();
				String topicId = resource.getId();
				topicDetailRequest.execute(topicId);
			}
		});
		//ListView 点击监听
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views, including the picture header added below;
				// with one header, tapping position 3 opens gameList entry 2, and tapping the
				// header gives a negative index that is ignored.
				int headerCount = refreshListView.getRefreshableView().getHeaderViewsCount();
				int size = gameList.size();
				int index = position - headerCount;
				if(gameList != null && size > 0 && index >= 0)
				{
					Intent intent = new Intent();
					intent.setClass(TopicDetailActivity.this,GameDetailActivity.class);
					intent.putExtra("id", gameList.get(index).getId());
					startActivity(intent);
				}
			}
		});
		View headerLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.game_find_subject_detail_layout, null);
		pictureView = (ImageView) headerLayout.findViewById(R.id.iv_image);
		descriptionView = (TextView) headerLayout.findViewById(R.id.tv_descript);
		refreshListView.getRefreshableView().addHeaderView(headerLayout);
		// The footer stays hidden until a result arrives, when onSuccessLoad turns it into the
		// show-more button.
		refreshListView.hideLoadMoreView();
	}

	@Override
	protected void initData() {
		gameList = new LinkedList<GameListItemInfo>();
		// 14：专题页来源
		gameAdapter = new GameAdapter(this, gameList, 14, false, refreshListView);
		refreshListView.setAdapter(gameAdapter);
		// Requires the launching Intent to carry a TopicInfo under "extra_object", as both start
		// methods and TopicFragment supply.
		resource = (TopicInfo) getIntent().getExtras().get(
				"extra_object");

		String subjectId = resource.getId();
		setTitle(resource.getName());
		topicDetailRequest = new TopicDetailRequest();
		topicDetailRequest.setListener(this);

		topicDetailRequest.execute(subjectId);
		registerShareReceiver();

	}

	@Override
	protected void onDestroy() {
		// Unregisters the share receiver registered in initData, and the adapter's receiver, so
		// neither outlives the Activity.
		unregisterShareReceiver();
		if (gameAdapter != null) {
			gameAdapter.unRegisterReceiver();
		}
		super.onDestroy();
	}

	@Override
	protected void doAfterReConnectNetWork() {

	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onPreLoad(int taskId) {
		showLoading();

	}

	@Override
	public void onSuccessLoad(int taskId, Object result) {
		// Ignores null results and results of other tasks, but updateEmptyState below still runs
		// in every case.
		if (result != null && topicDetailRequest.getTaskId() == taskId) {
			refreshListView.onRefreshComplete();
			refreshListView.notifyLoadFullData();
			TopicDetailResponse response = (TopicDetailResponse) result;
			TopicDetailInfo data = response.getData();
			ArrayList<GameListItemInfo> responseList = data.getList();
			String topicDescription = data.getDescription();
			
			gameList.addAll(responseList);
			gameAdapter.notifyDataSetChanged();
			
			ImageLoader.loadWithOptions(pictureView, ImageOptions.forType(1), data.getPic_url());
			descriptionView.setText(getString(R.string.topic_description,topicDescription));
			dismissLoading();
			
			// The list's load-more footer is reused as a show-more button instead of paging
			// further: its text view is restyled with a selector background and padding.
			refreshListView.showLoadMoreView();
			refreshListView.notifyLoadFullData();
			TextView textView = (TextView) refreshListView.findViewById(R.id.listview_foot_more);
			textView.setVisibility(View.VISIBLE);
			textView.setText(R.string.show_more);
			textView.setBackgroundResource(R.drawable.btn_white_selector);
			int paddingH = DensityUtil.dpToPx(this,20.0F);
			// Vertical padding is half the horizontal padding, which is 20 dp converted to pixels.
			int paddingV = paddingH/2;
			textView.setPadding(paddingH,paddingV,paddingH,paddingV);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMore(v);
				}
			});
		}
		// Visibility follows the list contents, so an empty or ignored response leaves the
		// no-network view showing.
		updateEmptyState();

	}

	@Override
	public void onFailLoad(int taskId, int errorCode, String msg) {
		dismissLoading();
		ToastUtil2.showMessage(getApplicationContext(), msg);
		updateEmptyState();

	}

	@Override
	public void onExceptionLoad(int taskId, Exception e) {
		dismissLoading();
		updateEmptyState();
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void refreshUI(Message msg) {
		
	}
	/**
	 * 根据列表内容是否为空切换无网络画面与列表的显示
	 */
	private void updateEmptyState() {
		// An empty list is shown as the no-network view with its retry button, whatever the cause.
		if (gameList == null || gameList.size() == 0) {
			noNetworkView.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);

		} else {
			noNetworkView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns result 101 with "extra_goto_topic_page" set to true and closes, for a caller that
	 * used startActivityForResult.
	 */
	public void showMore(View view)
	{
		Intent intent = new Intent();
		intent.putExtra("extra_goto_topic_page", true);
		setResult(101, intent);
		finish();
	}

	/**
	 * Starts the download of the listed game with this package name; a networkType of -1 is
	 * treated as offline and only shows the can't-connect tip.
	 */
	private void downloadGame(String packageName) {
		if (AppUrlConfig.networkType != -1) {
			GameListItemInfo info = null;
			// Keeps the last matching item; if no item matches, nothing is downloaded.
			for (int i = 0; i < gameList.size(); i++) {
				GameListItemInfo tempInfo = gameList.get(i);
				if (packageName.equals(tempInfo.getPackage_name())) {
					info = tempInfo;
				}
			}
			String sourceType = "";
			// The switch value is the constant 14, so sourceType is always "topicapps".
			switch (14) {
			case 6:
				sourceType = "best_list";
				break;
			case 10:
				sourceType = "play_list";
				break;
			case 3:
				sourceType = "crack_list";
				break;
			case 4:
			case 19:
				sourceType = "hanization_list";
				break;
			case 14:
				sourceType = "topicapps";
				break;
			case 9:
				sourceType = "search";
				break;
			case 18:
				sourceType = "online";
				break;
			default:
				break;
			}
			if (info != null) {
				AppDownloadManager.getInstance().startDownload(info,
						sourceType);

				// After starting the download, it broadcasts the red point action, and it runs the
				// Google services check for games flagged with 1.
				BSApplication.mContext
						.sendBroadcast(new Intent(
								"com.jalvaza.lewan.redpoint"));
				if (info.getIs_need_google_services() == 1) {
					GoogleServiceChecker.getInstance(
							BSApplication.mContext)
							.checkGoogleService();
				}
			}
		} else {
			ToastUtil2.showTip(BSApplication.mContext, R.string.str_game_cant_connect);
		}
	}
	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so download updates reach the adapter only
		// while the screen is in front.
		gameAdapter.unRegisterDownloadReceiver();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("TopicDetailActivity");
		super.onPause();
	}
	
	/**
	 * Sets is_share to 1 on every item with this package name; TextUtils.equals also tolerates a
	 * null package name.
	 */
	private void markShared(String packageName){
		for(GameListItemInfo info:gameList){
			if(TextUtils.equals(info.getPackage_name(), packageName)){
				info.setIs_share(1);
			}
		}
	}
	
	/**
	 * Handles the share action by marking the shared game. When the share came from page 14, a
	 * game that is not a direct download and has at least one disk entry gets the sky disk
	 * chooser; any other game is downloaded directly.
	 */
	private class ShareReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.jalvaza.lewan.share.movie")){
				int from = intent.getIntExtra("params_share_movie_page_from", 0);
				GameListItemInfo gameListItem = (GameListItemInfo) intent.getSerializableExtra("params_share_movie_recource_info");
				if(gameListItem != null){
					markShared(gameListItem.getPackage_name());
					if (14 == from) {
						if(gameListItem.getIs_direct_down()==0 && gameListItem.getDisk().size() > 0){
							DialogHelper.showSkyDiskChooser(TopicDetailActivity.this, gameListItem);
						}else{
							downloadGame(gameListItem.getPackage_name());
						}
					}
				}
			}
		}
	}
	
	/**
	 * The null check means repeated calls register only one receiver, and unregisterShareReceiver
	 * resets the field so the pair can repeat.
	 */
	private void registerShareReceiver(){
		if(shareReceiver == null){
			shareReceiver = new ShareReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jalvaza.lewan.share.movie");
			registerReceiver(shareReceiver, filter);
		}
	}
	
	private void unregisterShareReceiver(){
		if(shareReceiver != null){
			unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
	}

}
