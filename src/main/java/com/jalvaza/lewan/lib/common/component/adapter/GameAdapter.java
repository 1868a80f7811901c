/*
 * Binds a list of game entries to list rows and keeps each row's download control in step with
 * install state, download records and files on disk. getView fills a reused ViewHolder and draws a
 * time label through bindTimeLabel. It then picks the row's button state: open or update through
 * bindDownloadButton, install, open file, pause, resume, waiting, coming soon, play, or remove
 * from collection. Clicks that start a download go through confirmAndDownload to downloadGame.
 * Each download control carries its package name as a tag: StateReceiver rebinds the whole list on
 * some status broadcasts, while DownloadReceiver passes local broadcasts to a Handler whose
 * handleDownloadMessage edits the matching row in place. The owner pairs unRegisterReceiver with
 * construction, and unRegisterDownloadReceiver with registerDownloadReceiver.
 */
package com.jalvaza.lewan.lib.common.component.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.request.UpdateUserInfoTask;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.GoogleServiceChecker;
import com.jalvaza.lewan.lib.common.util.NetworkUtil;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CircleProgressDownLoad;
import com.jalvaza.lewan.lib.common.view.InScrollListView;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.share.ShareParams;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class GameAdapter extends BaseAdapter {


    /**
     * 默认条目
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * 新版条目
     */
    public static final int TYPE_NEW_ITEM = 1;

    private LayoutInflater inflater;

    /**
     * The constructors keep the caller's list object itself, so getCount, getView and
     * bindTimeLabel all read the caller's current contents; call notifyDataSetChanged after
     * changing it.
     */
    private LinkedList<GameListItemInfo> items;

    /**
     * When false, bindTimeLabel returns at once and never touches the time label.
     */
    private boolean showTimeLabel;

    /**
     * Today's date as yyyy-MM-dd, computed once in init and compared with item dates so a row
     * dated today gets the today text instead of a date.
     */
    private String today;
    /**
     * Chooses the row layout in getView; init sets TYPE_DEFAULT and only the five-argument
     * constructor replaces it, after init has run.
     */
    private int layoutMode;
    /**
     * List kind code read across the adapter: 6 and 8 show player counts, 8 adds rank images to
     * the first three rows, 15 and 16 switch bindTimeLabel to millisecond timestamps, 25 and 26
     * change header texts, and downloadGame maps several values to a download source and passes
     * the value to the share parameters as the platform.
     */
    private int type;


    protected static final String TAG = "GameAdapter";

    /**
     * Pixel sizes set in init and read only by exceedsLine: the icon width, the width of one name
     * character, the width of one date character when there is no name, and the width kept free to
     * the right of the name.
     */
    private int iconSize;
    private int textGap;
    private int textMargin;
    private int reservedWidth;
    /**
     * When true, getView hides the download and play controls and shows the remove-from-collection
     * control; it is changed through setCancelColl.
     */
    private boolean cancelColl;

    private CancelCollListener cancelCollListener;

    /**
     * Row context used for dialogs, starting activities and colors; BSApplication.mContext is used
     * instead for receivers, sizes and most string lookups.
     */
    private Context context;

    /**
     * Either a PullToRefreshListView or an InScrollListView when passed to the third constructor;
     * handleDownloadMessage searches it for rows by tag and does nothing for any other value,
     * including the null left by the other two constructors.
     */
    private Object listView;

    public GameAdapter(Context context, LinkedList<GameListItemInfo> items,
                       int type, boolean showTimeLabel) {
        // init runs first, so the fields assigned after it override the defaults it sets.
        init(context);
        this.items = items;
        this.type = type;
        this.showTimeLabel = showTimeLabel;
    }

    public GameAdapter(Context context, LinkedList<GameListItemInfo> items,
                       int type, boolean showTimeLabel, int layoutMode) {
        init(context);
        this.items = items;
        this.type = type;
        this.showTimeLabel = showTimeLabel;
        // Overrides the TYPE_DEFAULT that init has just written.
        this.layoutMode = layoutMode;
    }

    public GameAdapter(Context context, LinkedList<GameListItemInfo> items,
                       int type, boolean showTimeLabel, Object listView) {
        init(context);
        this.items = items;
        this.type = type;
        this.showTimeLabel = showTimeLabel;
        this.listView = listView;
    }

    /**
     * Shared setup for all three constructors. It registers a new StateReceiver on the application
     * context, so every adapter instance holds its own registration until unRegisterReceiver is
     * called. It then caches today's date and the dp-based sizes in pixels; on a screen where
     * dip2px gives 3 pixels per dp, iconSize is about 204 and reservedWidth about 528.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.stateReceiver = new StateReceiver();
        IntentFilter filter = new IntentFilter(
                "com.lectek.action.downloadStateChange");
        BSApplication.mContext.registerReceiver(this.stateReceiver, filter);
        this.today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date());
        this.layoutMode = TYPE_DEFAULT;
        this.iconSize = DensityUtil.dip2px(BSApplication.mContext, 68F);
        this.textGap = DensityUtil.dip2px(BSApplication.mContext, 12F);// 1个字占的像素大小
        this.textMargin = DensityUtil.dip2px(BSApplication.mContext, 16F);
        this.reservedWidth = DensityUtil.dip2px(BSApplication.mContext, 176F);// 保留宽度（名称右侧间隔+时间戳占宽）
        cancelColl = false;
    }

    /**
     * Switches every row between collection-removal mode and normal mode; notifyDataSetChanged
     * rebinds the visible rows so the switch shows at once.
     */
    public void setCancelColl(boolean cancelColl) {
        this.cancelColl = cancelColl;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the live list on every call, so the count follows additions or removals made by
        // the caller.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular game.
        return position;
    }

    /**
     * Binds one row in a fixed order: build or reuse the holder, tag the controls, draw the time
     * label, rating, player count, border, rank and texts, then pick the download control state,
     * and last set collect, play and download visibility. That last block has to stay last because
     * it can hide downloadRoot after the state branches have prepared it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameListItemInfo item = items.get(position);
        final ViewHolder holder;
        // A new row looks up each child once and stores them in a ViewHolder kept as the view's
        // tag, so later binds of the same view skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            if (layoutMode == TYPE_DEFAULT) {
                convertView = inflater.inflate(
                        R.layout.game_boutique_crack_item, parent, false);
                holder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.small_ratingbar);
            } else if (layoutMode == TYPE_NEW_ITEM) {
                convertView = inflater.inflate(R.layout.item_game_list_new,
                        parent, false);
            }
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_game_icon);
            holder.iconBorder = (ImageView) convertView.findViewById(R.id.iv_game_icon_border);
            holder.rank = (ImageView) convertView.findViewById(R.id.iv_rank);
            holder.name = (TextView) convertView.findViewById(R.id.tv_game_name);
            holder.category = (TextView) convertView.findViewById(R.id.leibie);
            holder.size = (TextView) convertView.findViewById(R.id.daxiao);
            holder.players = (TextView) convertView
                    .findViewById(R.id.tv_players_num);
            holder.rebateIcon = (ImageView) convertView
                    .findViewById(R.id.iv_shenqingfanli);
            holder.downloadButton = (ImageView) convertView
                    .findViewById(R.id.btn_xiazai);
            holder.downloadText = (TextView) convertView
                    .findViewById(R.id.tv_xiazai);
            holder.progress = (CircleProgressDownLoad) convertView
                    .findViewById(R.id.pb_xiazai);
            holder.downloadRoot = (LinearLayout) convertView
                    .findViewById(R.id.xiazai_root);
            holder.collectRoot = (LinearLayout) convertView.findViewById(R.id.collect_root);
            holder.summary = (TextView) convertView.findViewById(R.id.txt_summary);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.timeLabel = convertView.findViewById(R.id.rl_time_label);
            holder.serviceArea = (TextView) convertView.findViewById(R.id.tv_service_area_game_boutique_crack_item);
            holder.playButton = (TextView) convertView.findViewById(R.id.gameAdapterPlay);
            convertView.setTag(holder);
        } else {
            // A reused row still shows the previous row's download state, so the control is reset
            // to an enabled download label and icon with no click listener before the branches
            // below decide again; branches that leave a part alone rely on this reset.
            holder = (ViewHolder) convertView.getTag();
            holder.downloadRoot.setClickable(true);
            holder.downloadRoot.setEnabled(true);
            holder.downloadRoot.setOnClickListener(null);
            holder.downloadText.setText("下载");
            holder.downloadButton
                    .setBackgroundResource(R.drawable.icon_xiazai);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
        }
        // pkg is the key for the installed check, the download record lookup, the file name on
        // disk and the tag that broadcasts use to find this row.
        String pkg = item.getPackage_name();
        holder.downloadRoot.setTag(pkg);// 下载广播通过包名找到对应的下载按钮
        // 收藏布局的tag存放条目数据，点击取消收藏时读取
        holder.collectRoot.setTag(item);
        String server_name = item.getServer_name();
        String name = item.getName();
        Log.i(TAG, "game infos --- > " + item.getPackage_name() + " " + item.getVersion_code());
        boolean isThisServiceArea = !TextUtils.isEmpty(server_name);
        boolean isCard = item.getIs_card() == 1;
        // noDownUrl is read only in the final visibility block, where an empty download URL turns
        // the row into a disabled coming-soon button.
        boolean noDownUrl = TextUtils.isEmpty(item.getDown_url());

        // 设置所有时间标签(列表左侧的时间)
        bindTimeLabel(holder, item, position);

        // The rating bar exists only in the default layout, so it stays null for TYPE_NEW_ITEM
        // rows. The star value is divided by ten: "45" becomes 4.5. Non-numeric text gives 0.
        if (item.getStar() != null && holder.ratingBar != null) {
            try {
                holder.ratingBar.setRating(Float.valueOf(item.getStar()) / 10);
            } catch (NumberFormatException e) {
                holder.ratingBar.setRating(0);
            }
        }

        // Only list types 6 and 8 write the player count, and only when the item has a non-empty
        // count; getFormatPlayersNum formats it.
        if (type == 6 || type == 8) {
            if (!TextUtils.isEmpty(item.getPlayers())) {
                holder.players.setText(getFormatPlayersNum(BSApplication.mContext,
                        item.getPlayers()));
            }
        }

        String service_num = item.getService_number();
        // The rebate icon is hidden on every bind.
        holder.rebateIcon.setVisibility(View.GONE);

        // Label values 4, 8, 1 and 2 each put a different border drawable over the icon; any other
        // value hides the border, which also clears one left by a reused row.
        switch (item.getLabel()) {
            case 4:
                holder.iconBorder.setImageResource(R.drawable.game_pic_refined);
                holder.iconBorder.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.iconBorder.setImageResource(R.drawable.game_pic_recommend);
                holder.iconBorder.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.iconBorder.setImageResource(R.drawable.game_pic_willplay);
                holder.iconBorder.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.iconBorder.setImageResource(R.drawable.game_pic_new);
                holder.iconBorder.setVisibility(View.VISIBLE);
                break;
            default:
                holder.iconBorder.setVisibility(View.GONE);
                break;
        }

        // Under type 8 the first three positions get numbered rank images and later rows hide the
        // view; other types always hide it, so no reused row keeps an old image.
        if (type == 8) {
            switch (position) {
                case 0:
                    holder.rank.setVisibility(View.VISIBLE);
                    holder.rank.setImageResource(R.drawable.pic_lw_paiming_n1);
                    break;
                case 1:
                    holder.rank.setVisibility(View.VISIBLE);
                    holder.rank.setImageResource(R.drawable.pic_lw_paiming_n2);
                    break;
                case 2:
                    holder.rank.setVisibility(View.VISIBLE);
                    holder.rank.setImageResource(R.drawable.pic_lw_paiming_n3);
                    break;
                default:
                    holder.rank.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.rank.setVisibility(View.GONE);
        }

        holder.name.setText(name);
        holder.category.setText(item.getCategory());
        // This size text can be replaced further down by the play count when the row is a playable
        // H5 game.
        holder.size.setText(AppUtils.formatSizeMb(item.getFilesize()));
        ImageLoader.loadWithOptions(holder.icon, ImageOptions.forType(12),
                item.getIconurl());
        // A null or empty description falls back to the no-summary string.
        if (TextUtils.isEmpty(item.getDescription())) {
            holder.summary.setText(R.string.str_game_no_summary);
        } else {
            holder.summary.setText(item.getDescription());
        }
        // In collection-removal mode no download state is worked out; the click listener reads the
        // item from the collect view's tag, which is set again on every bind.
        if (cancelColl) {
            holder.downloadRoot.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            holder.collectRoot.setVisibility(View.VISIBLE);
            holder.collectRoot.setOnClickListener(new View.OnClickListener() {//取消收藏
                @Override
                public void onClick(View v) {
                    if (cancelCollListener != null) {
                        Object tag = v.getTag();
                        if (tag instanceof GameListItemInfo) {
                            GameListItemInfo tagInfo = (GameListItemInfo) tag;
                            cancelCollListener.onCancelCollect(tagInfo);
                        }
                    }
                }
            });
        } else {
            // An installed package gets an open or update button, with AppUtils.isUpdateAvailable
            // comparing the installed app against the item to decide which.
            if (AppUtils.isAppInstalled(BSApplication.mContext, pkg)) {
                boolean installedAppNeedUpdate = AppUtils.isUpdateAvailable(context,pkg,item);
                bindDownloadButton(holder, item, installedAppNeedUpdate);
            } else {
                // For a package that is not installed, the download record found by package name
                // decides between the file-on-disk branch and the record-status branches.
                final AppResourceInfo resource = AppDownloadManager
                        .getInstance().findDownloadingByPackage(pkg);
                if (resource == null) {
                    // 数据库中无下载状态，检查是否已经下载文件(可能已经下过但是版本有更新)
                    try {
                        // The expected file is the download directory plus package name and file
                        // type, so package a.b.c with type apk gives a path ending in a.b.c.apk.
                        final File file = new File(PathUtils.getDownloadDir()
                                + File.separator + pkg + "."
                                + item.getFile_type());
                        // With no file on disk, a click starts a download through
                        // confirmAndDownload and the button keeps the download look set earlier.
                        if (!file.exists()) {
                            holder.downloadRoot.setOnClickListener(new View.OnClickListener() {


                                @Override
                                public void onClick(View v) {
                                    confirmAndDownload(
                                            item, holder);
                                }

                            });
                        }
                        // 当安装文件是.apk，.wpk时，要校验文件完整性
                        else if (TextUtils.equals("." + item.getFile_type(),
                                ".apk")
                                || TextUtils.equals("." + item.getFile_type(),
                                ".wpk")) {
                            // isInstallableApk parses only .apk files, so a .wpk file passes
                            // without being read. A passing file shows the install icon: when
                            // StoragePaths.idSet holds the package name's hashCode the row is
                            // disabled with the installing label, otherwise a click hands the file
                            // to AppUtils.installApk.
                            if (isInstallableApk(file, pkg)) {
                                holder.downloadButton
                                        .setBackgroundResource(R.drawable.icon_anzhuang);
                                if (StoragePaths.idSet
                                        .contains(item.getPackage_name()
                                                .hashCode())) {
                                    holder.downloadText
                                            .setText(R.string.down_installing);
                                    holder.progress
                                            .setVisibility(View.GONE);
                                    holder.downloadRoot
                                            .setEnabled(false);
                                } else {
                                    holder.downloadRoot
                                            .setEnabled(true);
                                    holder.downloadText
                                            .setText(R.string.down_anzhuang);
                                    holder.progress
                                            .setVisibility(View.GONE);
                                    holder.downloadRoot
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    AppUtils
                                                            .installApk(
                                                                    BSApplication.mContext,
                                                                    file);
                                                }
                                            });
                                }
                            } else {
                                // 安装包校验失败删除源文件
                                file.delete();
                                // The failed file has just been deleted, so the row goes back to a
                                // plain download button whose click starts a fresh download.
                                holder.downloadRoot.setClickable(true);
                                holder.downloadText.setText("下载");
                                holder.downloadButton.setBackgroundResource(R.drawable.icon_xiazai);
                                holder.downloadButton.setVisibility(View.VISIBLE);
                                holder.progress.setVisibility(View.GONE);

                                holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        holder.progress
                                                .setShowStopOrContinue(true);
                                        confirmAndDownload(
                                                item, holder);
                                    }
                                });
                            }
                        } else {// 查看包(或者类似格式的安装包打开动作)
                            // Any other file type is opened rather than installed: the row shows
                            // the open icon and label and a click passes the file to
                            // ApkFileUtil.openFile.
                            holder.downloadRoot.setVisibility(View.VISIBLE);
                            holder.downloadButton
                                    .setBackgroundResource(R.drawable.icon_dakai);
                            holder.progress.setVisibility(View.GONE);
                            holder.downloadRoot.setEnabled(true);
                            holder.downloadText
                                    .setText("打开");
                            holder.downloadRoot
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ApkFileUtil
                                                    .openFile(context,
                                                            file);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // An exception while checking the file is only printed, so the row keeps
                        // whatever state was set before it was thrown.
                        e.printStackTrace();
                    }
                } else {
                    // 数据库中有下载状态;
                    final int appStatus = resource.appStatus;
                    // The record's values are copied into finals at bind time, so the listeners
                    // created below work with the size and id from this bind, not with later
                    // updates to the record.
                    final long downloadedSize = resource.currentDownloadSize;
                    final long fileMaxSize = resource.FileMaxSize;
                    final long appDownId = resource.appDownId;
                    // 中断中的任务
                    if (appStatus == DownloadConstants.STATUS_PAUSED) {
                        // A paused record shows the progress ring with the continue mark and the
                        // paused label. A click resumes the task by id, sets the record to
                        // STATUS_PENDING both in memory and in AppResourceInfoDB, and rebinds the
                        // list; on a mobile network a LeWanDialog asks first and cancel leaves the
                        // task paused.
                        holder.downloadRoot.setEnabled(true);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.progress.setShowStopOrContinue(true);
                        holder.downloadText.setText(R.string.down_pause);
                        holder.downloadRoot
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (NetworkUtil
                                                .isMobileNetwork(context)) {
                                            LeWanDialog dialog = new LeWanDialog(
                                                    context);
                                            dialog.setContent(
                                                    R.string.dialog_content_download);
                                            dialog.setTitle(
                                                    R.string.dialog_download);
                                            dialog.setButtons(R.string.confirm,
                                                    new DialogHelper.ClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                View v) {
                                                            holder.progress
                                                                    .setShowStopOrContinue(false);
                                                            holder.downloadText
                                                                    .setText(R.string.down_wait);
                                                            resource.appStatus = DownloadConstants.STATUS_PENDING;
                                                            // 由暂停状态重新下载
                                                            AppDownloadManager
                                                                    .getInstance()
                                                                    .resumeTask(
                                                                            appDownId);
                                                            AppResourceInfoDB
                                                                    .getInstance()
                                                                    .updateAppResourceInfo(
                                                                            resource);
                                                            holder.progress
                                                                    .postInvalidate();
                                                            notifyDataSetChanged();
                                                        }
                                                    }, R.string.cancel, null);
                                            dialog.show();
                                        } else {
                                            holder.progress
                                                    .setShowStopOrContinue(false);
                                            holder.downloadText
                                                    .setText(R.string.down_wait);
                                            // 由暂停状态重新下载
                                            AppDownloadManager.getInstance()
                                                    .resumeTask(appDownId);
                                            resource.appStatus = DownloadConstants.STATUS_PENDING;
                                            AppResourceInfoDB.getInstance()
                                                    .updateAppResourceInfo(
                                                            resource);
                                            holder.progress.postInvalidate();
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                        // postInvalidate schedules a redraw of the ring with the values set above.
                        holder.progress.postInvalidate();
                    } else if (appStatus == DownloadConstants.CODE_COMPLETE) {
                        // 下载完成的任务
                        try {
                            // A completed record is handled like the no-record branch, with two
                            // differences: clicking when the file is missing also sets the
                            // stop-or-continue mark before downloading, and an installable file
                            // makes the download icon visible again explicitly.
                            final File file = new File(PathUtils.getDownloadDir()
                                    + File.separator + pkg + "."
                                    + item.getFile_type());
                            if (!file.exists()) {
                                holder.downloadRoot
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {
                                                holder.progress
                                                        .setShowStopOrContinue(true);
                                                confirmAndDownload(
                                                        item,
                                                        holder);
                                            }

                                        });
                            }
                            // 当安装文件是.apk，.wpk时，要校验文件完整性
                            else if (TextUtils.equals(
                                    "." + item.getFile_type(),
                                    ".apk")
                                    || TextUtils.equals(
                                    "." + item.getFile_type(),
                                    ".wpk")) {
                                if (isInstallableApk(file, pkg)) {
                                    holder.downloadButton
                                            .setVisibility(View.VISIBLE);
                                    holder.downloadButton
                                            .setBackgroundResource(R.drawable.icon_anzhuang);
                                    if (StoragePaths.idSet
                                            .contains(item.getPackage_name()
                                                    .hashCode())) {
                                        holder.downloadText
                                                .setText(R.string.down_installing);
                                        holder.progress
                                                .setVisibility(View.GONE);
                                        holder.downloadRoot
                                                .setEnabled(false);
                                    } else {
                                        holder.downloadRoot
                                                .setEnabled(true);
                                        holder.downloadText
                                                .setText(R.string.down_anzhuang);
                                        holder.progress
                                                .setVisibility(View.GONE);
                                        holder.downloadRoot
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        AppUtils.installApk(
                                                                BSApplication.mContext,
                                                                file);
                                                    }
                                                });
                                    }
                                } else {
                                    // 安装包校验失败删除源文件
                                    file.delete();
                                    holder.downloadRoot.setClickable(true);
                                    holder.downloadText.setText("下载");
                                    holder.downloadButton.setBackgroundResource(R.drawable.icon_xiazai);
                                    holder.downloadButton.setVisibility(View.VISIBLE);
                                    holder.progress.setVisibility(View.GONE);
                                    holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmAndDownload(
                                                    item, holder);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (appStatus == DownloadConstants.STATUS_PENDING
                            || appStatus == DownloadConstants.STATUS_STARTED) {
                        // 正在排队或者下载中的任务
                        holder.downloadRoot.setEnabled(true);
                        holder.downloadButton
                                .setBackgroundResource(R.drawable.icon_xiazaizhong);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.VISIBLE);
                        if (DownloadConstants.STATUS_PENDING == appStatus) {
                            holder.downloadText
                                    .setText(R.string.down_wait);
                        } else {
                            // 百分比
                            String msg = BSApplication.mContext
                                    .getResources()
                                    .getString(
                                            R.string.down_downloading_progress);

                            // The ratio is scaled and cut to an int, so 0.999 shows as 99, not
                            // 100.
                            int percent = (int) (downloadedSize * 1.0 / fileMaxSize * 100);
                            String format = String.format(msg, percent
                                    + "%");
                            holder.downloadText.setText(format);
                        }
                        holder.progress.setShowStopOrContinue(false);
                        holder.progress.setProgress((float) (downloadedSize
                                * 1.0 / fileMaxSize));

                        // A click pauses by package name, marks the record STATUS_PAUSED in memory
                        // and in the database, and rebinds the list so the paused branch takes
                        // over; the ring keeps the ratio captured at bind time.
                        holder.downloadRoot
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        holder.progress
                                                .setShowStopOrContinue(true);
                                        holder.downloadText
                                                .setText(R.string.down_pause);
                                        holder.progress
                                                .setProgress((float) (downloadedSize
                                                        * 1.0 / fileMaxSize));
                                        AppDownloadManager.getInstance()
                                                .pauseTask(pkg);
                                        resource.appStatus = DownloadConstants.STATUS_PAUSED;
                                        AppResourceInfoDB.getInstance(context)
                                                .updateAppResourceInfo(
                                                        resource);
                                        holder.progress.postInvalidate();
                                        notifyDataSetChanged();
                                    }

                                });
                        holder.progress.postInvalidate();
                    }
                }
            }
        }
        // This block runs after the state branches and can override them: H5 games and rows
        // without a download URL or package name show the play button and hide downloadRoot,
        // whatever state was prepared above.
        if (!cancelColl) {
            holder.collectRoot.setVisibility(View.GONE);
            // For an H5 game, an empty H5 URL gives a disabled grey coming-soon button; otherwise
            // the button is enabled in blue, the size text becomes the play count, and a click
            // opens the web game activity.
            if (1 == item.getIs_h5()) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.downloadRoot.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getH5_url())) {//敬请期待
                    holder.playButton.setText("敬请期待");
                    holder.playButton.setEnabled(false);
                    holder.playButton.setTextColor(context.getResources().getColor(R.color.color_989898));
                    holder.playButton.setBackgroundResource(R.drawable.bg_bnt_cloud_game_enable);
                } else {//开始玩
                    holder.playButton.setText("开始玩");
                    holder.playButton.setEnabled(true);
                    holder.playButton.setTextColor(context.getResources().getColor(R.color.color_249dec));
                    holder.playButton.setBackgroundResource(R.drawable.app_blue_shape);
                    holder.size.setText(item.getPlay_num() + "人在玩");
                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The activity class is looked up by name at click time, with
                                // direction, H5 URL and game id passed as extras; if the class
                                // cannot be found the exception is printed and nothing opens.
                                Class<?> aClass = Class.forName("com.meldario.cloud.activitys.WebGameActivity");
                                Intent intent = new Intent(context, aClass);
                                intent.putExtra("cloud_game_play_direction", item.getDirection());
                                intent.putExtra("cloud_game_play_h5_url", item.getH5_url());
                                intent.putExtra("cloud_game_play_game_id", item.getId());
                                context.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if (noDownUrl || TextUtils.isEmpty(pkg)) {
                // A non-H5 row with no download URL or no package name gets the same disabled
                // coming-soon button and loses the download control.
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton.setText("敬请期待");
                holder.playButton.setEnabled(false);
                holder.playButton.setTextColor(context.getResources().getColor(R.color.color_989898));
                holder.playButton.setBackgroundResource(R.drawable.bg_bnt_cloud_game_enable);
                holder.downloadRoot.setVisibility(View.GONE);
            } else {
                // Only a non-H5 row with both a download URL and a package name shows the download
                // control prepared above.
                holder.playButton.setVisibility(View.GONE);
                holder.downloadRoot.setVisibility(View.VISIBLE);
            }
        } else {
            // In collection-removal mode the collect control stays shown, and the play and
            // download controls stay hidden from the earlier branch.
            holder.collectRoot.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Sets up the row for an installed package: the update icon and label when isUpdate is true,
     * otherwise the open icon and label, with the ring hidden. The click handler checks the disk
     * and the install state again when clicked, so a file downloaded after binding is still taken
     * into account.
     */
    private void bindDownloadButton(ViewHolder holder, final GameListItemInfo item, final boolean isUpdate) {
        holder.downloadRoot.setVisibility(View.VISIBLE);
        holder.downloadButton.setBackgroundResource(isUpdate ? R.drawable.icon_update : R.drawable.icon_dakai);
        holder.progress.setVisibility(View.GONE);
        holder.downloadRoot.setEnabled(true);
        holder.downloadText.setText(isUpdate ? "更新" : "打开");

        holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an update, a local file is installed only if it parses and has the same
                // package name and a versionCode not below the item's: a file with versionCode 12
                // against item version 15 downloads again, and against 12 it installs. A missing,
                // unreadable or mismatched file, or a version text that does not parse as an
                // integer, ends in confirmAndDownload.
                if (isUpdate) {
                    try {
                        File file = new File(PathUtils.getDownloadDir()
                                + File.separator
                                + item.getPackage_name()
                                + "."
                                + item.getFile_type());
                        if (file.exists()) {// 下载文件存在

                            PackageInfo packageInfo =
                                    AppUtils.getArchiveInfo(
                                            BSApplication.mContext,
                                            file.getPath());
                            if (packageInfo != null) {
                                if (!TextUtils.equals(packageInfo.packageName, item.getPackage_name())
                                        || packageInfo.versionCode < Integer.valueOf(item.getVersion_code())) {
                                    confirmAndDownload(item, holder);
                                } else {
                                    // 本文件就是新版本，启动安装页面
                                    AppUtils.installApk(
                                            BSApplication.mContext,
                                            file);
                                }
                            } else {
                                confirmAndDownload(item, holder);
                            }
                        } else {
                            confirmAndDownload(item, holder);
                        }
                    } catch (Exception e) {
                        confirmAndDownload(item, holder);
                    }
                } else {
                    // The install check is repeated at click time because the app may have been
                    // removed since the row was bound; in that case the click does nothing.
                    if (AppUtils.isAppInstalled(
                            BSApplication.mContext,
                            item.getPackage_name())) {
                        /**
                         * 游戏打开时统计
                         */
                        ThreadPoolManager.getInstance().execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        NavigateDbOperator.getInstance(BSApplication.mContext).increasePlayCount(
                                                NavigateDbOperator.getInstance(BSApplication.mContext).getDatabase(0),
                                                item.getPackage_name());
                                        ApiEndpoints.StatApi.playGame(
                                                item.getPackage_name());
                                    }
                                });
                        // A NullPointerException while building or starting the launch intent is
                        // taken as the package no longer being launchable: a not-installed toast
                        // appears and the package is passed to AppUtils.removeLauncherPackage.
                        try {
                            context.startActivity(
                                            AppUtils.createLaunchIntent(BSApplication.mContext, item.getPackage_name(),
                                                    AppUtils.getLauncherActivityName(BSApplication.mContext, item.getPackage_name())));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            ToastUtil2.showShort(BSApplication.mContext,R.string.str_game_no_install);
                            AppUtils.removeLauncherPackage(item.getPackage_name());
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks a downloaded file before it is offered for install. For a name ending in .apk it
     * parses the archive with PackageManager.getPackageArchiveInfo and returns true only if
     * parsing succeeds and the package name equals pkg, so a partial download or another app's
     * file fails. Any other name, .wpk included, returns true without reading the file.
     */
    private boolean isInstallableApk(File file, String pkg) {
        if (file.getName().endsWith(".apk")) {
            PackageInfo pi = BSApplication.mContext.getPackageManager()
                    .getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            return pi != null && !TextUtils.isEmpty(pi.packageName)
                    && TextUtils.equals(pi.packageName, pkg);
        }
        return true;
    }

    /**
     * 设置时间标签
     */
    private void bindTimeLabel(ViewHolder holder, GameListItemInfo item,
                               int position) {
        // A row whose timestamp equals the previous row's hides the label, so only the first row
        // of each run of equal timestamps shows a header; this groups correctly only when equal
        // timestamps sit next to each other in items.
        if (!showTimeLabel) {
            return;
        }
        // All types other than 15 and 16 compare string timestamps with equals, so
        // getUpdate_timestamp must not return null; row 0 is compared with an empty string.
        if (type != 15 && type != 16) { // timeStamp是字符串格式
            String curUpdateTimestamp = item.getUpdate_timestamp();
            String preUpdateTimestamp = position == 0 ? "" : items.get(
                    position - 1).getUpdate_timestamp();
            String updateTime = item.getUpdate_time();

            if (!curUpdateTimestamp.equals(preUpdateTimestamp)) {
                // A timestamp of -1 gets a fixed header text chosen by type 25, type 26 or any
                // other type, instead of a date.
                if (curUpdateTimestamp.equals("-1")) {
                    if (type == 25) {
                        holder.date.setText("今日新游");
                    } else if (type == 26) {
                        holder.date.setText("精品BT推荐");
                    } else {
                        holder.date.setText("精品推荐");
                    }
                    holder.timeLabel.setVisibility(View.VISIBLE);
                } else {
                    // 当该date等于今天，则显示今天；否则显示true date
                    if (type == 26) {
                        if (position == 2) {
                            holder.date.setText("热门BT排行");
                            holder.timeLabel.setVisibility(View.VISIBLE);
                        } else {
                            holder.timeLabel.setVisibility(View.GONE);
                        }
                    } else {
                        // Other types show the today string when update_time equals today, and the
                        // raw update_time text otherwise.
                        if (updateTime.equals(today)) {
                            holder.date
                                    .setText(R.string.str_game_find_today_time);
                        } else {
                            holder.date.setText(updateTime);
                        }
                        holder.timeLabel.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.timeLabel.setVisibility(View.GONE);
            }
        } else {// 开服列表，开测列表，时间是毫秒值类型。需要转化为时间格式再显示
            // Types 15 and 16 compare millisecond timestamps, with row 0 compared against 0.
            long curUpdateTimestamp = item.getStar_timestamp();
            long preUpdateTimestamp = position == 0 ? 0 : items.get(
                    position - 1).getStar_timestamp();
            String updateTime = item.getStar_time();

            // A new group whose day is today shows only hour and minute inside the type 15 string
            // or the other type's string. Any other day shows getStar_time reformatted to month,
            // day, hour and minute, followed by the suffix for type 15 or for the other type.
            if (curUpdateTimestamp != preUpdateTimestamp) {
                // 将时间格式化
                String date = DateUtils2.formatTimestamp(curUpdateTimestamp,
                        "yyyy-MM-dd");
                // 如果是今天，则显示时间；否则显示日期。
                if (date.equals(today)) {
                    String time = DateUtils2.formatTimestamp(curUpdateTimestamp,
                            "HH:mm");
                    if (type == 15) {
                        String text = BSApplication.mContext
                                .getResources()
                                .getString(
                                        R.string.str_game_find_today_time_open_service,
                                        time);
                        holder.date.setText(text);
                    } else {
                        String text = BSApplication.mContext
                                .getResources()
                                .getString(
                                        R.string.str_game_find_today_time_open_test,
                                        time);
                        holder.date.setText(text);
                    }
                } else {
                    if (type == 15) {
                        date = DateUtils2.reformatDateTime(updateTime,
                                "MM-dd HH:mm");
                        holder.date
                                .setText(date
                                        + " 开服");
                    } else {
                        date = DateUtils2.reformatDateTime(updateTime,
                                "MM-dd HH:mm");
                        holder.date
                                .setText(date
                                        + " 开测");
                    }
                }
                holder.timeLabel.setVisibility(View.VISIBLE);
            } else {
                holder.timeLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取当前玩家总数
     */
    public static String getFormatPlayersNum(Context context, String playerNum) {
        // Counts above 10000 are divided by 10000 and rounded to a whole number by DecimalFormat
        // with pattern #0, so "38000" gives 3.8 and then "4" in the ten-thousand string; 10000 and
        // below go into the plain count string unchanged. playerNum must parse as a double, or
        // parseDouble throws NumberFormatException.
        if (Double.parseDouble(playerNum) > 10000) {
            DecimalFormat df = new DecimalFormat("#0");
            String format = df.format(Double.parseDouble(playerNum) / 10000);
            return context.getString(
                    R.string.str_game_find_players_ten_thousand, format);
        } else {
            return context.getString(R.string.str_game_find_players_num,
                    playerNum);
        }
    }

    /**
     * Child views of one row, found once at inflation and kept as the row's tag; ratingBar stays
     * null for TYPE_NEW_ITEM rows.
     */
    class ViewHolder {
        ImageView icon;
        ImageView iconBorder;
        ImageView rank;

        TextView name;
        RatingBar ratingBar;
        TextView category;
        TextView size;
        ImageView rebateIcon;
        ImageView downloadButton;
        TextView serviceArea;
        TextView downloadText;
        CircleProgressDownLoad progress;
        /**
         * This is the view tagged with the package name, which handleDownloadMessage finds by tag
         * and casts back to LinearLayout.
         */
        LinearLayout downloadRoot;
        TextView players;
        LinearLayout collectRoot;
        TextView summary;
        View timeLabel;// 左侧时间标签
        TextView date;
        TextView playButton;
    }

    /**
     * Starts a download for the row, first asking in a LeWanDialog on a mobile network; the cancel
     * button has no listener, so cancelling closes the dialog and nothing starts. Each new
     * download started from getView or bindDownloadButton goes through here.
     */
    private void confirmAndDownload(final GameListItemInfo item,
                                    final ViewHolder holder) {
        if (NetworkUtil.isMobileNetwork(context)) {
            LeWanDialog dialog = new LeWanDialog(
                    context);
            dialog.setContent(R.string.dialog_content_download);
            dialog.setTitle(R.string.dialog_download);
            dialog.setButtons(R.string.confirm,
                    new DialogHelper.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadGame(item, holder);
                        }
                    }, R.string.cancel, null);
            dialog.show();
        } else {
            downloadGame(item, holder);

        }
    }

    /**
     * Starts the download after the channel 15 and network checks, either of which can divert or
     * stop it; on success the row switches to the waiting state with a pause click, and a
     * broadcast asks for the red point.
     */
    private void downloadGame(final GameListItemInfo item,
                              final ViewHolder holder) {
        /** 该渠道的资源需要分享后才能下载 */
        if (item.getChannel_id() == 15) {
            // Every channel 15 attempt first sends UpdateUserInfoTask with the item id. With
            // is_share 1, a non-direct item with a non-empty disk list opens the disk chooser and
            // stops there; any other shared item continues to the normal download.
            new UpdateUserInfoTask().execute(item.getId(), "",
                    Integer.valueOf(1));
            if (1 == item.getIs_share()) {
                if (item.getIs_direct_down() == 0
                        && item.getDisk().size() > 0) {// 非直接下载资源，网盘地址不为空
                    DialogHelper.showSkyDiskChooser(context, item);
                    return;
                }
            } else {
                // Without is_share 1 the item is not downloaded here: a dialog that cannot be
                // cancelled offers sharing, and the method returns whichever button is chosen.
                LeWanDialog dialog = new LeWanDialog(context);
                dialog.setCancelable(false);
                dialog.setContent(R.string.this_res_should_share);
                dialog.setButtons(R.string.confirm, new DialogHelper.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share parameters are filled from the item's id, description, name
                        // and icon, a page address built from the id, and the list type as
                        // platform. ShareParams.show casts context to FragmentActivity, so this
                        // path needs the adapter to have been built with one.
                        ShareParams params = new ShareParams();
                        params.setTitle(item.getId());
                        params.setStyle(17);
                        String url = "https://share.example/movie/"
                                + item.getId() + ".html?fr=client_movie_share";
                        String gameName = item.getName();

                        params.setLocalPath(url);
                        params.setImagePath(context.getString(R.string.share_movie_text_format,
                                item.getDescription(),
                                url));
                        params.setUrl(context.getString(R.string.share_movie_title,
                                gameName));
                        params.setContent(item.getIconurl());
                        params.setPlatform(type);
                        params.setGameInfo(item);
                        ShareParams.show((FragmentActivity) context,
                                params);
                    }
                }, R.string.cancel, null);
                dialog.show();
                return;
            }
        }
        // A networkType of -1 shows the cannot-connect toast and stops before anything is queued.
        if (AppUrlConfig.networkType == -1) {
            ToastUtil2.showLong(BSApplication.mContext,R.string.str_game_cant_connect);
            return;
        }
        String downloadFrom = "";
        // The list type becomes the source string passed to startDownload; types 4 and 19 share
        // one value, and any type not listed passes an empty string.
        switch (type) {
            case 3:
                downloadFrom = "crack_list";
                break;
            case 4:
            case 19:
                downloadFrom = "hanization_list";
                break;
            case 9:
                downloadFrom = "search";
                break;
            case 6:
                downloadFrom = "best_list";
                break;
            case 10:
                downloadFrom = "play_list";
                break;
            case 14:
                downloadFrom = "topicapps";
                break;
            case 18:
                downloadFrom = "online";
                break;
            default:
                break;
        }

		/* 开始下载 */
        // 开始下载后修改item状态
        if (AppDownloadManager.getInstance().startDownload(
                item, downloadFrom)) {
            // These run only when startDownload returns true: the ring restarts at 0 with the
            // waiting label and the download icon is hidden; of the two setShowStopOrContinue
            // calls, the later false one sets the final state.
            holder.progress.setShowStopOrContinue(true);
            holder.downloadText.setText(R.string.down_wait);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setShowStopOrContinue(false);
            holder.progress.setProgress(0);
            holder.downloadButton.setVisibility(View.GONE);

            // Unlike the listeners in getView, this one looks the record up again at click time
            // and pauses only if it is then queued or running; the ring goes back to 0 on pause
            // and the list is rebound.
            holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResourceInfo info = AppDownloadManager.getInstance().findDownloadingByPackage(
                            item.getPackage_name());
                    if (info.appStatus == DownloadConstants.STATUS_PENDING
                            || info.appStatus == DownloadConstants.STATUS_STARTED) {
                        holder.progress.setShowStopOrContinue(true);
                        holder.downloadText.setText(R.string.down_pause);
                        /* CircleProgressDownLoad进度清0 */
                        holder.progress.setProgress(0);
                        AppDownloadManager.getInstance().pauseTask(
                                item.getPackage_name());
                        info.appStatus = DownloadConstants.STATUS_PAUSED;
                        AppResourceInfoDB.getInstance(context)
                                .updateAppResourceInfo(info);
                        notifyDataSetChanged();
                    }
                }
            });

            // 通知显示红点
            BSApplication.mContext
                    .sendBroadcast(new Intent("com.jalvaza.lewan.redpoint"));
            // 处理google服务
            if (item.getIs_need_google_services() == 1) {
                // Items flagged as needing Google services trigger GoogleServiceChecker once the
                // download has been queued.
                GoogleServiceChecker.getInstance(context)
                        .checkGoogleService();
            }
        }
    }

    /**
     * Created and registered in init for each adapter instance; unRegisterReceiver removes it.
     */
    private StateReceiver stateReceiver;

    //  列表样式2
    class ViewHolderAlt {
        TextView title;
        TextView text;
        TextView subtitle;
        RelativeLayout layout;
        ImageView icon;
        RelativeLayout container;
    }


    /**
     * Listens for the download state broadcast on the application context and rebinds the whole
     * list for status values 1002, 1003, 0 and 10, so rows are recomputed from the download
     * records; other values are ignored. The intent must carry extras, because getInt is called on
     * the bundle directly.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lectek.action.downloadStateChange")) {
                Bundle bundle = intent.getExtras();
                int status = bundle.getInt("status");
                if (status == 1002
                        || status == 1003
                        || status == 0
                        || status == 10) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 注销下载广播
     */
    public void unRegisterReceiver() {
        // Call this once when the adapter is discarded, because init registered the receiver on
        // the application context, which outlives any single screen; a second call makes
        // unregisterReceiver throw IllegalArgumentException.
        BSApplication.mContext.unregisterReceiver(stateReceiver);
    }

    /**
     * @return true:超过一行，false：不超过一行
     */
    private boolean exceedsLine(String name, String date,
                                boolean isShowSquare) {
        /** 列表最左侧的方块icon占的宽度 */
        int squareMargin = isShowSquare ? iconSize : 0;
        /** 实际宽度：列表总宽度+列表最左侧的方块icon占的宽度 */
        double actualWidth = 0;
        /** 名称占的宽度（一个字占textGap） */
        double realWidth = 0;

        // With no name, the date length is compared with how many textMargin-wide characters fit
        // into screen width plus squareMargin minus reservedWidth. With a name, the name's width
        // at textGap per character is also taken off and the date is counted in 14dp characters.
        // At 3 pixels per dp, a 1080 screen with the square and a 4-character name gives 1080 +
        // 204 - 144 - 528 = 612, and 612 / 42 = 14, so a date longer than 14 characters returns
        // true.
        if (TextUtils.isEmpty(name)) {
            realWidth = (double) date.length();
            actualWidth = DeviceInfo.screenWidth + squareMargin;
            /** 可用空间：列表真实宽度-右侧time-icon占宽 */
            double objWidth = actualWidth - reservedWidth;
            /** 一行文字总数：可用空间/textMargin */
            int countPerLine = (int) (objWidth / textMargin);

            if (realWidth > countPerLine) {
                return true;
            }
        } else {
            realWidth = (double) (name.length() * textGap);
            actualWidth = DeviceInfo.screenWidth + squareMargin;
            /** 可用空间：列表真实宽度-名字实际宽度-右侧time-icon占宽 */
            double objWidth = actualWidth - realWidth
                    - reservedWidth;
            /** 一行文字总数：可用空间/14dp所得到的像素点 */
            int countPerLine = (int) (objWidth / DensityUtil
                    .dip2px(BSApplication.mContext, 14F));

            if (date.length() > countPerLine) {
                return true;
            }
        }

        return false;
    }

    /**
     * Without a listener, clicks on the collect control do nothing.
     */
    public void setCancelCollListener(CancelCollListener cancelCollListener) {
        this.cancelCollListener = cancelCollListener;
    }

    /**
     * Receives the item bound to the collect control when it is clicked in collection-removal
     * mode.
     */
    public interface CancelCollListener {
        void onCancelCollect(GameListItemInfo item);
    }

    /**
     * Built with the no-argument constructor while the adapter is being created, so it uses that
     * thread's Looper, and every handleDownloadMessage call with its view changes runs on that
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handleDownloadMessage(msg);
        }
    };

    /**
     * Null while not registered; registerDownloadReceiver and unRegisterDownloadReceiver use this
     * to avoid registering twice or unregistering a receiver that is not registered.
     */
    private DownloadReceiver downloadReceiver;

    /**
     * Updates one visible row from a download broadcast without rebinding the list. The file name
     * extra is turned into the tag to search for, and the view found is the downloadRoot that
     * getView tagged with the package name; a row that is not currently bound to that package is
     * not found.
     */
    private void handleDownloadMessage(Message message) {
        Intent intent = (Intent) message.obj;
        String action = intent.getAction();
        final String packageName = AppUtils.getFileBaseName(intent.getStringExtra(
                "extra_download_filename"));
        final long downloadId = intent.getLongExtra(
                "extra_download_id", DownloadConstants.INVALID_ID);
        // An empty name stops here, before any view lookup.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        View view = null;
        // Only the two list types accepted by the third constructor are searched; with any other
        // listView value, view stays null and the message is dropped.
        if (listView instanceof PullToRefreshListView) {
            view = ((PullToRefreshListView) listView).getRefreshableView().findViewWithTag(packageName);
        } else if (listView instanceof InScrollListView) {
            view = ((InScrollListView) listView).findViewWithTag(packageName);
        }
        if (view != null) {
            final LinearLayout row = (LinearLayout) view;
            // The row is enabled again first, because the pause and resume clicks below disable it
            // until the next broadcast arrives.
            row.setEnabled(true);
            final TextView statusText = (TextView) row.findViewById(R.id.tv_xiazai);
            final ImageView iconView = (ImageView) row.findViewById(R.id.btn_xiazai);
            final CircleProgressDownLoad progress = (CircleProgressDownLoad) row.findViewById(R.id.pb_xiazai);
            // An action with no case, such as the share action that is also in the filter, finds
            // its row but changes nothing.
            switch (action) {
                case "android.intent.action.DOWNLOAD_PROGRESS": {
                    long currBytes = intent.getLongExtra(
                            "extra_download_curr_bytes",
                            -1L);
                    long totalBytes = intent.getLongExtra(
                            "extra_download_total_bytes",
                            -1L);
                    progress.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    progress.setShowStopOrContinue(false);
                    String msg = BSApplication.mContext.getResources().getString(
                            R.string.down_downloading_progress);
                    // Uses the same scaling as getView: 6,000,000 of 8,000,000 bytes gives 75 in
                    // the label and 0.75 on the ring.
                    int percent = (int) (100.0 * (currBytes * 1.0 / totalBytes));
                    String format = String.format(msg, percent + "%");
                    statusText.setText(format);
                    progress.setProgress((float) (currBytes * 1.0 / totalBytes));
                    progress.postInvalidate();
                    // While progress is arriving, a click pauses by package name and disables the
                    // row until the next broadcast enables it again.
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDownloadManager.getInstance().pauseTask(packageName);
                            row.setEnabled(false);
                        }
                    });
                }
                break;
                case "android.intent.action.DOWNLOAD_COMPLETE": {
                    // Completion rebinds the whole list so getView moves the row to its install or
                    // open state.
                    notifyDataSetChanged();
                }
                break;
                case "android.intent.action.DOWNLOAD_PAUSED":
                case "android.intent.action.DOWNLOAD_FAILED": {
                    long currBytes = intent
                            .getLongExtra("extra_download_curr_bytes",
                                    -1L);
                    long totalBytes = intent
                            .getLongExtra("extra_download_total_bytes",
                                    -1L);
                    row.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    progress.setShowStopOrContinue(true);
                    statusText.setText(R.string.down_pause);
                    // When both byte extras are missing, the ring shows 0 instead of a ratio.
                    if (currBytes == -1L
                            && totalBytes == -1L) {
                        progress.setProgress(0);
                    } else {
                        progress.setProgress((float) (currBytes * 1.0 / totalBytes));
                    }
                    // A click resumes by download id, asking first on a mobile network, then shows
                    // the waiting label and disables the row until a later broadcast.
                    row.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (NetworkUtil.isMobileNetwork(context)) {
                                LeWanDialog dialog = new LeWanDialog(
                                        context);
                                dialog.setContent(R.string.dialog_content_download);
                                dialog.setTitle(R.string.dialog_download);
                                dialog.setButtons(R.string.confirm,
                                        new DialogHelper.ClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AppDownloadManager
                                                        .getInstance().resumeTask(
                                                        downloadId);
                                                statusText.setText(R.string.down_wait);
                                                progress.setShowStopOrContinue(false);
                                                row.setEnabled(false);
                                            }
                                        }, R.string.cancel,
                                        null);
                                dialog.show();
                            } else {
                                AppDownloadManager.getInstance().resumeTask(
                                        downloadId);
                                statusText.setText(R.string.down_wait);
                                progress.setShowStopOrContinue(false);
                                row.setEnabled(false);
                            }
                        }
                    });

                    progress.postInvalidate();
                }
                break;
            }
        }
    }


    /**
     * Passes each local broadcast to the handler as the message object, so the row updates run in
     * handleDownloadMessage on the handler's thread.
     */
    private class DownloadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = handler.obtainMessage();
            message.obj = intent;
            handler.sendMessage(message);
        }
    }


    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through the same manager
     * within the app arrive; calling it again while registered does nothing because of the null
     * check.
     */
    public void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        filter.addAction("android.intent.action.DOWNLOAD_PAUSED");
        filter.addAction("android.intent.action.DOWNLOAD_FAILED");
        filter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
        filter.addAction("com.jalvaza.lewan.share.movie");
        if (downloadReceiver == null){
            downloadReceiver = new DownloadReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * Unregisters and clears the field, so registerDownloadReceiver can register again later;
     * calling it while not registered does nothing.
     */
    public void unRegisterDownloadReceiver() {
        if(downloadReceiver != null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }
}
