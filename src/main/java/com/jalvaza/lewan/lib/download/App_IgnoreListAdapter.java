/*
 * Lists apps that have updates, one row per AppResourceInfo, showing icon, name, installed
 * version, new version and size, plus an action button whose look follows each row's update
 * status. getView inflates or recycles a row, then loadIcon and bindData fill it, and bindData
 * calls showAppStatus to work out the status from the installed version, the shared
 * StoragePaths.stringList of running downloads and the file in the download directory. Clicks go
 * through ItemClickListener to dealClick, which starts a download, installs the file or resets the
 * status. Each ViewHolder owns a Handler, so progress (what 1) and status changes (what 2) sent
 * through postMessage reach its views on the thread that created it. Rows whose installed version
 * has caught up are dropped from the list and from the database's update records.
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
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.VerticalRatingBar;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class App_IgnoreListAdapter extends BaseAdapter {

	/**
	 * Public and replaceable through update(); showAppStatus also removes entries from it, so
	 * callers sharing this list see those removals.
	 */
	public List<AppResourceInfo> uplist;
	private Context context;
	private int layoutResId;
	/**
	 * Overwritten on every click with the info tagged on the tapped row's icon, so it only ever
	 * holds the most recent click.
	 */
	private AppResourceInfo clickedInfo;

	private SQLiteDatabase database;
	/**
	 * Keeps one decimal and a trailing space, and bindData appends "M": 1536 / 1024 = 1.5 shows as
	 * "1.5 M".
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("###0.0 ");

	public App_IgnoreListAdapter(Context context, int layoutResId, List<AppResourceInfo> uplist) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.uplist = uplist;
		// Database handle 0, used only when showAppStatus deletes the update record of an app that
		// is already current.
		database = NavigateDbOperator.getInstance(context).getDatabase(0);
	}

	@Override
	public int getCount() {
		return uplist.size();
	}

	@Override
	public Object getItem(int position) {
		return uplist.get(position);
	}

	public void update(List<AppResourceInfo> uplist) {
		this.uplist = uplist;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppResourceInfo info = uplist.get(position);
		ViewHolder holder = null;
		// A new row gets its views found in the ViewHolder constructor; a recycled row keeps its
		// holder, which dealHolder points at the new info and whose views it looks up again.
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResId, null);
			holder = new ViewHolder(convertView, info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			dealHolder(holder, info, convertView);
		}
		loadIcon(info, holder);
		bindData(position, convertView, parent, info, holder);
		return convertView;
	}

	public void loadIcon(AppResourceInfo info, ViewHolder holder) {
		ImageView iconView = holder.iconView;
		// With an empty URL no load is started, so a recycled row keeps whatever icon it showed
		// before.
		if (!TextUtils.isEmpty(info.appIconUrl)) {
			ImageLoader.loadWithOptions(iconView, ImageOptions.forType(7),
					info.appIconUrl);
		}
	}

	public void dealHolder(ViewHolder holder, AppResourceInfo info, View convertView) {
		holder.info = info;
		holder.itemView = convertView;
		holder.findViews();
	}

	public void bindData(int position, View convertView, ViewGroup parent, AppResourceInfo info, ViewHolder holder) {
		// ItemClickListener reads this tag to find the clicked row's info, rather than the
		// holder's info field.
		holder.iconView.setTag(info);
		holder.nameView.setText(info.appName);
		try {
			String currentVersionName = AppUtils.getPackageVersionName(context, info.appPackName);
			holder.currentVersionView.setText(currentVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Example: a newVersionSize of 20480 gives 20.0 and the label "20.0 M".
		double newSize = (double) info.newVersionSize / 1024;

		String sizeString = sizeFormat.format(newSize);

		holder.newVersionView.setText(info.newVersionName);
		holder.sizeView.setText(sizeString + "M");

		showAppStatus(holder, info);
		setOnClickListener(holder);
	}

	/** 显示应用的状态(下载，更新，安装) */
	public void showAppStatus(ViewHolder holder, AppResourceInfo info) {
		try {
			// When the package isn't installed, currentVersionCode keeps whatever value it already
			// had.
			info.currentVersionCode = AppUtils.getPackageVersionCode(context, info.appPackName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Example: installed code 12 and server code 12 means the row is queued for removal,
		// though it is still drawn in this pass.
		if (info.currentVersionCode >= info.newVersionCode) { // 已安装版本号大于等于服务器版本号则移除data
			// Removed after the list view has laid out its rows, not while it asks for this one.
			holder.handler.post(new Runnable() {
				public void run() {
					uplist.remove(info);
					NavigateDbOperator.getInstance(context).deleteAppUpdate(database, info.appPackName);
					notifyDataSetChanged();
				}
			});
		}

		// Status codes: 2 means a download is running (name in stringList), 1001 means a file over
		// 100 bytes named appPackName + fileType is ready to install, 0 means an update is offered.
		if (StoragePaths.stringList.contains(info.appPackName)) {
			info.updateStatus = 2;
		} else {
			try {
				// If building the path throws, updateStatus keeps its earlier value and the switch
				// below uses that.
				File file = new File(PathUtils.getDownloadDir() + "/" + info.appPackName + info.fileType);
				if (file.exists() && file.length() > 100) {
					info.updateStatus = 1001;
				} else {
					info.updateStatus = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Any status other than 1001, 2 and 0 leaves the row's button, text and rating bar as they
		// were.
		switch (info.updateStatus) {
		case 1001:
			holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_anzhuang));
			holder.statusText.setText(context.getResources().getString(R.string.down_anzhuang));
			holder.ratingBar.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_xiazaizhong));
			holder.statusText.setText(context.getResources().getString(R.string.update_downloading));
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.GONE);
			break;
		case 0:
			holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_gengxin));
			holder.statusText.setText(context.getResources().getString(R.string.update));
			holder.ratingBar.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void setOnClickListener(ViewHolder holder) {
		// A new listener is made on every bind, so the layout always points at the holder for this
		// row's current info.
		ItemClickListener listener = new ItemClickListener(holder);
		holder.upLayout.setOnClickListener(listener);
	}

	class ViewHolder {
		public View itemView;
		public AppResourceInfo info;
		public ImageView iconView;
		public TextView nameView;
		public TextView currentVersionView;
		public TextView newVersionView;
		public TextView sizeView;
		public TextView statusText;
		public LinearLayout upLayout;
		public Button actionButton;
		public VerticalRatingBar ratingBar;

		public int iconPlaceholder;

		public boolean isDownloadable() {
			return true;
		}

		public boolean isUpdatable() {
			return true;
		}

		public ViewHolder(View view, AppResourceInfo info) {
			this.itemView = view;
			this.info = info;
			iconPlaceholder = R.drawable.app_icon;
			findViews();
		}

		public void updateRating(int cur) {
			// 已下载大小按整KB计算
			double schedule = (double) (cur / 1024) * 1.0 / (double) info.newVersionSize;
			ratingBar.setRating((float) schedule);
		}

		private void findViews() {
			iconView = (ImageView) itemView.findViewById(R.id.res_icon);
			nameView = (TextView) itemView.findViewById(R.id.res_name);
			upLayout = (LinearLayout) itemView.findViewById(R.id.up_layout);
			currentVersionView = (TextView) itemView.findViewById(R.id.current);
			newVersionView = (TextView) itemView.findViewById(R.id.newversion);
			sizeView = (TextView) itemView.findViewById(R.id.text_size);
			actionButton = (Button) itemView.findViewById(R.id.up_btn);
			statusText = (TextView) itemView.findViewById(R.id.up_text);
			ratingBar = (VerticalRatingBar) itemView.findViewById(R.id.process_ratingbar);
		}

		/**
		 * Status 7 moves the row to ready-to-install (1001) and status 5 back to update-offered
		 * (0); other codes do nothing. notifyDataSetChanged then rebinds the rows, and
		 * showAppStatus recomputes each status from the files and download list.
		 */
		private void handleStatus(int status) {
			switch (status) {
			case 7:

				info.updateStatus = 1001;
				ratingBar.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				statusText.setText(context.getResources().getString(R.string.down_anzhuang));
				notifyDataSetChanged();
				break;
			case 5:
				info.updateStatus = 0;
				ratingBar.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				statusText.setText(context.getResources().getString(R.string.update));
				notifyDataSetChanged();
				break;
			}
		}

		/**
		 * Created with no looper, so messages run on the thread that built the holder; what 1
		 * carries downloaded bytes and what 2 a status code, both as Integer.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					int size = (Integer) msg.obj;
					updateRating(size);
					break;
				case 2:
					int status = (Integer) msg.obj;
					handleStatus(status);
					break;
				}
			}
		};

		/**
		 * Queues the message instead of running it directly, so a caller on another thread has the
		 * view changes applied on the holder's thread.
		 */
		public void postMessage(int what, Object obj) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	public class ItemClickListener implements android.view.View.OnClickListener {

		ViewHolder holder;

		public ItemClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			// The listener sits on up_layout, whose parent must be a RelativeLayout holding
			// res_icon; a null parent leaves nothing to act on.
			RelativeLayout llParent = (RelativeLayout) v.getParent();
			if (null != llParent) {
				View iconView = llParent.findViewById(R.id.res_icon);
				clickedInfo = (AppResourceInfo) iconView.getTag();
			} else {
				clickedInfo = null;
			}

			if (null != clickedInfo) {
				// Rows ready to install act without the network and storage checks below.
				if (clickedInfo.updateStatus == 1001) {
					dealClick(clickedInfo, holder);
				} else if (v.getId() == R.id.up_layout || v.getId() == R.id.up_btn) {
					// A networkType of -1 stops the download with a toast before dealClick is
					// reached.
					if (AppUrlConfig.networkType == -1) {
						ToastUtil2.showShort(context, "没有可用网络无法下载！");

					} else if (!StoragePaths.isExternalStorageMounted()) {
						ToastUtil2.showLong(context, "SD卡不可用，请检查");
					} else {
						dealClick(clickedInfo, holder);
					}
				}
			}

		}

	}

	public void dealClick(AppResourceInfo clickedInfo, ViewHolder holder) {
		switch (clickedInfo.updateStatus) {
		case 0:
			// A package already in the running-download list is not downloaded twice.
			if (StoragePaths.stringList.contains(clickedInfo.appPackName)) {
				ToastUtil2.showShort(context, "已下载中");
				break;
			}
			AppDownloader appDownloader = new AppDownloader(context);
			appDownloader.download(clickedInfo);
			// Marked as downloading at once, so the row shows the progress bar before any progress
			// message arrives.
			clickedInfo.updateStatus = 2;
			holder.actionButton.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.VISIBLE);
			notifyDataSetChanged();
			break;
		case 1001:
			File install;
			try {
				install = new File(PathUtils.getDownloadDir() + "/" + clickedInfo.appPackName + clickedInfo.fileType);
			} catch (Exception e) {
				// A failure to build the path is rethrown unchecked, so the install is never
				// attempted with no file.
				throw new RuntimeException(e);
			}
			AppUtils.installApk(context, install);
			break;
		case 2:
			// While the download is still listed as running, the row is left showing progress.
			if (StoragePaths.stringList.contains(clickedInfo.appPackName)) {
				ToastUtil2.showShort(context, "已下载中");
				break;
			}
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.ratingBar.setVisibility(View.GONE);

			// 1.文件存在且>0 2.文件存在，==0 3.不存在 -->0
			boolean fileIsExist = false;
			long length = 0;
			File file;
			try {
				// This checks the file that the install below is given.
				file = new File(PathUtils.getDownloadDir() + "/" + clickedInfo.appPackName + clickedInfo.fileType);
				fileIsExist = file.exists();
				length = file.length();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Example: a file that exists but has 0 bytes resets the row to 0, offering the update
			// again.
			if (fileIsExist && length > 0) {
				clickedInfo.updateStatus = 1001;
			} else {
				clickedInfo.updateStatus = 0;
			}

			break;
		}
	}
}
