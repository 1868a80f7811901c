/*
 * Fragment with two tabs: apps with updates, and ignored updates. onCreate loads the saved lists
 * from the database, then asks the server. Its asynchronous answer is saved, reloaded and redrawn.
 * When the parent's page index is 2, the update tab narrows the server list to packages also held
 * in installedApps; otherwise it shows StoragePaths.appResourceList, a static list shared with
 * other code. Update-all starts one AppDownloader per eligible entry and hides its bar for the
 * rest of this fragment's life. Messages with what 301 sent to getMyHandler redraw that bar.
 */
package com.jalvaza.lewan.lib.download;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.util.DownloadStats;
import com.jalvaza.lewan.lib.common.http.api.ApiClient;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint rule is suppressed because of the constructor that takes a parent; a fragment rebuilt
 * by the system goes through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class UpdateManagerFragment extends Fragment implements ICondition {
	
	private App_UpdateListAdapter updateAdapter;
	private App_IgnoreListAdapter ignoreAdapter;
	private ListView listView;
	private LinearLayout noTaskLayout;
	private Button updateTabButton, ignoreTabButton;
	private RelativeLayout allUpdateLayout;
	private TextView allUpdateText;
	private Button allUpdateButton;
	private Button currentTabButton;
	private TextView emptyText;
	private AppManagerParentFragment parentFragment;
	private List<AppResourceInfo> ignoredApps;
	private boolean showAllUpdateBar = true;
	/**
	 * Every message is handed to refreshUI on the thread that created the fragment.
	 */
	private android.os.Handler handler=new android.os.Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshUI(msg);
		}
	};
	
	/*
	 * 可更新应用列表
	 */
	private ArrayList<AppResourceInfo> updatableApps = new ArrayList<AppResourceInfo>();
	/*
	 * 已安装应用列表
	 */
	private ArrayList<AppResourceInfo> installedApps = new ArrayList<AppResourceInfo>();

	public UpdateManagerFragment() {
	}

	/**
	 * refreshLists calls onUpdatableCountChanged on this parent from onResume; the no-argument constructor
	 * leaves it null.
	 */
	public UpdateManagerFragment(AppManagerParentFragment parentFragment) {
		super();
		this.parentFragment = parentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadUpdates must run first, because the ignore adapter below takes ignoredApps, and
		// checkUpdates' answer arrives later.
		loadUpdates();
		checkUpdates();
		if (isUpdateTab()) {
			updateAdapter = new App_UpdateListAdapter(getContext(), this, R.layout.app_updatemanage_list_item, updatableApps);
		} else {
			// loadUpdates later assigns a new list to StoragePaths.appResourceList, so
			// showUpdateList passes the current list to the adapter again after each reload.
			updateAdapter = new App_UpdateListAdapter(getContext(), this, R.layout.app_updatemanage_list_item, StoragePaths.appResourceList);
		}
		ignoreAdapter = new App_IgnoreListAdapter(getContext(), R.layout.app_updateignore_list_item, ignoredApps);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appupdatemanage, container, false);
		listView = (ListView) view.findViewById(R.id.downlistview);
		updateTabButton = (Button) view.findViewById(R.id.btn_update);
		ignoreTabButton = (Button) view.findViewById(R.id.btn_ignore);
		noTaskLayout = (LinearLayout) view.findViewById(R.id.no_task_layout);
		emptyText = (TextView) view.findViewById(R.id.today_listview_nonet);
		allUpdateLayout = (RelativeLayout) view.findViewById(R.id.all_update_layout);
		allUpdateButton = (Button) view.findViewById(R.id.btn_allupdate);
		currentTabButton = updateTabButton;
		allUpdateText = (TextView) view.findViewById(R.id.all_update);
		listView.setAdapter(updateAdapter);
		showUpdateList();
		refreshUpdateHeader();
		bindClickListeners();
		return view;
	}

	/**
	 * On page 2 the update list shows the installed apps that have an update; on any other page
	 * the whole server list.
	 */
	private void showUpdateList() {
		if (isUpdateTab()) {
			collectUpdatableApps();
			updateAdapter.update(updatableApps);
		} else {
			updateAdapter.update(StoragePaths.appResourceList);
		}
	}

	/**
	 * The offered updates of installed games and the ignored ones, as saved in app_update.
	 */
	private void loadUpdates() {
		NavigateDbOperator operator = NavigateDbOperator.getInstance(getContext());
		SQLiteDatabase database = operator.getDatabase(0);
		// This replaces the static list, so every other reader of StoragePaths.appResourceList
		// sees the new list.
		StoragePaths.appResourceList = operator.getAppUpdates(database);
		ignoredApps = operator.getIgnoredAppUpdates(database);
		// both lists hold installed games only
		installedApps.clear();
		installedApps.addAll(StoragePaths.appResourceList);
		if (ignoredApps != null) {
			installedApps.addAll(ignoredApps);
		}
	}

	/**
	 * Asks the server which of the installed packages it has newer versions of, saves its answer
	 * in app_update and shows the lists again.
	 */
	private void checkUpdates() {
		StringBuilder packages = new StringBuilder();
		for (PackageInfo installed : getContext().getPackageManager().getInstalledPackages(0)) {
			// Builds a comma-joined list such as "a.b,c.d"; the first name gets no leading comma.
			packages.append(packages.length() == 0 ? "" : ",").append(installed.packageName);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("packages", packages.toString());
		ApiClient.get(AppUrlConfig.appUpdateListUrl, params, CategoryItemResponse.class, new ResponseCallback<CategoryItemResponse>() {
			@Override
			public void onSuccess(CategoryItemResponse response) {
				// getContext is null once the fragment is detached, so a late answer is dropped
				// and nothing is saved.
				if (response.getData() == null || getContext() == null) {
					return;
				}
				List<AppResourceInfo> offered = new ArrayList<AppResourceInfo>();
				for (GameListItemInfo game : response.getData()) {
					AppResourceInfo info = new AppResourceInfo();
					info.appResourceId = game.getId();
					info.appName = game.getName();
					info.appPackName = game.getPackage_name();
					info.appDownloadStaticitcs = game.getDown_url();
					info.newVersionName = game.getVersion();
					// A non-numeric version_code or filesize throws NumberFormatException out of
					// onSuccess before anything is saved.
					info.newVersionCode = Integer.parseInt(game.getVersion_code());
					// Bytes become KB: 5,242,880 bytes gives 5120.
					info.newVersionSize = (int) (Long.parseLong(game.getFilesize()) / 1024);
					info.updateTime = game.getUpdate_time();
					offered.add(info);
				}
				NavigateDbOperator operator = NavigateDbOperator.getInstance(getContext());
				operator.saveAppUpdates(operator.getDatabase(0), offered);
				// Reload first, so the lists, the filtered list, the empty state and the header
				// all come from the saved answer.
				loadUpdates();
				showUpdateList();
				refreshLists();
				refreshUpdateHeader();
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	private void refreshUpdateHeader() {
		// With an empty server list, or after update-all has cleared showAllUpdateBar, the bar's
		// visibility is left unchanged.
		if (StoragePaths.appResourceList.size() > 0){
			if (showAllUpdateBar) {
				if (isUpdateTab()) {
					if (updatableApps.size() > 0) {
						// Sizes are summed in KB, and integer division gives whole MB rounded
						// down: 5120 KB shows "5M", 1500 KB shows "1M".
						allUpdateText.setText("全部更新需" + (DownloadStats.filteredUpdateSize / 1024) + "M");
						allUpdateLayout.setVisibility(View.VISIBLE);
					} else {
						allUpdateLayout.setVisibility(View.GONE);
					}
				} else {
					allUpdateText.setText("全部更新需" + (DownloadStats.totalUpdateSize / 1024) + "M");
					allUpdateLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private boolean isUpdateTab() {
		// pageIndex is a static field of the parent fragment, so this reads the page that is
		// current at the moment of the call.
		return 2 == AppManagerParentFragment.pageIndex;
	}

	/**
	 * 收集可更新列表
	 */
	private void collectUpdatableApps() {
		if (updatableApps != null) {
			updatableApps.clear();
			DownloadStats.filteredUpdateSize = 0;
			// A server entry is added once for each installedApps entry with the same package, so
			// a package listed twice there appears twice and its size is counted twice.
			for (AppResourceInfo serverApp : StoragePaths.appResourceList) {
				for (AppResourceInfo localApp : this.installedApps) {
					if (serverApp.appPackName.equals(localApp.appPackName)) {
						updatableApps.add(serverApp);
						DownloadStats.filteredUpdateSize += serverApp.newVersionSize;
					}
				}
			}
		}
	}
	
	private void bindClickListeners() {
		updateTabButton.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
            	currentTabButton = updateTabButton;
            	DownloadStats.filteredUpdateSize = 0;
            	showUpdateList();
            	listView.setAdapter(updateAdapter);
            	// && binds tighter than ||: the empty message shows when the server list is empty,
            	// or on page 2 when nothing matched.
            	if (StoragePaths.appResourceList.size() == 0 
            			|| isUpdateTab() && updatableApps.size() == 0) {
            		emptyText.setText("还没有可更新的,再等等吧!");
					noTaskLayout.setVisibility(View.VISIBLE);
				} else {
					noTaskLayout.setVisibility(View.GONE);
			    	refreshUpdateHeader();
				}
            	updateTabButton.setBackgroundResource(R.drawable.app_left_focus);
            	ignoreTabButton.setBackgroundResource(R.drawable.app_right_normal);
            	updateTabButton.setTextColor(getResources().getColor(R.color.game_website_listitem_color));
            	ignoreTabButton.setTextColor(getContext().getResources().getColor(R.color.game_website_listitem_color));
            }
        });
		ignoreTabButton.setOnClickListener(new View.OnClickListener() {          
		    @Override
		    public void onClick(View v) {
		    	currentTabButton = ignoreTabButton;
		    	// Filtering runs only on page 2; it needs ignoredApps to be non-null.
		    	if (isUpdateTab()) {
		    		filterIgnoredApps();
				}
		    	ignoreAdapter.update(ignoredApps);
		    	listView.setAdapter(ignoreAdapter);
		    	// A null ignoredApps hides the empty message instead of showing it.
		    	if(null != ignoredApps && ignoredApps.size() == 0) {
		    		emptyText.setText("没有已忽略应用！");
					noTaskLayout.setVisibility(View.VISIBLE);
				} else {
					noTaskLayout.setVisibility(View.GONE);
				}
		    	updateTabButton.setBackgroundResource(R.drawable.app_left_normal);
		    	ignoreTabButton.setBackgroundResource(R.drawable.app_right_focus);
            	updateTabButton.setTextColor(getContext().getResources().getColor(R.color.game_website_listitem_color));
            	ignoreTabButton.setTextColor(getResources().getColor(R.color.game_website_listitem_color));
            	allUpdateLayout.setVisibility(View.GONE);
		    }
		});
		allUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isUpdateTab()) {
					if (null == updatableApps) {
						return;
					}
					for (AppResourceInfo app : updatableApps) {
						// Packages listed in StoragePaths.stringList and entries whose
						// updateStatus is 1001 are skipped; every other entry gets its own
						// downloader and updateStatus 2.
						if (!StoragePaths.stringList.contains(app.appPackName) && app.updateStatus != 1001) {
							new AppDownloader(getContext()).download(app);
		  				    app.updateStatus = 2;
		  			     }
					}
				} else {
					for (AppResourceInfo app : StoragePaths.appResourceList) {
						if (!StoragePaths.stringList.contains(app.appPackName) && app.updateStatus != 1001) {
							new AppDownloader(getContext()).download(app);
		  				    app.updateStatus = 2;
		  			     }
					}
				}
				allUpdateLayout.setVisibility(View.GONE);
				// refreshUpdateHeader checks this flag, so the bar stays hidden for the life of
				// this fragment instance.
				showAllUpdateBar = false;
				updateAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 过滤忽略列表
	 */
	private void filterIgnoredApps() {
		ArrayList<AppResourceInfo> temp = new ArrayList<AppResourceInfo>();
		// Each ignored entry is kept once per installedApps entry with the same package. The list
		// is rewritten in place and then passed to ignoreAdapter.update.
		for (AppResourceInfo serverApp : this.ignoredApps) {
			for (AppResourceInfo localApp : installedApps) {
				if (serverApp.appPackName.equals(localApp.appPackName)) {
					temp.add(serverApp);
				}
			}
		}
		this.ignoredApps.clear();
		this.ignoredApps.addAll(temp);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		// Runs before super.onResume to redraw the empty state and report the count to the parent.
		refreshLists();
		super.onResume();
	}

	@Override
	public void doAfterNoNetWork() {
	}

	@Override
	public void doAfterOKNetWork() {
	}

	@Override
	public Handler getMyHandler() {
		return handler;
	}

	@Override
	public void refreshUI(Message msg) {
		switch (msg.what) {
		case 301:
			refreshUpdateHeader();
			break;
		default:
			break;
		}
	}
	public void refreshLists() {
		if (StoragePaths.appResourceList.size() == 0 
				|| isUpdateTab() && updatableApps.size() == 0) {
			// When there is nothing to show, the empty layout appears only if the update tab is
			// current; otherwise it is left as it was.
			if (currentTabButton == updateTabButton) {
				noTaskLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// When the lists are not empty, the empty layout is hidden whichever tab is current,
			// and both adapters are told to redraw.
			noTaskLayout.setVisibility(View.GONE);
			updateAdapter.notifyDataSetChanged();
			ignoreAdapter.notifyDataSetChanged();
		}
		if (null != updatableApps && null != parentFragment) {
			// updatableApps is refilled only by showUpdateList on page 2, so on other pages this
			// reports whatever it last held.
			parentFragment.onUpdatableCountChanged(updatableApps.size());
		}
	}
}
