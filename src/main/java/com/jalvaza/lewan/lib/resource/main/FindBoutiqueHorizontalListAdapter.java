/*
 * Shows a horizontal strip of game cards, each a quarter of the screen wide, where one action
 * button reflects the game's state: cloud (H5) game, installed, queued or downloading, paused,
 * downloaded file on disk, or not yet fetched. Binding reads that state from AppDownloadManager,
 * the installed-package check and the download directory, then wires the button to launch, pause,
 * resume, install or start a download. Two receivers keep cards current. One is registered on the
 * application context in the constructor and refreshes everything for certain status codes. The
 * other is an optional local receiver (registerDownloadReceiver) that forwards intents through a
 * Handler to handleDownloadMessage, which updates only the visible card for the matching package
 * and needs setRecyclerView to have been called.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.GoogleServiceChecker;
import com.jalvaza.lewan.lib.common.util.NetworkUtil;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * ● 功    能: 精品推荐适配器
 */
public class FindBoutiqueHorizontalListAdapter extends RecyclerView.Adapter {
    /**
     * Context used to inflate items, resolve colors, show dialogs and start activities, so it must
     * be able to start activities.
     */
    private Context context;
    /**
     * Backing list for the strip; getItemCount treats null as zero items, but
     * handleDownloadMessage iterates it directly.
     */
    private List<GameListItemInfo> games;

    /**
     * Gives handleDownloadMessage a way to look up the live ViewHolder for a position; until this
     * is set, local download broadcasts are ignored.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private RecyclerView recyclerView;

    public List<GameListItemInfo> getGames() {
        return games;
    }

    /**
     * Only swaps the reference; callers must notify the adapter themselves for the strip to
     * redraw.
     */
    public void setGames(List<GameListItemInfo> games) {
        this.games = games;
    }

    /**
     * The state receiver is registered on the application context, not on the passed context, and
     * listens for the "downloadStateChange" action that DownloadStateReceiver checks again.
     */
    public FindBoutiqueHorizontalListAdapter(Context context) {
        this.context = context;
        //注册下载的广播
        DownloadStateReceiver stateReceiver = new DownloadStateReceiver();
        IntentFilter filter = new IntentFilter("com.lectek.action.downloadStateChange");
        BSApplication.mContext.registerReceiver(stateReceiver, filter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the item root layout params,
        // which the GameViewHolder constructor reads and overwrites with a quarter-screen width.
        return new GameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_boutique_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception from the list lookup, the cast or bind is only printed, so a failing item
        // keeps whatever the recycled holder showed before.
        try {
            final GameListItemInfo info = games.get(position);
            GameViewHolder gameViewHolder = (GameViewHolder) holder;
            gameViewHolder.bind(info, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }

    /**
     * Holds one card's views; bind recomputes every piece of button state on each call because
     * holders are recycled between games.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView actionButton;
        TextView labelView;
        TextView sizeView;

        public GameViewHolder(View itemView) {
            super(itemView);
            // Fixes each card to a quarter of the screen width, e.g. a 1080 px wide screen gives
            // 270 px cards, so four fit across.
            int width = DeviceInfo.screenWidth;
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = width / 4;
            itemView.setLayoutParams(params);
            titleView = (TextView) itemView.findViewById(R.id.txt_game_recommend_name);
            iconView = (ImageView) itemView.findViewById(R.id.img_game_recommend_icon);
            actionButton = (TextView) itemView.findViewById(R.id.txv_button);
            labelView = (TextView) itemView.findViewById(R.id.txv_label);
            sizeView = (TextView) itemView.findViewById(R.id.txv_size);
        }

        /**
         * Chooses the button state in a fixed order: cloud game flag first, then installed
         * package, then an existing download record by status, then whatever file is in the
         * download directory; index is the adapter position captured for the later
         * notifyItemChanged calls.
         */
        public void bind(final GameListItemInfo info, final int index) {
            titleView.setText(info.getName());
            labelView.setText(info.getCategory());
            sizeView.setText(AppUtils.formatSizeMb(info.getFilesize()));
            ImageLoader.loadWithOptions(iconView, ImageOptions.forType(7), info.getIconurl());
            // The detail screen receives both the id and the whole item, so GameListItemInfo must
            // be storable as an Intent extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("id", info.getId());
                    intent.putExtra("game", info);
                    context.startActivity(intent);
                }
            });

            //如果是云游戏
            if (info.getIs_h5() == 1) {
                if (TextUtils.isEmpty(info.getH5_url())) {
                    actionButton.setText("敬请期待");
                    actionButton.setTextSize(14);
                    actionButton.setEnabled(false);
                    actionButton.setTextColor(context.getResources().getColor(R.color.color_989898));
                    actionButton.setBackgroundResource(R.drawable.bg_bnt_cloud_game_enable);
                } else {
                    actionButton.setText("开始玩");
                    actionButton.setEnabled(true);
                    actionButton.setTextSize(16);
                    actionButton.setTextColor(context.getResources().getColor(R.color.color_249dec));
                    actionButton.setBackgroundResource(R.drawable.app_blue_shape);
                    // Overwrites the file size set above with the number of current players.
                    sizeView.setText(info.getPlay_num() + "人在玩");
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //启动云游戏 反射到游戏云模块的代码
                            try {
                                // The cloud game activity is loaded by class name, so this module
                                // needs no compile-time reference to it; if the class is absent
                                // the click only prints the exception.
                                String className = "com.meldario.cloud.activitys.WebGameActivity";
                                Class<?> clazz = Class.forName(className);
                                Intent mainIntent = new Intent(context, clazz);
                                mainIntent.putExtra("cloud_game_play_direction", info.getDirection());
                                mainIntent.putExtra("cloud_game_play_h5_url", info.getH5_url());
                                mainIntent.putExtra("cloud_game_play_game_id", info.getId());
                                context.startActivity(mainIntent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                /** 以下为下载 按钮什么**/
                actionButton.setTextSize(16);
                actionButton.setEnabled(true);
                actionButton.setTextColor(context.getResources().getColor(R.color.color_249dec));
                actionButton.setBackgroundResource(R.drawable.app_blue_shape);
                final String package_name = info.getPackage_name();
                // Null when the download manager has no record for this package; it is captured by
                // the click handlers below, which change its status in place.
                final AppResourceInfo appInfo = AppDownloadManager.getInstance().findDownloadingByPackage(package_name);
                //如果游戏已安装
                if (AppUtils.isAppInstalled(BSApplication.mContext, package_name)) {
                    actionButton.setText("打开");
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 启动页统计
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // 游戏tongji
                                    NavigateDbOperator.getInstance(BSApplication.mContext).increasePlayCount(
                                            NavigateDbOperator.getInstance(BSApplication.mContext).getDatabase(0), package_name);
                                    ApiEndpoints.StatApi.playGame(package_name);
                                }
                            });
                            try {
                                context.startActivity(AppUtils.createLaunchIntent(BSApplication.mContext, package_name, AppUtils.getLauncherActivityName(BSApplication
                                        .mContext, package_name)));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                ToastUtil2.showShort(BSApplication.mContext, R.string.str_game_no_install);
                                AppUtils.removeLauncherPackage(package_name);
                            }
                        }
                    });
                } else if (appInfo != null) {
                    // Queued and running downloads share one pause handler and differ only in
                    // label (waiting versus downloading).
                    int appStatus = appInfo.appStatus;
                    final long appDownId = appInfo.appDownId;
                    switch (appInfo.appStatus) {
                        case DownloadConstants.STATUS_PENDING:
                        case DownloadConstants.STATUS_STARTED:
                            if (DownloadConstants.STATUS_PENDING == appStatus) {
                                actionButton.setText(R.string.down_wait);
                            } else {
                                actionButton.setText("下载中");
                            }
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Pausing updates the label, the task, the in-memory record
                                    // and the database row; notifyItemChanged then rebinds this
                                    // card, which now finds STATUS_PAUSED and installs the resume
                                    // handler.
                                    actionButton.setText(R.string.down_pause);
                                    AppDownloadManager.getInstance().pauseTask(package_name);
                                    appInfo.appStatus = DownloadConstants.STATUS_PAUSED;
                                    AppResourceInfoDB.getInstance(context).updateAppResourceInfo(appInfo);
                                    FindBoutiqueHorizontalListAdapter.this.notifyItemChanged(index);
                                }
                            });

                            break;
                        case DownloadConstants.STATUS_PAUSED:
                            actionButton.setText(R.string.down_pause);
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On a mobile network, resuming needs confirmation through a
                                    // dialog; otherwise it resumes at once. Both paths mark the
                                    // record pending, save it and rebind the card.
                                    if (NetworkUtil.isMobileNetwork(context)) {
                                        LeWanDialog dialog = new LeWanDialog(context);
                                        dialog.setMessage(R.string.dialog_content_download);
                                        dialog.setTitle(R.string.dialog_download);
                                        dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                actionButton.setText(R.string.down_wait);
                                                appInfo.appStatus = DownloadConstants.STATUS_PENDING;
                                                AppDownloadManager.getInstance().resumeTask(appDownId);
                                                AppResourceInfoDB.getInstance().updateAppResourceInfo(appInfo);
                                                FindBoutiqueHorizontalListAdapter.this.notifyItemChanged(index);
                                            }
                                        }, R.string.cancel, null);
                                        dialog.show();
                                    } else {
                                        actionButton.setText(R.string.down_wait);
                                        appInfo.appStatus = DownloadConstants.STATUS_PENDING;
                                        AppDownloadManager.getInstance().resumeTask(appDownId);
                                        AppResourceInfoDB.getInstance().updateAppResourceInfo(appInfo);
                                        FindBoutiqueHorizontalListAdapter.this.notifyItemChanged(index);
                                    }
                                }
                            });
                            break;
                        // 下载完成
                        case DownloadConstants.CODE_COMPLETE:
                            try {
                                final File file = new File(PathUtils.getDownloadDir() + File.separator + package_name + "." + info.getFile_type());
                                // If the finished file is gone from disk, the card offers a fresh
                                // download through the same mobile-network confirmation.
                                if (!file.exists()) {
                                    actionButton.setText(R.string.down_download);
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            confirmDownload(info);
                                        }
                                    });
                                } else {
                                    //是否是安装
                                    if (TextUtils.equals("." + info.getFile_type(), ".apk") ||
                                            TextUtils.equals("." + info.getFile_type(), ".wpk")) {
                                        // isValidApkFile inspects only names ending in .apk; wpk
                                        // files always pass.
                                        if (isValidApkFile(file, package_name)) {
                                            //正在安装中...
                                            if (StoragePaths.idSet.contains(info.getPackage_name().hashCode())) {
                                                actionButton.setText(R.string.down_installing);
                                                actionButton.setEnabled(false);
                                            } else {
                                                actionButton.setEnabled(true);
                                                actionButton.setText(R.string.down_anzhuang);
                                                actionButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        AppUtils.installApk(BSApplication.mContext, file);
                                                    }
                                                });
                                            }
                                        } else {
                                            // A file that fails the package check is deleted and
                                            // the card falls back to a download button.
                                            file.delete();
                                            actionButton.setClickable(true);
                                            actionButton.setText("下载");
                                            actionButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    confirmDownload(info);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

                    /** 未开始下载 **/
                } else {
                    // With no download record, the card state depends only on whether a file for
                    // this package already sits in the download directory.
                    try {
                        final File file = new File(PathUtils.getDownloadDir() + File.separator + package_name + "." + info.getFile_type());
                        if (!file.exists()) {
                            //开始下载
                            actionButton.setText(R.string.down_download);
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDownload(info);
                                }
                            });
                        } else {
                            //是否是安装
                            if (TextUtils.equals("." + info.getFile_type(), ".apk") ||
                                    TextUtils.equals("." + info.getFile_type(), ".wpk")) {
                                if (isValidApkFile(file, package_name)) {
                                    //正在安装中...
                                    if (StoragePaths.idSet.contains(info.getPackage_name().hashCode())) {
                                        // Unlike the finished-download branch, this path does not
                                        // disable the button, so it keeps whatever listener it had
                                        // from earlier binds.
                                        actionButton.setText(R.string.down_installing);
                                    } else {
                                        actionButton.setEnabled(true);
                                        actionButton.setText(R.string.down_anzhuang);
                                        actionButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                AppUtils.installApk(BSApplication.mContext, file);
                                            }
                                        });
                                    }
                                } else {
                                    file.delete();
                                    actionButton.setClickable(true);
                                    actionButton.setText("下载");
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            confirmDownload(info);
                                        }
                                    });
                                }
                            } else {
                                actionButton.setEnabled(true);
                                actionButton.setText("打开");
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ApkFileUtil.openFile(context, file);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Downloads on a mobile network go through a confirmation dialog whose cancel button has
         * no listener, so declining never reaches startDownload; on other networks the download
         * starts straight away.
         */
        private void confirmDownload(final GameListItemInfo gameInfo) {
            if (NetworkUtil.isMobileNetwork(context)) {
                LeWanDialog dialog = new LeWanDialog(context);
                dialog.setMessage(R.string.dialog_content_download);
                dialog.setTitle(R.string.dialog_download);
                dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDownload(gameInfo);
                    }
                }, R.string.cancel, null);
                dialog.show();
            } else {
                startDownload(gameInfo);
            }
        }

        /**
         * Logs the analytics event before the network check, so the event is counted even when the
         * download is refused.
         */
        private void startDownload(final GameListItemInfo gameInfo) {
            MobclickAgent.onEvent(context, "FindBoutiqueHorizontalDownload");
            // A networkType of -1 stops here with the cannot-connect toast and leaves the button
            // unchanged.
            if (AppUrlConfig.networkType == -1) {
                ToastUtil2.showLong(BSApplication.mContext, R.string.str_game_cant_connect);
                return;
            }
            // Only when the manager accepts the task does the card switch to waiting and get a
            // pause handler; a rejected start leaves the card as it was.
            if (AppDownloadManager.getInstance().startDownload(gameInfo, "horizontal_list")) {
                actionButton.setText(R.string.down_wait);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pause handler looks the record up again at click time rather than
                        // capturing one, because the record is created by startDownload; pausing
                        // then saves it and refreshes the whole strip.
                        AppResourceInfo appResourceInfo = AppDownloadManager.getInstance().findDownloadingByPackage(gameInfo.getPackage_name());
                        if (appResourceInfo.appStatus == DownloadConstants.STATUS_PENDING || appResourceInfo.appStatus == DownloadConstants.STATUS_STARTED) {
                            actionButton.setText(R.string.down_pause);
                            AppDownloadManager.getInstance().pauseTask(gameInfo.getPackage_name());
                            appResourceInfo.appStatus = DownloadConstants.STATUS_PAUSED;
                            AppResourceInfoDB.getInstance(context).updateAppResourceInfo(appResourceInfo);
                            notifyDataSetChanged();
                        }
                    }
                });
                // Sends the red-point broadcast after a download is accepted.
                BSApplication.mContext.sendBroadcast(new Intent("com.jalvaza.lewan.redpoint"));
                //如果是游戏的话,判断下是否需要安装google服务
                if (gameInfo.getIs_need_google_services() == 1) {
                    //下载游戏的时候 提示用户要安装googleplay
                    GoogleServiceChecker.getInstance(context).checkGoogleService();
                }
            }
        }

        /**
         * Parses only files ending in .apk with PackageManager; an unreadable archive gives null
         * or an empty package name and counts as invalid, while any other extension counts as
         * valid.
         */
        private boolean isValidApkFile(File apkFile, String pkgname) {
            if (apkFile.getName().endsWith(".apk")) {

                PackageManager pm = BSApplication.mContext.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                //文件过损坏
                if (info == null || TextUtils.isEmpty(info.packageName)) {
                    return false;
                }
                return true;
            } else {
                return true;
            }
        }

    }

    /**
     * Refreshes every card when the reported status is 1002, 1003, 0 or 10; any other status is
     * ignored.
     */
    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lectek.action.downloadStateChange")) {
                int status = intent.getExtras().getInt("status");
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
     * Created without an explicit Looper, so messages run on the thread that built the adapter;
     * LocalDownloadReceiver posts each broadcast intent here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleDownloadMessage(msg);
        }
    };

    /**
     * Maps a local download broadcast to a card: the package name comes from the base name of the
     * download filename extra, and the first list entry with that package is updated.
     */
    private void handleDownloadMessage(Message msg) {
        Intent data = (Intent) msg.obj;
        final String action = data.getAction();
        final String packageName = AppUtils.getFileBaseName(data.getStringExtra("extra_download_filename"));
        final long downloadId = data.getLongExtra("extra_download_id", -1);
        // Without a filename or a RecyclerView there is no way to find the card, so the broadcast
        // is dropped.
        if (TextUtils.isEmpty(packageName) || recyclerView == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < games.size(); i++) {
            GameListItemInfo gameInfo = games.get(i);
            if (TextUtils.equals(packageName, gameInfo.getPackage_name())) {
                position = i;
                break;
            }
        }
        //没找到
        if (position == -1) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        // A card that is off-screen has no holder; it is skipped here and gets the right state
        // from bind when it scrolls back into view.
        if (viewHolder == null) {
            return;
        }
        final GameViewHolder gameViewHolder = (GameViewHolder) viewHolder;
        int action_flag = -1;
        // Turns the action string into a flag. Actions not listed, such as the registered
        // share.movie action, keep -1, and flag 4 has no case below, so both do nothing.
        switch (action) {
            //下载完成
            case "android.intent.action.DOWNLOAD_COMPLETE":
                action_flag = 0;
                break;
            //下载进度
            case "android.intent.action.DOWNLOAD_PROGRESS":
                action_flag = 1;
                break;
            //下载失败
            case "android.intent.action.DOWNLOAD_FAILED":
                action_flag = 2;
                break;
            //暂停下载
            case "android.intent.action.DOWNLOAD_PAUSED":
                action_flag = 3;
                break;
            case "extra_download_filename":
                action_flag = 4;
                break;
        }
        switch (action_flag) {
            case 0:
                // A finished download rebinds the card so bind re-reads the record and the file on
                // disk.
                notifyItemChanged(position);
                break;

            case 1:
                // Progress updates change the label and listener directly instead of rebinding, so
                // frequent progress events do not re-run the full bind.
                gameViewHolder.actionButton.setText("下载中");
                gameViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDownloadManager.getInstance().pauseTask(packageName);
                    }
                });
                break;
            case 2:
            case 3:
                // Failed and paused downloads share the resume UI. The following notifyItemChanged
                // queues a rebind that recomputes the button from the stored record, so the
                // listener set here applies only until that rebind.
                gameViewHolder.actionButton.setText(R.string.down_pause);
                gameViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isMobileNetwork(context)) {
                            LeWanDialog dialog = new LeWanDialog(context);
                            dialog.setMessage(R.string.dialog_content_download);
                            dialog.setTitle(R.string.dialog_download);
                            dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppDownloadManager.getInstance().resumeTask(downloadId);
                                    gameViewHolder.actionButton.setText(R.string.down_wait);
                                }
                            }, R.string.cancel, null);
                            dialog.show();
                        } else {
                            AppDownloadManager.getInstance().resumeTask(downloadId);
                            gameViewHolder.actionButton.setText(R.string.down_wait);
                        }
                    }
                });
                notifyItemChanged(position);
                break;
        }
    }

    /**
     * Non-null exactly while the local receiver is registered; the register and unregister methods
     * use it to avoid registering twice or unregistering an absent receiver.
     */
    private LocalDownloadReceiver downloadReceiver;

    /**
     * Safe to call repeatedly: the filter is rebuilt each time, but registration happens only when
     * no receiver is held.
     */
    public void registerDownloadReceiver() {
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        downloadFilter.addAction("android.intent.action.DOWNLOAD_PAUSED");
        downloadFilter.addAction("android.intent.action.DOWNLOAD_FAILED");
        downloadFilter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
        downloadFilter.addAction("com.jalvaza.lewan.share.movie");
        if (downloadReceiver == null) {
            downloadReceiver = new LocalDownloadReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    /**
     * Clearing the field after unregistering lets a later registerDownloadReceiver register again.
     */
    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * 处理下载状态变化广播
     */
    private class LocalDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is wrapped in a Message and queued to the handler, so the card lookup
            // happens in a later handler pass rather than inside onReceive.
            Message message = handler.obtainMessage();
            message.obj = intent;
            handler.sendMessage(message);
        }
    }
}
