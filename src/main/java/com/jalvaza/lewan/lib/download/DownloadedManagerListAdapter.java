/*
 * Shows finished download records as list rows with name, size, version and an install or open
 * button, and handles taps and long presses on them. getView either builds a fresh holder or
 * rebinds a recycled one. It then calls loadIcon and bindData, and bindData attaches new listeners
 * each time. A tap on a finished but uninstalled item installs its package file from the download
 * directory, and a tap on an installed one launches it. A long press removes the record, its
 * database row and its package file, and items found to be stale during a tap are removed straight
 * from the shared mDataList.
 */
package com.jalvaza.lewan.lib.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.StatisticsUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载管理列表
 */

public class DownloadedManagerListAdapter extends BaseAdapter {

    /**
     * Holds the item picked by the latest tap or long press; each listener overwrites it before
     * use, so it carries nothing from one event to the next.
     */
    private AppResourceInfo selectedInfo = null;
    public int itemResourceId;
    public List<AppResourceInfo> mDataList;
    private Context context;
    private DownloadedManagerFragment fragment;
    /**
     * Optional; stays null until setClickInstallCallBack is called, and is only invoked after an
     * install is started from a finished download.
     */
    private InstallCallBack installCallBack;

    public DownloadedManagerListAdapter(Context context, DownloadedManagerFragment fragment, int itemResourceId, List<AppResourceInfo> dataList) {
        mDataList = new ArrayList<AppResourceInfo>();
        this.context = context;
        this.fragment = fragment;
        this.itemResourceId = itemResourceId;
        // Replaces the empty list made above, so the caller's list is kept by reference rather
        // than copied, and removals in dealClick change the caller's list too.
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractItemHolder holder;
        AppResourceInfo info = (AppResourceInfo) getItem(position);
        // A new row gets its holder from getHolder with the current item, while a recycled row
        // reuses the tagged holder and dealHolder points it at the new item and view; both paths
        // then run loadIcon and bindData.
        if (convertView == null) {
            LayoutInflater inflato = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflato.inflate(itemResourceId, null);
            holder = getHolder(context, convertView, info);
            convertView.setTag(holder);
        } else {
            holder = (AbstractItemHolder) convertView.getTag();
            dealHolder(holder, info, convertView);
        }

        loadIcon(info, holder);
        bindData(position, convertView, parent, info, holder);
        return convertView;
    }

    /**
     * dealHolder, loadIcon and bindData all cast the holder back to AppItemHolder, so an override
     * must still return one.
     */
    public DownloadItemView getHolder(Context context, View view, AppResourceInfo info) {
        return new AppItemHolder(context, view, info);
    }

    public void dealHolder(AbstractItemHolder itemHolder, AppResourceInfo info, View view) {
        AppItemHolder holder = (AppItemHolder) itemHolder;
        // Data and view are replaced before bindViews runs, so it sees the current item and view.
        holder.data = info;
        holder.view = view;
        holder.bindViews();
    }

    public void loadIcon(AppResourceInfo info, AbstractItemHolder itemHolder) {
        AppItemHolder holder = (AppItemHolder) itemHolder;
        ImageOptions options = ImageOptions.forType(2);
        ImageLoader.loadWithOptions(holder.iconImage, options, info.appIconUrl);
    }

    public void bindData(int position, View convertView, ViewGroup parent, AppResourceInfo info, AbstractItemHolder holder) {

        // Installation is checked on every bind, and the result is written into the item itself. A
        // stored CODE_COMPLETE therefore becomes 1002 once the package is on the device, and
        // nothing here moves it back.
        if (AppUtils.isAppInstalled(BSApplication.mContext, info.appPackName)) {// 已安装的应用设置成已安装状态
            info.appStatus = 1002;
        }
        AppItemHolder appItemHolder = (AppItemHolder) holder;
        appItemHolder.actionButton.setTag(info);
        // 设置控件
        appItemHolder.nameText.setText(info.appName);
        // FileMaxSize is passed as a string of bytes; see formatSize.
        String size = formatSize(String.valueOf(info.FileMaxSize));
        appItemHolder.sizeText.setText(size);
        if (info.currentVersionName != null) {
            appItemHolder.versionText.setText("版本：".concat(info.currentVersionName));
        }
        // Only three statuses restyle the button, so any other status keeps whatever drawable,
        // text and enabled state the recycled row had. Status 1003 shows the installing text and
        // disables the tap area.
        switch (info.appStatus) {
            case DownloadConstants.CODE_COMPLETE:
                appItemHolder.actionButton.setBackgroundResource(R.drawable.icon_anzhuang);
                appItemHolder.buttonText.setText(R.string.down_anzhuang);
                appItemHolder.downloadLayout.setEnabled(true);
                break;
            case 1002:
                appItemHolder.actionButton.setBackgroundResource(R.drawable.icon_dakai);
                appItemHolder.buttonText.setText(R.string.down_dakai);
                appItemHolder.downloadLayout.setEnabled(true);
                break;
            case 1003:
                appItemHolder.actionButton.setBackgroundResource(R.drawable.icon_anzhuang);
                appItemHolder.buttonText.setText(R.string.down_installing);
                appItemHolder.downloadLayout.setEnabled(false);
                break;
        }
        // Listeners are rebuilt on every bind so they capture the holder as it is now.
        setOnClickListener(appItemHolder);
    }

    /**
     * Parses the byte count and divides by 1024 twice, so "1572864" gives 1.5 and the result
     * "大小：1.5 MB", since the pattern ends with a literal space. A null or empty string yields
     * "大小：0MB", and a non-numeric one makes parseDouble throw NumberFormatException.
     */
    private String formatSize(String size) {
        double megabytes = 0;
        String formatted = "0";
        if (size != null && !size.equals("")) {
            megabytes = (Double.parseDouble(size) / 1024 / 1024);
            DecimalFormat decimalFormat = new DecimalFormat("###0.0 ");
            formatted = decimalFormat.format(megabytes);
        }
        return "大小：".concat(formatted).concat("MB");
    }

    /**
     * Taps go to downloadLayout and long presses to contentLayout, and both listeners capture the
     * same holder.
     */
    public void setOnClickListener(AppItemHolder appItemHolder) {
        DownloadedManagerListAdapter.ItemClickListener listener = new DownloadedManagerListAdapter.ItemClickListener(appItemHolder);
        appItemHolder.downloadLayout.setOnClickListener(listener);

        DownloadedManagerListAdapter.ItemLongClickListener itemLongClickListener = new DownloadedManagerListAdapter.ItemLongClickListener(appItemHolder);
        appItemHolder.contentLayout.setOnLongClickListener(itemLongClickListener);
    }

    public class ItemLongClickListener implements View.OnLongClickListener {

        AppItemHolder holder;

        public ItemLongClickListener(AppItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // Reads the item from holder.data, which dealHolder updates whenever the row is
            // reused.
            selectedInfo = (AppResourceInfo) holder.data;
            if (selectedInfo != null) {

                // Only the view with id rl_content acts. The long press is consumed either way by
                // returning true, so no ordinary click follows it.
                if (v.getId() == R.id.rl_content) {
                    // Removes the finished-list entry, the database row and the package file; the
                    // list is then reloaded through fragment.refresh rather than by editing
                    // mDataList.
                    deleteDownloadedApp(selectedInfo);
                    fragment.refresh();
                }
            }
            return true;
        }
    }


    public class ItemClickListener implements View.OnClickListener {

        AppItemHolder holder;

        public ItemClickListener(AppItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Takes the item from the tag bindData put on the btn view, not from holder.data. The
            // cast requires the clicked view's direct parent to be a RelativeLayout.
            RelativeLayout parent = (RelativeLayout) v.getParent();
            if (parent != null) {
                View view = parent.findViewById(R.id.btn);
                selectedInfo = (AppResourceInfo) view.getTag();
            } else {
                selectedInfo = null;
            }
            if (selectedInfo != null) {
                // Finished and installed items skip the checks. Any other status needs a network
                // (networkType -1 is reported as none) and mounted external storage, after which
                // dealClick is called but only acts on CODE_COMPLETE and 1002.
                if (v.getId() == R.id.down_layout || v.getId() == R.id.btn) {
                    if (selectedInfo.appStatus == DownloadConstants.CODE_COMPLETE || selectedInfo.appStatus == 1002) {//已下载和已安装的处理
                        dealClick(selectedInfo, holder);
                    } else {
                        if (AppUrlConfig.networkType == -1) {
                            ToastUtil2.showToast(context, "没有可用网络无法下载！");
                        } else if (!StoragePaths.isExternalStorageMounted()) {
                            ToastUtil2.showErrorToast(context, "SD卡不可用，请检查");
                        } else {
                            dealClick(selectedInfo, holder);
                        }
                    }
                }
            }
        }
    }

    public void dealClick(final AppResourceInfo info, AppItemHolder appItemHolder) {
        // Every call counts toward StatisticsUtil.aliveTimes, even when the status matches no case
        // below.
        StatisticsUtil.aliveTimes += 1;
        switch (info.appStatus) {
            case 1002://已经安装,打开
                // ApkFileUtil.isInstalled decides here, not the 1002 that bindData wrote; if it
                // reports the app missing, the local package is sent for install instead.
                if (ApkFileUtil.isInstalled(info)) {
                    try {
                        Intent intent = AppUtils.createLaunchIntent(BSApplication.mContext, info.appPackName, AppUtils.getLauncherActivityName(context, info.appPackName));
                        context.startActivity(intent);
                        // The play count and stat report run on the pool thread only after
                        // startActivity returned, so a launch that throws records nothing.
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                NavigateDbOperator.getInstance(context).increasePlayCount(NavigateDbOperator.getInstance(context).getDatabase(0), info.appPackName);
                                ApiEndpoints.StatApi.playGame(info.appPackName);
                            }
                        });
                    } catch (NullPointerException e) {
                        // A NullPointerException while building or starting the launch intent is
                        // taken as the game having been uninstalled. The record and package file
                        // are deleted and the row is dropped from the shared list.
                        e.printStackTrace();
                        ToastUtil2.showErrorToast(context, "游戏已卸载，自动删除记录!");
                        deleteDownloadedApp(info);
                        mDataList.remove(info);
                        notifyDataSetChanged();
                    }
                } else {//否则安装本地安装包
                    File f = null;
                    try {
                        String path = PathUtils.getDownloadDir();
                        // The path is the download dir, a separator, the package name, then
                        // fileType appended directly; any failure, including a missing file, is
                        // only printed.
                        f = new File(path + File.separator + info.appPackName + info.fileType);
                        ApkFileUtil.installApk(context, f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DownloadConstants.CODE_COMPLETE: {//已下载未安装，弹出安装框
                File f = null;
                try {
                    // Same path as the installed branch but built with a literal slash; a failure
                    // to get the download dir aborts the tap with a RuntimeException.
                    f = new File(PathUtils.getDownloadDir() + "/" + info.appPackName + info.fileType);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // An empty file is treated the same as a missing one.
                if (f.exists() && f.length() > 0) {

                    AppUtils.installApk(BSApplication.mContext, f);
                    // The callback fires right after the install request, not when installation
                    // finishes.
                    if (installCallBack != null) {
                        installCallBack.onInstall(info);
                    }
                } else {//下载记录存在，但下载文件被删除
                    // Only the database row is deleted here, unlike deleteDownloadedApp, which
                    // also clears the finished list and the file. Status 0 is set on the item
                    // after it has left the list.
                    AppResourceInfoDB.getInstance().deleteAppResourceInfo(info);
                    ToastUtil2.showToast(context, "文件不存在或已损坏，无法安装");
                    mDataList.remove(info);
                    notifyDataSetChanged();
                    info.setStatus(0);
                }
                break;
            }
        }

    }

    public void setClickInstallCallBack(InstallCallBack installCallBack) {
        this.installCallBack = installCallBack;
    }

    public interface InstallCallBack {
        void onInstall(AppResourceInfo info);
    }

    /**
     * Removes the item from the download manager's finished list and from the database, then
     * deletes the package file when a package name is set. The toast appears only if the file
     * existed and delete succeeded, and mDataList is left for the caller to update.
     */
    private void deleteDownloadedApp(AppResourceInfo resourceInfo) {
        //删除下载记录
        AppDownloadManager.getInstance().getFinishedList().remove(resourceInfo);
        AppResourceInfoDB.getInstance().deleteAppResourceInfo(resourceInfo);
        if (!TextUtils.isEmpty(resourceInfo.appPackName)) {
            final File file = ApkFileUtil.getApkFile(resourceInfo.appPackName, resourceInfo.fileType);
            if (file.exists()) {
                if (file.delete()) {
                    ToastUtil2.showToast(context, "安装包已删除");
                }
            }
        }

    }

}
