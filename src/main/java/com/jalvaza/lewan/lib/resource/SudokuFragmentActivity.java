/*
 * Shows up to nine pushed apps in a grid, lets the user tick which ones to download, and starts
 * those downloads with one button. initData takes the app list from the intent extras.
 * loadRecommendedList keeps the apps not found among the launcher apps, tops up to nine, and marks
 * every kept app as selected. Each onStart rebuilds the cells from recommendedList, while
 * selectedList carries the ticks between rebuilds and feeds updateTotal and downloadSelected. The
 * download receiver is registered on data load, start and new intent, and dropped on stop.
 */
package com.jalvaza.lewan.lib.resource;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.receiver.LeWanAppReceiver;

import java.util.ArrayList;

public class SudokuFragmentActivity extends NewBaseFragmentActivity
		implements View.OnClickListener {

	public static final String EXTRA_OBJECT = "extra_object";

	/**
	 * Upper bound on cells and on apps kept by loadRecommendedList; cells are placed three per
	 * row, so nine gives three rows.
	 */
	private static final int MAX_APPS = 9;

	private int gameCount = 0;

	private boolean fromPush = false;

	private int displayWidth;

	private LeWanAppReceiver appReceiver;

	private ArrayList<GameListItemInfo> recommendedList = null;

	/**
	 * Apps ticked for download; populateGrid, updateTotal and downloadSelected read it, while only
	 * the cell click handler and loadRecommendedList change it.
	 */
	private ArrayList<GameListItemInfo> selectedList = null;

	private ArrayList<GameListItemInfo> gameList;

	private GridLayout appsGrid;

	private TextView totalContentView;

	private TextView networkStatusView;

	private TextView gotoMainView;

	private TextView aKeyDownloadView;

	private LeWanAppReceiver.DownloadListener receiverListener = new LeWanAppReceiver.DownloadListener() {

		@Override
		public void onDownloadFinished(String packname) {
			for (int x = 0; x < gameCount; x++) {
				String sName = gameList.get(x).getPackage_name();
				sName.equals(packname);
			}

		}

		@Override
		public void onDownloadFailed(String packname) {

		}

	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		registerAppReceiver();
	}

	/**
	 * Each start registers a receiver if none is registered and builds the grid cells again from
	 * recommendedList.
	 * onStop unregisters the receiver.
	 */
	@Override
	protected void onStart() {
		registerAppReceiver();
		populateGrid();
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterAppReceiver();
		super.onStop();
	}

	@Override
	protected void initView() {
		setTitleVisible(false);
		totalContentView = (TextView) findViewById(R.id.tv_content_total);
		networkStatusView = (TextView) findViewById(R.id.tv_network_status);
		gotoMainView = (TextView) findViewById(R.id.tv_goto_main);
		aKeyDownloadView = (TextView) findViewById(R.id.tv_a_key_download);
		gotoMainView.setOnClickListener(this);
		aKeyDownloadView.setOnClickListener(this);

		appsGrid = (GridLayout) findViewById(R.id.gl_apps);

		appsGrid.setOrientation(GridLayout.HORIZONTAL);
		appsGrid.setColumnCount(4);
		appsGrid.setRowOrderPreserved(true);

		// Screen width in pixels, which populateGrid splits into three equal cell widths.
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	protected void initData() {
		ApiEndpoints.StatApi.reportAction("biwan_show");
		recommendedList = new ArrayList<GameListItemInfo>();
		selectedList = new ArrayList<GameListItemInfo>();
		// Requires the intent to carry an extras bundle; the push flag defaults to false when the
		// key is absent.
		fromPush = this.getIntent().getExtras()
				.getBoolean("extra_from_push", false);

		gameList = new ArrayList<GameListItemInfo>();

		ArrayList<GameListItemInfo> pushs = (ArrayList<GameListItemInfo>) this
				.getIntent().getExtras().get(EXTRA_OBJECT);

		if (pushs != null) {

			// Fills recommendedList and selectedList; without a list both stay empty and the grid
			// shows no cells.
			loadRecommendedList(pushs);
		}

		registerAppReceiver();
	}

	private void populateGrid() {

		// Left and right margins of 20dp each. Example: at density 3 on a 1080px screen the margin
		// is 120px, so each cell is (1080 - 120) / 3 = 320px wide.
		int contentMargin = DensityUtil.dp2px(getApplicationContext(), 20.0F) * 2;
		// Cells are rebuilt on every start, so the old ones are cleared first to avoid duplicates.
		appsGrid.removeAllViews();
		for (int x = 0; x < MAX_APPS && x < (recommendedList.size()); x++) {
			final GameListItemInfo info = recommendedList.get(x);

			String name = info.getName();
			String iconurl = info.getIconurl();
			String size = info.getFilesize();

			String catgory = info.getCategory();
			String packagename = info.getPackage_name();

			// The filesize must be a numeric string, or Double.parseDouble throws
			// NumberFormatException.
			String tsize = AppUtils.formatMegabytes(Double.parseDouble(size));

			View cellView = LayoutInflater.from(this).inflate(
					R.layout.item_soduku_layout, null);
			LinearLayout itemLayout = (LinearLayout) cellView
					.findViewById(R.id.item_layout);
			ImageView icon = (ImageView) cellView.findViewById(R.id.iv_app_icon);
			final CheckBox checkBox = (CheckBox) cellView
					.findViewById(R.id.iv_delete);
			// A rebuilt cell shows the kept selection, not the layout's default check.
			checkBox.setChecked(selectedList.contains(info));
			TextView label = (TextView) cellView.findViewById(R.id.tv_app_name);
			TextView leibie = (TextView) cellView.findViewById(R.id.leibie);
			TextView daxiao = (TextView) cellView.findViewById(R.id.daxiao);

			label.setText(name);
			leibie.setText(catgory);
			daxiao.setText(tsize + "MB");

			ImageLoader.loadWithOptions(icon,
					ImageOptions.forType(2), iconurl);

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The checkbox state decides the toggle. A ticked cell removes its app from
					// selectedList and an unticked one adds it, and the total is refreshed either
					// way.
					boolean isChecked = checkBox.isChecked();

					LogUtil.d("click>>>>>>isChecked=", "" + isChecked);

					if (isChecked) {
						selectedList.remove(info);
						updateTotal();
						checkBox.setChecked(false);

					} else {
						selectedList.add(info);
						updateTotal();
						checkBox.setChecked(true);
					}
				}
			});

			 GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			 // Cell x goes to column x % 3 and row x / 3; for example the fifth app (x = 4) lands
			 // in column 1, row 1.
			 params.columnSpec = GridLayout.spec(x % 3);
			 params.rowSpec = GridLayout.spec(x / 3);
			 params.width = (displayWidth - contentMargin) / 3;
			
			 cellView.setLayoutParams(params);
			 appsGrid.addView(cellView);
		}
		// Also runs when no cells were built, so the summary still shows the current count and
		// size.
		updateTotal();
	}

	private void registerAppReceiver() {

		// A receiver is only created when none is currently registered.
		if (appReceiver != null) {
			return;
		}
		appReceiver = new LeWanAppReceiver();

		IntentFilter filter = new IntentFilter();
		registerReceiver(appReceiver, filter);
		appReceiver.setListener(receiverListener);

	}

	private void unregisterAppReceiver() {
		// Clearing the field lets the next registerAppReceiver call create and register a new
		// receiver.
		this.unregisterReceiver(appReceiver);
		appReceiver = null;
	}

	private void updateTotal() {
		// 显示相关的信息
		int num = selectedList.size();
		// Sums the selected apps' filesize strings; for example "12.5" and "30" give 42.5 before
		// formatting.
		double totalsize = 0;
		for (int x = 0; x < num; x++) {
			GameListItemInfo itemInfo = selectedList.get(x);
			totalsize += Double.parseDouble(itemInfo.getFilesize());
		}

		String size = AppUtils.formatMegabytes(totalsize);
		totalContentView.setText(Html.fromHtml(getString(
				R.string.soduku_dialog_content_total, "" + num, size)));

		// networkType -1 picks the no-network text, TYPE_WIFI picks the Wi-Fi text, and any other
		// value picks the non-Wi-Fi text.
		if (AppUrlConfig.networkType == -1) {
			networkStatusView.setText(R.string.soduku_dialog_not_network_status);
		} else {
			if (AppUrlConfig.networkType == ConnectivityManager.TYPE_WIFI) {
				networkStatusView.setText(R.string.soduku_dialog_wifi_status);
			} else {
				networkStatusView
						.setText(R.string.soduku_dialog_not_wifi_status);
			}

		}
		aKeyDownloadView.setText(getString(R.string.soduku_a_key_to_install_num));
	}

	private void downloadSelected() {
		if (selectedList != null) {
			int num = selectedList.size();
			for (int x = 0; x < num; x++) {
				GameListItemInfo itemInfo = selectedList.get(x);
				// Each selected app is queued in list order with the same "biwan_down_req" tag.
				AppDownloadManager.getInstance().startDownload(itemInfo, "biwan_down_req");
			}
		}

		// The downloading toast appears even when selectedList is null and nothing was queued.
		ToastUtil2.show(SudokuFragmentActivity.this,R.string.down_downloading);
	}

	private void savePushTimeLimit(boolean isEnter) {

		// True stores the current time in milliseconds as a string under tag_push_time_limit;
		// false overwrites it with an empty string.
		if (isEnter) {
			SharedPrefsUtil.putValue(this,
					"base_setting",
					"tag_push_time_limit",
					String.valueOf(System.currentTimeMillis()));
		} else {
			SharedPrefsUtil.putValue(this,
					"base_setting",
					"tag_push_time_limit", "");
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.tv_a_key_download == id) {
			// With no network, only a warning is shown and nothing downloads, yet the code still
			// reaches finish below.
			if (AppUrlConfig.networkType == -1) {
				ToastUtil2.showWarning(SudokuFragmentActivity.this, R.string.soduku_network_error);
			} else {
				if (selectedList.size() == 0) {
					ToastUtil2.showWarning(SudokuFragmentActivity.this, R.string.soduku_lestest_select_one_app);
					return;
				} else {
				    downloadSelected();
				}
				
			}
			// The activity closes after the download button, except when no app is selected.
			SudokuFragmentActivity.this.finish();
		} else if (R.id.tv_goto_main == id) {
			SudokuFragmentActivity.this.finish();
		}
	}

	private void loadRecommendedList(ArrayList<GameListItemInfo> list) {
		if (list != null) {

			int pushCount = list.size();
			int count = 0;
			//应用列表
			ArrayList<AppResourceInfo> localApps = AppUtils.launcherApps;
			int localCount = localApps.size();
			boolean isInstalled = false;
			// Each pushed app is searched by package name among the launcher apps. isInstalled is
			// reset on every mismatch, so it ends true only if some launcher app has the same
			// package.
			for (int x = 0; x < pushCount; x++) {
				GameListItemInfo info = list.get(x);
				
				for (int y = 0; y < localCount; y++) {
					AppResourceInfo resource = localApps.get(y);
					
					if (resource.appPackName.equals(info.getPackage_name())) {
						isInstalled = true;
						break;
					}else {
						isInstalled = false;
					}
				}
				if (!isInstalled) {
					count++;
					// Keeps the first 13 characters, "_t" followed by the leading 11 digits of the
					// current time in milliseconds, and appends them to the download URL.
					String timeSuffix = "_t" + System.currentTimeMillis();
					timeSuffix = timeSuffix.substring(0, 13);
					info.setDown_url(info.getDown_url() + timeSuffix);

					recommendedList.add(info);
				}
				// Stops once nine uninstalled apps are kept, so later pushed apps are not looked
				// at.
				if (count == MAX_APPS) {
					break;
				}
				
			}
			
			//如果获取的应用没到9个就再获取排名第一的应用
			if (count < MAX_APPS) {
				// Only reached when every pushed app was scanned, so after the kept ones are
				// removed the list holds just the installed apps, and the first of them fill the
				// free slots. Example: 12 pushed with 5 uninstalled gives a surplus of 4, taken
				// from the 7 installed ones. This removes items from the caller's list.
				int recommendedCount = recommendedList.size();
				for (int i = 0; i < recommendedCount; i++) {
					list.remove(recommendedList.get(i));
				}
				
				int surplus = MAX_APPS - count;
				for (int i = 0; i < surplus; i++) {
					
					if (i < list.size()) {
						GameListItemInfo info = list.get(i);
						
						String timeSuffix = "_t" + System.currentTimeMillis();
						timeSuffix = timeSuffix.substring(0, 13);
						info.setDown_url(info.getDown_url() + timeSuffix);
						
						recommendedList.add(info);
						
					} else {
						break;
					}
					
				}
			}
			
			if (null != recommendedList && recommendedList.size() > 0) {
				// Every kept app starts ticked, so the download button works without any tap.
				selectedList.addAll(recommendedList);
			}
			
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sudoku_layout;
	}

	@Override
	protected void doAfterReConnectNetWork() {
		
	}

	@Override
	public void refreshUI(Message message) {
		
	}
}
