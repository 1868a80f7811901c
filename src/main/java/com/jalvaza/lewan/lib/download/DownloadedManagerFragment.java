/*
 * Shows the apps whose download has finished, lets the user switch auto-deletion of packages on or
 * off, and updates rows as packages are installed or removed. onCreateView runs initViews, then
 * loadDownloads, then refreshList, and this order is required: loadDownloads needs the context
 * that initViews sets, and refreshList needs the adapter that loadDownloads creates. loadDownloads
 * filters the download manager's finished list, writes the filtered list back, and registers one
 * PackageChangeReceiver for both local and system broadcasts. When the adapter reports an install,
 * that entry is kept in pendingInfo, and package-added or package-removed broadcasts change the
 * status of matching rows.
 */
package com.jalvaza.lewan.lib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.io.File;
import java.util.ArrayList;

public class DownloadedManagerFragment extends Fragment {
	private static final String TAG = "DownloadedManagerFragment";
	private Context context;
	private LinearLayout emptyLayout;
	private Button autoDeleteButton;
	private SharedPreferences prefs;
	private ListView listView;
	private DownloadedManagerListAdapter adapter;
	/**
	 * Entry whose install the adapter last started; package broadcasts are matched against it, not
	 * against the package named in the intent.
	 */
	private AppResourceInfo pendingInfo;
	private ArrayList<AppResourceInfo> downloadedList;
	private DownloadedManagerFragment.PackageChangeReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.downloadedmanager, container, false);
		this.initViews(view);
		this.loadDownloads();
		this.refreshList();
		return view;
	}

	private void initViews(View view) {
		this.context = this.getActivity();
		// The "auto_delete" flag counts as on when it has never been set.
		this.prefs = this.context.getSharedPreferences("auto_delete_apk", Context.MODE_PRIVATE);
		this.autoDeleteButton = (Button) view.findViewById(R.id.btn_delete_auto);
		this.listView = (ListView) view.findViewById(R.id.downlistview);
		this.emptyLayout = (LinearLayout) view.findViewById(R.id.no_task_layout2);
		this.autoDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAuto = DownloadedManagerFragment.this.prefs.getBoolean("auto_delete", true);
				DownloadedManagerFragment.this.prefs.edit()
						.putBoolean("auto_delete", !isAuto).commit();
				// isAuto holds the value from before the toggle, so the button shows the new
				// state: off when the flag was on.
				DownloadedManagerFragment.this.autoDeleteButton.setBackgroundResource(isAuto?
						R.drawable.autodelete_switch_off:R.drawable.autodelete_switch_on);
			}
		});
		this.updateAutoDeleteButton();
	}

	private void loadDownloads() {
		ArrayList<AppResourceInfo> allList = AppDownloadManager.getInstance().getFinishedList();
		this.downloadedList = new ArrayList<AppResourceInfo>();
		if(allList != null) {
			int size = allList.size();

			for(int i = 0; i < size; ++i) {
				AppResourceInfo info = allList.get(i);
				// An entry is kept if its package file, named appPackName plus fileType in the
				// download folder, exists, or if the app is installed; the contains check stops an
				// entry from being added twice when both are true.
				if(!TextUtils.isEmpty(info.appPackName)) {
					String path;
					try {
						path = PathUtils.getDownloadPath();
						File apkFile = new File(path + File.separator + info.appPackName + info.fileType);
						if(apkFile.exists()) {
							this.downloadedList.add(info);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					boolean isAppInstalled = AppUtils.isAppInstalled(this.context, info.appPackName);
					if(isAppInstalled && !this.downloadedList.contains(info)) {
						this.downloadedList.add(info);
					}
				}
			}

			// The manager's finished list is replaced with the filtered one; if the manager had no
			// list it is left alone and the adapter shows an empty list.
			AppDownloadManager.getInstance().setFinishedList(this.downloadedList);
		}

		this.adapter = new DownloadedManagerListAdapter(this.context, this, R.layout.downloadedmanageitem, this.downloadedList);
		this.listView.setAdapter(this.adapter);
		this.adapter.setClickInstallCallBack(new DownloadedManagerListAdapter.InstallCallBack() {
			@Override
			public void onInstall(AppResourceInfo info) {
				DownloadedManagerFragment.this.pendingInfo = info;
			}
		});
		LogUtil.i(TAG, "" + this.adapter.getCount());
		// The receiver is registered only once per fragment; onDestroy clears it so a later call
		// would register it again.
		if(this.receiver != null) {
			return;
		}
		this.receiver = new DownloadedManagerFragment.PackageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lectek.action.downloadStateChange");
		filter.addAction("com.lectek.action.downloadStateCompleted");
		filter.addAction("action_download_state_change_finish");
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.receiver, filter);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// System package broadcasts carry a package: data URI, so this filter needs the scheme to
		// match them; the local filter above is for in-app broadcasts.
		packageFilter.addDataScheme("package");
		this.context.getApplicationContext().registerReceiver(this.receiver, packageFilter);
	}

	private boolean isValidApk(File file, String mime) {
		// A file ending in ".apk" is valid only if PackageManager can read a non-empty package
		// name from it; any other file name counts as valid.
		if(file.getName().endsWith(".apk")) {
			PackageManager pm = BSApplication.mContext.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			return info != null && !TextUtils.isEmpty(info.packageName);
		} else {
			return true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this.receiver != null) {
			LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.receiver);
			// Unregisters from both places the receiver was registered in loadDownloads.
			this.context.getApplicationContext().unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the toggle again and redraws, so changes made while the fragment was in the
		// background are shown.
		this.updateAutoDeleteButton();
		this.refreshList();
	}

	private void updateAutoDeleteButton() {
		boolean isAuto = this.prefs.getBoolean("auto_delete", true);
		this.autoDeleteButton.setBackgroundResource(isAuto?
				R.drawable.autodelete_switch_on:R.drawable.autodelete_switch_off);
	}

	public void refresh() {
		this.refreshList();
	}

	private void refreshList() {
		this.adapter.notifyDataSetChanged();
		// Whether the list counts as empty is judged from the manager's finished list, not from
		// the adapter's count.
		if(AppDownloadManager.getInstance().getFinishedList().isEmpty()) {
			this.emptyLayout.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		} else {
			this.emptyLayout.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
		}
	}

	private class PackageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lectek.action.downloadStateChange") || intent.getAction().equals("com.lectek.action.downloadStateCompleted")) {
				DownloadedManagerFragment.this.adapter.notifyDataSetChanged();
			}

			// Every row with the pending package name is marked 1002 when a package is added; a
			// removal sets those rows to CODE_COMPLETE.
			if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && DownloadedManagerFragment.this.pendingInfo != null) {
				for (AppResourceInfo appInfo : DownloadedManagerFragment.this.downloadedList) {
					if(DownloadedManagerFragment.this.pendingInfo.appPackName.equals(appInfo.appPackName)) {
						appInfo.appStatus = 1002;
					}
				}

				DownloadedManagerFragment.this.adapter.notifyDataSetChanged();
			}

			if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED") && DownloadedManagerFragment.this.pendingInfo != null) {
				for (AppResourceInfo appInfo : DownloadedManagerFragment.this.downloadedList) {
					if(DownloadedManagerFragment.this.pendingInfo.appPackName.equals(appInfo.appPackName)) {
						appInfo.appStatus = DownloadConstants.CODE_COMPLETE;
					}
				}

				DownloadedManagerFragment.this.adapter.notifyDataSetChanged();
			}

		}
	}
}
