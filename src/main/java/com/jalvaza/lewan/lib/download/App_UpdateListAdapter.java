/*
 * Shows a list of apps whose installed version is older than an available update, with one row per
 * AppResourceInfo and a button whose look follows the entry's updateStatus: 0 offers the update, 2
 * shows a progress bar while downloading, 1001 offers to install a finished package. getView binds
 * each row through loadIcon and bindData, and bindData works out the status in showAppStatus and
 * attaches a click listener. Clicks go to dealClick, which starts a download or an install, or to
 * ignoreApp, which drops the entry and records it in the database. Each ViewHolder owns a Handler
 * that takes progress and state messages through sendMessage and updates its row.
 */
package com.jalvaza.lewan.lib.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DownloadStats;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.common.view.VerticalRatingBar;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class App_UpdateListAdapter extends BaseAdapter {
	/**
	 * Supplies the handler that is told, with message 301, when an entry is ignored.
	 */
	private ICondition condition;
	private Context context;
	/**
	 * Formats sizes with two decimals, so 2.5 prints as "2.50".
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("###0.00");
	private SQLiteDatabase database;
	/**
	 * Backing list, read by getCount and getItem and changed in place by removals; update()
	 * replaces it.
	 */
	public List<AppResourceInfo> uplist;
	private int layoutResId;
	/**
	 * Entry of the row last clicked, looked up through the row's icon tag.
	 */
	private AppResourceInfo selectedInfo;

	public App_UpdateListAdapter(Context mContext, ICondition condition, int resource,
                                 List<AppResourceInfo> objects) {
		context = mContext;
		this.condition = condition;
		layoutResId = resource;
		uplist = objects;
		
		// Handle that deleteAppUpdate and updateAppUpdateIgnored write through.
		database = NavigateDbOperator.getInstance(mContext).getDatabase(0);
	}

	@Override
	public int getCount() {
		return uplist != null ? uplist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return uplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the backing list and redraws, so the caller's list becomes the one that later
	 * removals change.
	 */
	public void update(List<AppResourceInfo> list) {
		uplist = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		AppResourceInfo value = (AppResourceInfo) getItem(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResId, null);
			// A new row gets its views found once and keeps the holder as its tag; a reused row
			// gets the same holder rebound to the new entry in dealHolder.
			holder = new ViewHolder(convertView, value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			dealHolder(holder, value, convertView);
		}
		loadIcon(value, holder);
		bindData(position, convertView, parent, value, holder);
		
		return convertView;
	}

	public void loadIcon(AppResourceInfo info, ViewHolder holder) {
		ImageView imageView = holder.icon;
		// With an empty URL the ImageView is left as it is.
		if (!TextUtils.isEmpty(info.appIconUrl)) {
			ImageLoader.displayImage(imageView, ImageOptions.getOptions(7),
					info.appIconUrl);
		}
	}

	/**
	 * Points a recycled holder at the new entry and row view and finds its child views again.
	 */
	public void dealHolder(ViewHolder holder, AppResourceInfo info,
			View convertView) {

		holder.appInfo = info;
		holder.itemView = convertView;
		holder.bindViews();
	}

	public void bindData(int position, View convertView, ViewGroup parent,
			final AppResourceInfo value, final ViewHolder holder) {

		// The icon's tag carries the entry so ItemClickListener can find which app a row belongs
		// to.
		holder.icon.setTag(value);
		holder.name.setText(value.appName);
		LogUtil.d("SUISHOUZH", value.appActivityName+"     "+value.appPackName);
	
		// If the package is not installed the exception is only logged and the version text keeps
		// its earlier value.
		try {
			holder.currentVersion.setText(AppUtils.getPackageVersionName(context,
					value.appPackName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// newVersionSize is divided by 1024 and shown with an "M" suffix: 2560 becomes "2.50M".
		double size = value.newVersionSize / 1024.0;
		String sizeText = sizeFormat.format(size);
		holder.newVersion.setText(value.newVersionName);
		holder.sizeText.setText(sizeText + "M");
		showAppStatus(holder,value);

		// A new listener is made on each bind, so it always holds the current holder.
		setOnClickListener(holder);
	}
	
public void showAppStatus(final ViewHolder holder,AppResourceInfo value) {
	try {
		// If the package is not installed the lookup fails and currentVersionCode keeps whatever
		// value it had before.
		value.currentVersionCode = AppUtils.getPackageVersionCode(context, value.appPackName);
	} catch (PackageManager.NameNotFoundException e1) {
		e1.printStackTrace();
	}
	// 当前版本已不低于最新版本，从更新列表删除
		if(value.currentVersionCode>=value.newVersionCode){
			// Removed after the list view has laid out its rows, not while it asks for this one.
			holder.handler.post(new Runnable() {
				public void run() {
					uplist.remove(value);
					NavigateDbOperator.getInstance(context).deleteAppUpdate(database, value.appPackName);
					notifyDataSetChanged();
				}
			});
		}
	
	// 下载中，或安装包已存在
		if (StoragePaths.stringList.contains(value.appPackName)) {
			// Status is worked out again on every bind: 2 if the package is in the active download
			// list, 1001 if a file named appName plus fileType is in the update folder and is over
			// 100 bytes, otherwise 0.
			value.updateStatus = 2;
		} else {
			try {
				File file = new File(PathUtils.getUpdatePath() + "/" + value.appName
						+ value.fileType);
				if (file.exists() && file.length() > 100) {
					value.updateStatus = 1001;
				} else {
					value.updateStatus = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only status 2 hides the button and shows the progress bar; any status other than 0, 2 or
		// 1001 leaves the row's views unchanged.
		switch (value.updateStatus) {
		case 0:
			holder.upButton
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.icon_gengxin));
			holder.upText.setText(context.getResources().getString(R.string.update));
			holder.ratingBar.setVisibility(View.GONE);
			holder.upButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.upButton
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.icon_xiazaizhong));
			holder.upText.setText(context.getResources().getString(R.string.update_downloading));
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.upButton.setVisibility(View.GONE);
			break;
		case 1001:
			holder.upButton
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.icon_anzhuang));
			holder.upText.setText(context.getResources().getString(R.string.down_anzhuang));
			holder.ratingBar.setVisibility(View.GONE);
			holder.upButton.setVisibility(View.VISIBLE);
			break;
		}
}
	
	public void setOnClickListener(final ViewHolder holder) {
		final ItemClickListener listener = new ItemClickListener(holder);
		holder.upLayout.setOnClickListener(listener);
		holder.ignoreLayout.setOnClickListener(listener);
	}

	/**
	 * Handles both the update and the ignore areas of a row, telling them apart by view id.
	 */
	public class ItemClickListener implements View.OnClickListener {
		ViewHolder holder;

		public ItemClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			// The clicked view's parent is the row layout, and its icon's tag gives the entry that
			// bindData stored for this row.
			RelativeLayout layout = (RelativeLayout) view
					.getParent();
			
			if (layout != null) {
				selectedInfo = (AppResourceInfo) layout.findViewById(
						R.id.res_icon).getTag();
			} else {
				selectedInfo = null;
			}
			if (selectedInfo == null) {
				return;
			}
			if (view.getId() == R.id.up_layout || view.getId() == R.id.up_btn) {
				// Installing an existing package needs no network or storage check; starting a
				// download needs both.
				if (selectedInfo.updateStatus == 1001) {
					dealClick(selectedInfo, holder);
				}else{
					if (AppUrlConfig.networkType == -1) {
						ToastUtil2.showShortToast(context, "没有可用网络无法下载！");
					} else if (!StoragePaths.isExternalStorageMounted()) {
						ToastUtil2.showToast(context, "SD卡不可用，请检查");
					} else {				
						dealClick(selectedInfo, holder);
					}
				}
			} else if (view.getId() == R.id.ignore_layout || view.getId() == R.id.btn) {
				ignoreApp(selectedInfo);
			}
		}
	}

	/**
	 * Moves an entry through its states: 0 starts a download and goes to 2, 2 goes back to 1001 or
	 * 0 depending on the file on disk, and 1001 installs the package.
	 */
	public void dealClick(final AppResourceInfo info, final ViewHolder holder) {
		switch (info.updateStatus) {
		case 0:
			// The package is still in the active download list, so a second download is not
			// started.
			if (StoragePaths.stringList.contains(info.appPackName)) {
					ToastUtil2.showShortToast(context, "已下载中");
			} else {			
					new AppDownloader(context).download(
							info);

					// Sets status 2 and swaps the button for the progress bar at once, without
					// waiting for the next bind.
					info.updateStatus = 2;
					holder.upButton.setVisibility(View.GONE);
					holder.ratingBar.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
					MobclickAgent.onEvent(context, "UpdateOptionClicked");
			}
			break;
		case 2:
			// While the download is still listed as active the state is left alone; otherwise the
			// row falls back to install or update.
			if (StoragePaths.stringList.contains(info.appPackName)) {
					ToastUtil2.showShortToast(context, "已下载中");
			} else {
				holder.upButton.setVisibility(View.VISIBLE);
				holder.ratingBar.setVisibility(View.GONE);
				File file;
				try {
					// This branch checks appName plus ".apk" and needs a length above 0, while
					// showAppStatus uses fileType and a length above 100.
					file = new File(PathUtils.getUpdatePath() + "/"
							+ info.appName + ".apk");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				if (file.exists() && file.length() > 0) {
					info.updateStatus = 1001;
				} else {								
					info.updateStatus = 0;

				}
			}
			break;
		case 1001:
			File file;
			try {
				file = new File(PathUtils.getUpdatePath() + "/"
						+ info.appName + info.fileType);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			AppUtils.installApk(context, file);
			break;
		}
	}

	/**
	 * Marks the entry as ignored in the database, removes it from the list, takes its size off the
	 * shared totals and tells the condition's handler with message 301.
	 */
	private void ignoreApp(AppResourceInfo selectedInfo) {
		MobclickAgent.onEvent(context, "IgnoreOptionClicked");
		selectedInfo.Ignored = 1;
		// updateAppUpdateIgnored takes a list, so the single entry is wrapped in one.
		List<AppResourceInfo> list = new ArrayList<AppResourceInfo>();
		list.add(selectedInfo);
		uplist.remove(selectedInfo);
		NavigateDbOperator.getInstance(context).updateAppUpdateIgnored(
				database, list);
		// Both totals drop by the same amount as the size shown in the row, e.g. 2560 for a
		// "2.50M" entry.
		DownloadStats.updateSizeTotal -= selectedInfo.newVersionSize;
		DownloadStats.updateSizeDisplay -= selectedInfo.newVersionSize;
		condition.getMyHandler().sendEmptyMessage(301);
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's views and its entry, and carries a Handler that other code reaches through
	 * sendMessage.
	 */
	class ViewHolder {
		public View itemView;
		public LinearLayout ignoreLayout;
		public LinearLayout upLayout;
		public AppResourceInfo appInfo;
		public int iconRes;
		public TextView name;
		public ImageView icon;
		public TextView currentVersion;
		public TextView newVersion;
		public TextView sizeText;
		public Button upButton;
		public TextView upText;
		public VerticalRatingBar ratingBar;

		public ViewHolder(View view, AppResourceInfo data) {
			itemView = view;
			appInfo = data;
			iconRes = R.drawable.app_icon;
			bindViews();
		}

		public boolean isEnabled() {
			return true;
		}

		public boolean isAvailable() {
			return true;
		}

		// what 为 1 时更新进度，为 2 时更新下载状态
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:

					int downloadedBytes = (Integer) msg.obj;
					setProgress(downloadedBytes);
					break;
				case 2:
					int state = (Integer) msg.obj;

					handleState(state);
					break;
				default:
					break;
				}

			}

		};

		public void setProgress(int downloadedBytes) {
			// downloadedBytes is divided by 1024 in integer math and then by newVersionSize:
			// 5,242,880 bytes gives 5120, and against a size of 10240 that gives a rating of 0.5.
			float countPercent = Float.valueOf(downloadedBytes / 1024 * (1.0f) / appInfo.newVersionSize);
			ratingBar
					.setRating(countPercent);

		}

		/**
		 * State 5 sets updateStatus back to 0 and state 7 sets it to 1001; the redraw that follows
		 * runs showAppStatus again, which works the status out from the download list and the file
		 * on disk.
		 */
		private void handleState(int state) {

			switch (state) {
			case 5: // 下载失败
				appInfo.updateStatus = 0;
				ratingBar.setVisibility(View.GONE);
				upButton.setVisibility(View.VISIBLE);
				upText.setText(context.getResources().getString(R.string.update));

				notifyDataSetChanged();
				break;
			case 7: // 下载完成
				appInfo.updateStatus = 1001;
				ratingBar.setVisibility(View.GONE);
				upButton.setVisibility(View.VISIBLE);
				upText.setText(context.getResources().getString(R.string.down_anzhuang));

				notifyDataSetChanged();

				break;
			default:
				break;
			}
		}

		/**
		 * Looks up all child views by id; it is run again each time a holder is moved to a
		 * different row.
		 */
		private void bindViews() {
			icon = (ImageView) itemView.findViewById(R.id.res_icon);
			name = (TextView) itemView.findViewById(R.id.res_name);
			ignoreLayout = (LinearLayout) itemView.findViewById(R.id.ignore_layout);
			upLayout = (LinearLayout) itemView.findViewById(R.id.up_layout);
			currentVersion = (TextView) itemView.findViewById(R.id.current);
			newVersion = (TextView) itemView.findViewById(R.id.newversion);
			sizeText = (TextView) itemView.findViewById(R.id.text_size);
			upButton = (Button) itemView.findViewById(R.id.up_btn);
			upText = (TextView) itemView.findViewById(R.id.up_text);
			ratingBar = (VerticalRatingBar) itemView.findViewById(R.id.process_ratingbar);

		}

		/**
		 * Other code calls this to post to the row's handler, with what 1 carrying a byte count
		 * and what 2 a state code.
		 */
		public void sendMessage(int what, Object obj) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);

		}

	}
}
