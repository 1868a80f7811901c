/*
 * Extracts a downloaded game data archive into the external storage root, then installs the apk
 * named after the archive. unzip connects a ZipExtractor listener to a progress dialog and to a
 * pool thread that copies the dialog progress into a notification once a second. Completion and
 * error handlers clear the job's tracking, dismiss the dialog and cancel the notification. The
 * dialog is shown only when silent install is off, and unzippingFiles blocks a second start of an
 * archive already running. deleteDownloadedResource removes an archive together with its
 * finished-download records.
 */
package com.jalvaza.lewan.lib.common.unzip;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.DecompressionDialog;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <strong>解压缩</strong> 开启静默安装设置时，不显示解压对话框，在后台解压。
 * 
 */
public class UnzipManager {
	private static UnzipManager instance;
	private NotificationManager notificationManager;//通知管理器
	private final String tag = UnzipManager.class.getSimpleName();
	private final int maxProgress = 100;
	/**
	 * One flag for the whole manager. onTotalSize sets it true and onError sets it false, which
	 * stops the polling loop of any running extraction.
	 */
	private boolean unzipping = true;
	/**
	 * Archives currently extracting: unzip checks this list to refuse a second start, and
	 * onComplete and onError remove entries from it.
	 */
	private ArrayList<File> unzippingFiles = new ArrayList<File>();
	private ArrayList<DecompressionDialog> unzipDialogs = new ArrayList<DecompressionDialog>();
	private final String dataDir;

	private UnzipManager() {
		// dataDir is both the extraction target and the folder where the resulting apk is looked
		// up.
		dataDir = Environment.getExternalStorageDirectory().toString();
	}
	/**
	 * 获取解压管理器
	 * @return 
	 */
	public static UnzipManager getInstance() {
		if (instance == null) {
			instance = new UnzipManager();
		}
		return instance;
	}
	/**
	 * 解压数据包，完成后安装对应的apk。
	 * @param context
	 * @param zipFile
	 */
	public void unzip(final Context context, final File zipFile) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final String zipPath = zipFile.getPath();
		// The base name is the text between the last '/' and the last '.', so /sdcard/game/abc.zip
		// gives abc. The path must contain a '.' after its last '/', or substring throws.
		final String fileBaseName = zipPath.substring(
				zipPath.lastIndexOf("/") + 1, zipPath.lastIndexOf("."));
		// Silent install counts as on when the setting has never been saved.
		boolean isSilentInstall = (Boolean) SharedPrefsUtil.getValue(context,
				"setting", "is_silent_install", true);

		// A duplicate request finishes the calling activity and only shows a toast. Context is
		// cast to Activity here and in every handler, so callers must pass an Activity.
		if (unzippingFiles.contains(zipFile)) {
			((Activity) context).finish();
			ToastUtil2.showToast(context, R.string.unzip_unziping);//正在解压
		} else {

			final DecompressionDialog dialog = new DecompressionDialog(context,
					R.style.MyDialog);
			ZipExtractor extractor = new ZipExtractor(context,
					zipFile.getAbsolutePath(), dataDir,
					new ZipExtractor.ExtractListener() {

						@Override
						public void onTotalSize(long totalSize) {
							// For a zero or negative size, the dialog max stays as it was, and the
							// polling loop below divides by that max.
							if (totalSize > 0) {
								dialog.setProgressMax(totalSize);
							}
							final Notification notification = new Notification();
							unzipping = true;
							notification.icon = R.drawable.app_icon_middle;
							notification.tickerText = "正在解压游戏数据包";
							notification.when = System.currentTimeMillis();
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							ThreadPoolManager.getInstance().execute(new Runnable() {

								@Override
								public void run() {
									// Polls once a second: 30 MB done of 120 MB gives
									// (int)(100*30/120) = 25%. The loop ends when the current size
									// reaches the max or unzipping turns false. It then removes
									// the notification, whose id is the hash of the archive's file
									// name.
									while (unzipping) {
										float cSize = dialog.getCurrentSize();
										float totalSize = dialog.getMax();
										int progress = (int) (100 * cSize / totalSize);
										if (cSize >= totalSize) {
											break;
										}
										// The remote views and a tap intent to
										// Game_DownLoadActivity are rebuilt on every pass before
										// the measured percentage is written into them.
										RemoteViews remoteViews = new RemoteViews(
												context.getPackageName(),
												R.layout.unzip_notifycation_layout);
										remoteViews.setTextViewText(
												R.id.txt_notify_tips, "正在解压游戏数据包");
										remoteViews.setTextViewText(
												R.id.txt_notify_progress, 0 + "%");
										remoteViews.setProgressBar(
												R.id.pb_unzip,
												maxProgress, 0, false);
										notification.contentView = remoteViews;
										Intent intent = new Intent(context,
												Game_DownLoadActivity.class);
										notification.contentIntent = PendingIntent
												.getActivity(context, 1, intent,
														PendingIntent.FLAG_UPDATE_CURRENT);

										remoteViews = notification.contentView;
										remoteViews.setTextViewText(
												R.id.txt_notify_progress,
												progress + "%");
										remoteViews.setProgressBar(R.id.pb_unzip,
												maxProgress, progress, false);
										// 更新进度
										notificationManager.notify(
												zipFile.getName().hashCode(),
												notification);
										SystemClock.sleep(1000);
									}
									notificationManager.cancel(zipFile.getName().hashCode());
								}
							});
						}

						@Override
						public void onProgress(long progress) {
							// Only positive values reach the dialog, which is where the polling
							// thread reads progress from.
							if (progress > 0) {
								dialog.setCurrProgress(progress);
							}
						}

						@Override
						public void onComplete(long totalSize) {
							// Tracking is cleared so the same archive can be unzipped again. The
							// apk expected is dataDir/base.apk, so abc.zip installs abc.apk in the
							// external storage root.
							unzippingFiles.remove(zipFile);
							unzipDialogs.remove(dialog);
							dialog.dismiss();
							File file = new File(dataDir + File.separator
									+ fileBaseName + ".apk");
							AppUtils.installApk(context, file);
							((Activity) context).finish();
							notificationManager.cancel(zipFile.getName().hashCode());
						}

						@Override
						public void onError(int errorCode, long compressTotal,
								long writeTotal) {
							unzippingFiles.remove(zipFile);
							unzipDialogs.remove(dialog);
							dialog.dismiss();
							int detail;
							// Error codes map to message resources. STATUS_PARTIAL and unknown
							// codes share unzip_error, and ERROR_IO uses the unknown-error text.
							switch (errorCode) {
							case ZipExtractor.ERROR_NO_SPACE:
								detail = R.string.unzip_no_enough_space;//no_enough_space
								break;
							case ZipExtractor.STATUS_PARTIAL:
								detail = R.string.unzip_error;//unzip_error
								break;
							case ZipExtractor.ERROR_ZIP_FORMAT:
								detail = R.string.unzip_invalid_file;//invalid_file
								break;
							case ZipExtractor.ERROR_FILE_NOT_FOUND:
								detail = R.string.unzip_file_no_found ;//file_no_found
								break;
							case ZipExtractor.ERROR_IO:
								detail = R.string.unzip_unknow_error;//unknow_error
								break;
							default:
								detail = R.string.unzip_error;//unzip_error
								break;
							}
							((Activity) context).finish();
							// The broadcast carries the message resource id, not text, under
							// extra_object. Clearing unzipping afterwards makes the polling thread
							// exit.
							Intent intent = new Intent("com.lectek.action.unzip");
							intent.putExtra("extra_object", detail);
							context.sendBroadcast(intent);
							notificationManager.cancel(zipFile.getName().hashCode());
							unzipping = false;
							LogUtil.e(tag, "zip failed --- > " + zipPath + " "
									+ zipFile.length() + " " + fileBaseName + " ");
							LogUtil.e(tag, "zip failed --- > " + errorCode + " "
									+ zipPath + " " + zipFile.length()
									+ " " + fileBaseName + " " + compressTotal + " "
									+ writeTotal);
						}
					});

			// With silent install the caller is finished at once while extraction still runs in
			// the background; a failed dialog.show is only logged.
			if (!isSilentInstall) {
				try {
					dialog.show();
				} catch (Exception e) {
					LogUtil.e(tag, "dialog can't show");
					e.printStackTrace();
				}
			} else {
				((Activity) context).finish();
			}
			extractor.extractInBackground();
			unzippingFiles.add(zipFile);
			unzipDialogs.add(dialog);
		}
	}

	/**
	 * Deletes the archive, ignoring failures. It then removes each finished download whose package
	 * name appears anywhere in the archive file name, both from the in-memory finished list and
	 * from the database. Matches are gathered first so the finished list is not changed while it
	 * is being iterated, and any exception in this part is discarded.
	 */
	public static void deleteDownloadedResource(Context context, File zipFile) {
		try {
			if (zipFile.exists()) {
				zipFile.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			List<AppResourceInfo> delAppResourceList = new ArrayList<AppResourceInfo>();
			for (AppResourceInfo appResourceInfo : AppDownloadManager.getInstance().getFinishedList()) {
				LogUtil.e("ZipUtil", "Downloaded resource --- > " + appResourceInfo.appPackName);
				if (zipFile.getName().contains(appResourceInfo.appPackName)) {
					delAppResourceList.add(appResourceInfo);
				}
			}
			for (AppResourceInfo appResourceInfo : delAppResourceList) {
				AppDownloadManager.getInstance().getFinishedList().remove(appResourceInfo);
				AppResourceInfoDB.getInstance().deleteAppResourceInfo(appResourceInfo);
			}
		} catch (Exception e) {
		}
	}
}
