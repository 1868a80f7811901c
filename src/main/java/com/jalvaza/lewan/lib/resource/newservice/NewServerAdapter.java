/*
 * Binds a list of game server entries to rows that show an opening-time header, icon, rating,
 * labels and one download button whose text, icon and click action follow the game's install and
 * download state. getView resets each recycled row, then hands the button to
 * bindOpenOrUpdateButton, bindDownloadingState or bindDownloadState, depending on whether the
 * package is installed and whether AppDownloadManager holds a record for it. Two receivers feed
 * changes back: the global state broadcast redraws every row, while local download broadcasts go
 * through the Handler to handleDownloadMessage, which patches the row it finds by package-name
 * tag. The state receiver is registered in the constructor, so the owner must later call
 * unRegisterReceiver, and must pair registerDownloadReceiver with unRegisterDownloadReceiver.
 * ServerNameFilter narrows items while allItems keeps the full list.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.component.dialog.QQTipsDialog;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 新服列表适配器
 */
public class NewServerAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    private boolean useCache;
    private int listType;
    /**
     * Rows currently shown; getCount, getView and bindTimeLabel all read this list, and
     * ServerNameFilter replaces it with each filtering result.
     */
    private LinkedList<GameListItemInfo> items;
    /**
     * Full unfiltered list; it starts as the same object as items, so changes made through the
     * caller's list reach both until a non-empty constraint swaps items for a new list.
     */
    private LinkedList<GameListItemInfo> allItems;
    private ServerNameFilter filter;
    /**
     * Date string in yyyy-MM-dd form, set once at construction; bindTimeLabel compares formatted
     * timestamps with it, so an adapter kept across midnight still treats the construction day as
     * today.
     */
    private String today;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter; receiver intents reach handleDownloadMessage through it, and the view
     * changes there need that thread to be the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            handleDownloadMessage(msg);
        };
    };
    // 下载广播
    private DownloadMessageReceiver messageReceiver;
    private DownloadStateReceiver stateReceiver;
	/**
	 * List view that holds the rows; handleDownloadMessage searches it for a row by tag and only
	 * handles PullToRefreshListView and InScrollListView, so any other object leaves broadcast
	 * updates unapplied.
	 */
	private Object listContainer;

    /**
     * Receives the local download broadcasts and passes each intent unchanged to the handler as
     * msg.obj, so row updates run in handleDownloadMessage on the handler's thread.
     */
    class DownloadMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = handler.obtainMessage();
            msg.obj = intent;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Listens for the global download-state broadcast and redraws all rows when the status extra
     * is 1002, 1003, 0 or 10; any other status is ignored.
     */
    class DownloadStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lectek.action.downloadStateChange")){
				// getExtras() returns null when the intent carries no extras, so the sender must
				// include a bundle; a bundle without the status key reads as 0 and therefore
				// triggers a refresh.
				int code = intent.getExtras().getInt("status");
				switch(code){
				case 1002:
				case 1003:
				case 0:
				case 10:
					//刷新界面
					notifyDataSetChanged();
					break;
				}
			}
		}
    	
    }

    /**
     * Matches the constraint against name, description, server name and caption; performFiltering
     * runs on the Filter's worker thread and publishResults applies the result on the UI thread.
     */
    class ServerNameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<GameListItemInfo> temp;
            // An empty or null constraint returns allItems itself, not a copy, so clearing the
            // filter restores the full list object.
            if (TextUtils.isEmpty(constraint)) {
                temp = allItems;
            } else {
                temp = new LinkedList<GameListItemInfo>();
                for (GameListItemInfo item : allItems) {
                    // The || chain stops at the first field that contains the constraint; a null
                    // field reached before any match throws, and the catch drops that item while
                    // the loop goes on. Example: an item with a null name is never kept.
                    try {
                        if (item.getName().contains(constraint) || item.getDescription().contains(constraint) || item.getServer_name().contains(constraint) || item.getCaption().contains(constraint)) {
                            temp.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // count comes from the same list so publishResults can tell an empty result from a
            // non-empty one.
            results.values = temp;
            results.count = temp.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both possible result lists are LinkedLists, so the cast holds; an empty result
            // invalidates the data set instead of notifying a change.
            items = (LinkedList<GameListItemInfo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    /**
     * Caches a row's child views once per inflated row and is stored as the row tag, so recycled
     * rows skip findViewById.
     */
    static class ViewHolder {
        LinearLayout timeLabel;
        TextView timeText;
        ImageView gameIcon;
        ImageView iconBorder;
        TextView gameName;
        ImageView giftIcon;
        RatingBar ratingBar;
        TextView serverName;
        ImageView profitIcon;
        TextView summary;

        LinearLayout downloadRoot;
        CircleProgressDownLoad progressBar;
        ImageView downloadIcon;
        TextView downloadStatus;
    }

    /**
     * Registers the state receiver through initialize before storing the list, so every
     * constructed adapter needs a matching unRegisterReceiver call.
     */
    public NewServerAdapter(Context context, LinkedList<GameListItemInfo> serverList, int listType, boolean useCache,Object listContainer) {
        initialize(context);
        this.items = serverList;
        // allItems shares the caller's list; filtering never modifies it and only reassigns items.
        this.allItems = this.items;
        this.listType = listType;
        this.useCache = useCache;
        this.listContainer = listContainer;
    }

    private void initialize(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        //注册状态改变的广播
        stateReceiver= new DownloadStateReceiver();
        IntentFilter filter = new IntentFilter("com.lectek.action.downloadStateChange");
        // Registered on the application context rather than the adapter's context, so it stays
        // active past any activity until unRegisterReceiver is called.
        BSApplication.mContext.registerReceiver(stateReceiver, filter);
        
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        today = format.format(new Date());
        int width = DeviceInfo.screenWidth;
    }

    /**
     * Counts the filtered list, so positions in getView and bindTimeLabel index items, never
     * allItems.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Created lazily and reused, so successive constraints share one Filter instance and its
     * queued work.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ServerNameFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view whose state depends on the item is reset or set below;
        // skipping a reset lets one game's button text or listener show up on another row.
        final GameListItemInfo info = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_new_server, parent, false);
            convertView.setTag(holder);

            holder.timeLabel = (LinearLayout) convertView.findViewById(R.id.ll_server_time_label);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_server_time);
            holder.gameIcon = (ImageView) convertView.findViewById(R.id.iv_server_game_icon);
            holder.iconBorder = (ImageView) convertView.findViewById(R.id.iv_server_game_icon_border);
            holder.gameName = (TextView) convertView.findViewById(R.id.tv_server_game_name);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.tv_server_gift);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_server_rating);
            holder.serverName = (TextView) convertView.findViewById(R.id.tv_server_name);
            holder.profitIcon = (ImageView) convertView.findViewById(R.id.iv_server_profit_return);
            holder.summary = (TextView) convertView.findViewById(R.id.tv_server_summary);
            holder.downloadRoot = (LinearLayout) convertView.findViewById(R.id.ll_server_download_root);
            holder.downloadStatus = (TextView) convertView.findViewById(R.id.tv_server_download_status);
            holder.progressBar = (CircleProgressDownLoad) convertView.findViewById(R.id.pb_server_download);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.iv_server_download);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String packageName = info.getPackage_name();
        // The package name tag is what handleDownloadMessage searches for with findViewWithTag, so
        // it must equal the base file name carried by download broadcasts for live progress to
        // reach this row.
        holder.downloadRoot.setTag(packageName);
        holder.downloadRoot.setClickable(true);
        holder.downloadRoot.setEnabled(true);
        // Clearing the listener and restoring the 下载 text and icon here is the state any branch
        // below falls back to when it leaves the button untouched, such as a download record in a
        // status with no case.
        holder.downloadRoot.setOnClickListener(null);
        holder.downloadStatus.setText("下载");
        holder.downloadIcon.setBackgroundResource(R.drawable.icon_xiazai);
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        if (info.getStar() != null) {
            // Star is a string scaled by ten: "45" gives a rating of 4.5. A non-numeric value
            // gives 0.
            try {
                holder.ratingBar.setRating(Float.valueOf(info.getStar()) / 10);
            } catch (NumberFormatException e) {
                holder.ratingBar.setRating(0);
            }
        }
        final String serviceNumber = info.getService_number();

        // Hidden on every bind; the listener opens a chat URI with serviceNumber appended, and if
        // no app handles it startActivity throws and the catch shows QQTipsDialog instead.
        holder.profitIcon.setVisibility(View.GONE);
        //点击跳转到QQ中
        holder.profitIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String url="mqqwpa://im/chat?chat_type=wpa&uin="+serviceNumber;
					context.startActivity(new  Intent(Intent.ACTION_VIEW,  Uri.parse(url)));
				}catch(Exception e){
					e.printStackTrace();
					//提示用户没有安装QQ
					new QQTipsDialog(context).show();
				}
			}
		});
        
        // Label values 4, 1, 8 and 2 each choose a border drawable; any other value hides the
        // border, which also clears a border left on a recycled row.
        int label = info.getLabel();
        switch (label) {
            case 4:
                holder.iconBorder.setImageResource(R.drawable.game_pic_refined);
                holder.iconBorder.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.iconBorder.setImageResource(R.drawable.game_pic_willplay);
                holder.iconBorder.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.iconBorder.setImageResource(R.drawable.game_pic_recommend);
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
        holder.gameName.setText(info.getName());

        // Reads the previous entry from items, so the header depends on the current filtered order
        // rather than the full list.
        bindTimeLabel(holder, info, position);

        if (holder.gameIcon.getTag() == null) {
            String key = String.valueOf(holder.gameIcon.getTag());
            String str = position + packageName;
            if (!key.equals(str)) {
                ImageLoader.loadWithType(holder.gameIcon, info.getIconurl(), 2);
            }
        } else {
            ImageLoader.loadWithType(holder.gameIcon, info.getIconurl(), 2);
        }

        holder.gameIcon.setTag(position + packageName);

        // An empty or null description falls back to the no-summary string.
        if (TextUtils.isEmpty(info.getDescription())) {
            holder.summary.setText(R.string.str_game_no_summary);
        } else {
            holder.summary.setText(info.getDescription());
        }

        final boolean showServer = !TextUtils.isEmpty(info.getServer_name());
        // Only an is_card value of exactly 1 shows the gift icon.
        final boolean hasGift = info.getIs_card() == 1;
        boolean noDownload = TextUtils.isEmpty(info.getDown_url());
        // The game name's width leaves room for the button: 175 dp is reserved when there is a
        // download URL and 115 dp when there is none.
        int itemMaxWidth = getItemMaxWidth(noDownload);
        holder.gameName.setMaxWidth(itemMaxWidth);

        // Hides the button when there is nothing to download; the install check below can still
        // make it visible for an installed package.
        if (noDownload || TextUtils.isEmpty(packageName)) {
            holder.downloadRoot.setVisibility(View.GONE);
        }
        if (showServer) {
            holder.serverName.setVisibility(View.VISIBLE);
            holder.serverName.setText(info.getServer_name());
        } else {
            holder.serverName.setVisibility(View.GONE);
        }

        if (!hasGift) {
            holder.giftIcon.setVisibility(View.GONE);
        } else {
            holder.giftIcon.setVisibility(View.VISIBLE);
        }

        // Installed games always get open or update, even with no download URL. Otherwise a
        // download record, when present, decides the state; with no record, bindDownloadState
        // judges from the file in the download folder and receives a null record.
        if (AppUtils.isAppInstalled(context, packageName)) {
            bindOpenOrUpdateButton(holder, info, AppUtils.isUpdateAvailable(context, packageName, info));
        } else if (!noDownload && !TextUtils.isEmpty(packageName)) {
            holder.downloadRoot.setVisibility(View.VISIBLE);
            AppResourceInfo appResourceInfo = AppDownloadManager.getInstance().findDownloadingByPackage(packageName);
            if (appResourceInfo != null) {
                bindDownloadingState(holder, appResourceInfo, info);
            } else {
                bindDownloadState(holder, appResourceInfo, info);
            }
        }
        return convertView;
    }

    /**
     * Returns the screen width in pixels minus the reserved dp converted by DensityUtil.dpToPx; on
     * a 1080-pixel screen where 175 dp converts to 525 pixels, the name gets at most 555 pixels.
     */
    private int getItemMaxWidth(boolean noDownload) {
        int width = DeviceInfo.screenWidth;
        int padding = 0;
        if (noDownload) {
            padding = 115;
        } else {
            padding = 175;
        }
        return width - DensityUtil.dpToPx(context, padding);
    }

    /**
     * Shows a date header only on the first row of each run of equal start timestamps, so equal
     * times must sit next to each other in items. Row 0 compares with 0 and shows a header unless
     * its own timestamp is 0. Example: timestamps 100, 100, 200 show headers on rows 0 and 2.
     */
    private void bindTimeLabel(ViewHolder holder, GameListItemInfo info, int position) {
        long timestamp = info.getStar_timestamp();
        long prevTimestamp = 0;
        if (position != 0) {
            GameListItemInfo prev = items.get(position - 1);
            prevTimestamp = prev.getStar_timestamp();
        }
        String timeStr = info.getStar_time();

        if (timestamp != prevTimestamp) {
            holder.timeLabel.setVisibility(View.VISIBLE);
            // Today's rows show only the HH:mm time inside a string resource; other days reformat
            // star_time as MM-dd HH:mm. listType 15 picks the 开服 wording and any other type the 开测
            // wording.
            if (DateUtils2.formatTimestamp(timestamp, "yyyy-MM-dd").equals(today)) {
                if (listType == 15) {
                    holder.timeText.setText(context.getResources().getString(R.string.str_game_find_today_time_open_service, DateUtils2.formatTimestamp(timestamp, "HH:mm")));
                } else {
                    holder.timeText.setText(context.getResources().getString(R.string.str_game_find_today_time_open_test, DateUtils2.formatTimestamp(timestamp, "HH:mm")));
                }
            } else {
                if (listType == 15) {
                    holder.timeText.setText(DateUtils2.reformatDateTime(timeStr, "MM-dd HH:mm") + " 开服");
                } else {
                    holder.timeText.setText(DateUtils2.reformatDateTime(timeStr, "MM-dd HH:mm") + " 开测");
                }
            }
        } else {
            holder.timeLabel.setVisibility(View.GONE);
        }

    }

    /**
     * hasUpdate picks the update text and icon, otherwise open; what to do with a downloaded file
     * is decided when the button is clicked, not at bind time.
     */
    private void bindOpenOrUpdateButton(final ViewHolder holder, final GameListItemInfo info, final boolean hasUpdate) {
        holder.downloadIcon.setBackgroundResource(hasUpdate ? R.drawable.icon_update : R.drawable.icon_dakai);
        holder.downloadStatus.setText(hasUpdate ? "更新" : "打开");
        holder.progressBar.setVisibility(View.GONE);
        holder.downloadRoot.setVisibility(View.VISIBLE);
        holder.downloadRoot.setEnabled(true);
        holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasUpdate) {
                    try {
                        // The file is looked up as download dir / package.fileType, the same path
                        // the bind methods use. A missing or older file leads to a new download, a
                        // file at least as new as version_code is installed, an unreadable archive
                        // does nothing, and any exception, such as a non-numeric version_code,
                        // falls back to downloading. Example: archive versionCode 12 with
                        // version_code "15" downloads; with "12" it installs.
                        String dir = PathUtils.getDownloadDir() + File.separator + info.getPackage_name() + "." + info.getFile_type();
                        File file = new File(dir);
                        if (file.exists()) {
                            PackageInfo packageInfo = AppUtils.getArchiveInfo(context, file.getPath());
                            if (packageInfo != null) {
                                if (packageInfo.versionCode < Integer.valueOf(info.getVersion_code())) {
                                    startDownloadWithConfirm(info, holder);
                                } else {
                                    AppUtils.installApk(BSApplication.mContext, file);
                                }
                            }
                        } else {
                            startDownloadWithConfirm(info, holder);
                        }
                    } catch (Exception ex) {
                        startDownloadWithConfirm(info, holder);
                    }
                } else {
                    // Installed state is checked again at click time, since the game may have been
                    // removed after the row was bound; in that case the click does nothing.
                    if (AppUtils.isAppInstalled(BSApplication.mContext, info.getPackage_name())) {
                        // The play count and the play statistic run on the pool, keeping the
                        // database write and network call off the UI thread; launching does not
                        // wait for them.
                        ThreadPoolManager.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                NavigateDbOperator.getInstance(BSApplication.mContext).increasePlayCount(NavigateDbOperator.getInstance(BSApplication.mContext).getDatabase(0),
                                info.getPackage_name());
                                ApiEndpoints.StatApi.playGame(info.getPackage_name());
                            }

                        });
                        try {
                            // A NullPointerException while building or starting the launch intent
                            // is treated as a missing game: a toast is shown and
                            // AppUtils.removeLauncherPackage is called for the package.
                            context.startActivity(AppUtils.createLaunchIntent(BSApplication.mContext, info.getPackage_name(),
                            		AppUtils.getLauncherActivityName(BSApplication.mContext, info.getPackage_name())));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            ToastUtil2.showToast(BSApplication.mContext, R.string.str_game_no_install);
                            AppUtils.removeLauncherPackage(info.getPackage_name());
                        }
                    }
                }
            }
        });
    }

    /**
     * Chooses the button from the downloaded file alone: a missing file means download, a valid
     * apk or wpk means install, an invalid one is deleted and reset to download, and any other
     * existing file type becomes open. Exceptions are printed and leave the defaults set in
     * getView.
     */
    private void bindDownloadState(final ViewHolder holder, final AppResourceInfo appResourceInfo, final GameListItemInfo gameInfo) {
        final String packageName = gameInfo.getPackage_name();
        try {
            String dir = PathUtils.getDownloadDir() + File.separator + packageName + "." + gameInfo.getFile_type();
            final File file = new File(dir);
            if (!file.exists()) {
                holder.downloadRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startDownloadWithConfirm(gameInfo, holder);
                    }
                });
            } else {
                // Prefixing a dot turns a null file type into ".null", so it falls through to the
                // open branch instead of throwing.
                if (TextUtils.equals("." + gameInfo.getFile_type(), ".apk") || TextUtils.equals("." + gameInfo.getFile_type(), ".wpk")) {

                    if (AppUtils.isValidApkFile(context, file, packageName)) {
                        holder.downloadIcon.setBackgroundResource(R.drawable.icon_anzhuang);
                        // A package whose name hash is in StoragePaths.idSet is shown as
                        // installing with the button disabled, so no second install can be started
                        // from this row.
                        if (StoragePaths.idSet.contains(gameInfo.getPackage_name().hashCode())) {
                            holder.downloadStatus.setText(R.string.down_installing);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadRoot.setEnabled(false);
                        } else {
                            holder.downloadStatus.setText(R.string.down_anzhuang);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadRoot.setEnabled(true);

                            holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtils.installApk(context, file);
                                }
                            });
                        }
                    } else {
                        // The invalid file is deleted during binding, so the next bind for this
                        // game finds no file and takes the missing-file branch.
                        file.delete();
                        holder.downloadStatus.setText("下载");
                        holder.downloadIcon.setBackgroundResource(R.drawable.icon_xiazai);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadRoot.setClickable(true);
                        holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.progressBar.setShowStopOrContinue(true);
                                startDownloadWithConfirm(gameInfo, holder);
                            }
                        });

                    }
                    // Returning here keeps apk and wpk files out of the generic open branch below.
                    return;
                }
                holder.downloadStatus.setText("打开");
                holder.downloadIcon.setBackgroundResource(R.drawable.icon_dakai);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadRoot.setVisibility(View.VISIBLE);
                holder.downloadRoot.setEnabled(true);
                holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ApkFileUtil.openFile(context, file);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the download record's status to the button: pending or started shows progress with a
     * pause action, paused shows a resume action, and complete checks the file much as
     * bindDownloadState does. Any other status keeps the getView defaults.
     */
    private void bindDownloadingState(final ViewHolder holder, final AppResourceInfo appResourceInfo, final GameListItemInfo gameInfo) {
        final int status = appResourceInfo.appStatus;
        final long downloadedSize = appResourceInfo.currentDownloadSize;
        final long fileMaxSize = appResourceInfo.FileMaxSize;
        final long downloadId = appResourceInfo.appDownId;
        final String packageName = gameInfo.getPackage_name();
        switch (status) {
            case DownloadConstants.STATUS_PENDING:
            case DownloadConstants.STATUS_STARTED:
                holder.downloadRoot.setVisibility(View.VISIBLE);
                holder.downloadRoot.setEnabled(true);
                holder.downloadIcon.setBackgroundResource(R.drawable.icon_xiazaizhong);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                if (DownloadConstants.STATUS_PENDING == status) {
                    holder.downloadStatus.setText(R.string.down_wait);
                } else {
                    String pro = context.getResources().getString(R.string.down_downloading_progress);
                    // The percent is truncated toward zero: 512 of 2048 bytes gives 25%, and 2047
                    // of 2048 gives 99%. The division is in double, so a zero size yields NaN or
                    // Infinity rather than an ArithmeticException.
                    String progress = String.format(pro, (int)(downloadedSize * 1.0 / fileMaxSize * 100) + "%");
                    holder.downloadStatus.setText(progress);
                }
                holder.progressBar.setShowStopOrContinue(false);
                // The progress bar takes a fraction from 0 to 1, so the same ratio is passed
                // without the factor of 100.
                holder.progressBar.setProgress((float) (downloadedSize * 1.0 / fileMaxSize));
                holder.progressBar.postInvalidate();
                holder.downloadRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // downloadedSize is the byte count captured at bind time. Status -2 is
                        // saved and the list is refreshed, so the row rebinds into the paused
                        // case.
                        holder.progressBar.setShowStopOrContinue(true);
                        holder.downloadStatus.setText(R.string.down_pause);
                        holder.progressBar.setProgress((float) (downloadedSize * 1.0 / fileMaxSize));
                        AppDownloadManager.getInstance().pauseTask(packageName);
                        // The in-memory record is changed before it is saved, so both the database
                        // and the rebind from notifyDataSetChanged see the paused status.
                        appResourceInfo.appStatus = DownloadConstants.STATUS_PAUSED;
                        AppResourceInfoDB.getInstance(context).updateAppResourceInfo(appResourceInfo);
                        holder.progressBar.postInvalidate();
                        notifyDataSetChanged();
                    }
                });
                break;
            case DownloadConstants.STATUS_PAUSED:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setShowStopOrContinue(true);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadStatus.setText(R.string.down_pause);
                holder.downloadRoot.setVisibility(View.VISIBLE);
                holder.downloadRoot.setEnabled(true);

                // Resuming on a mobile network asks first; on confirm, or directly on other
                // networks, the task resumes by download id and the record is saved as pending so
                // the rebind shows the waiting state. Cancel has a null listener and changes
                // nothing.
                holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isMobileNetwork(context)) {
                            // 提示用户是否可以下载(3g/2g)
                            LeWanDialog dialog = new LeWanDialog(context);
                            dialog.setContentText(R.string.dialog_content_download);
                            dialog.setTitle(R.string.dialog_download);
                            dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {

                                @Override
                                public void onClick(View v) {
                                    holder.progressBar.setShowStopOrContinue(false);
                                    holder.downloadStatus.setText(R.string.down_wait);
                                    appResourceInfo.appStatus = DownloadConstants.STATUS_PENDING;
                                    AppDownloadManager.getInstance().resumeTask(downloadId);
                                    AppResourceInfoDB.getInstance().updateAppResourceInfo(appResourceInfo);
                                    holder.progressBar.postInvalidate();
                                    notifyDataSetChanged();
                                }
                            }, R.string.cancel, null);
                            dialog.show();
                        } else {
                            holder.progressBar.setShowStopOrContinue(false);
                            holder.downloadStatus.setText(R.string.down_wait);
                            AppDownloadManager.getInstance().resumeTask(downloadId);
                            appResourceInfo.appStatus = DownloadConstants.STATUS_PENDING;
                            AppResourceInfoDB.getInstance().updateAppResourceInfo(appResourceInfo);
                            holder.progressBar.postInvalidate();
                            notifyDataSetChanged();

                        }
                    }
                });
                holder.progressBar.postInvalidate();
                break;
            // Uses the same file checks as bindDownloadState, except that an existing file of
            // another type keeps the getView defaults instead of getting an open button, and the
            // missing-file click also switches the bar to stop-or-continue mode first.
            case DownloadConstants.CODE_COMPLETE:
                try {
                    String dir = PathUtils.getDownloadDir() + File.separator + packageName + "." + gameInfo.getFile_type();
                    final File file = new File(dir);
                    if (!file.exists()) {
                        holder.downloadRoot.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                holder.progressBar.setShowStopOrContinue(true);
                                startDownloadWithConfirm(gameInfo, holder);
                            }
                        });
                    } else {
                        if (TextUtils.equals("." + gameInfo.getFile_type(), ".apk") || TextUtils.equals("." + gameInfo.getFile_type(), ".wpk")) {
                            if (AppUtils.isValidApkFile(context, file, packageName)) {
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setBackgroundResource(R.drawable.icon_anzhuang);
                                if (StoragePaths.idSet.contains(gameInfo.getPackage_name().hashCode())) {
                                    holder.downloadStatus.setText(R.string.down_installing);
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.downloadRoot.setEnabled(false);
                                } else {
                                    holder.downloadStatus.setText(R.string.down_anzhuang);
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.downloadRoot.setEnabled(true);

                                    holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            AppUtils.installApk(context, file);
                                        }
                                    });
                                }
                            } else {
                                file.delete();
                                holder.progressBar.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setBackgroundResource(R.drawable.icon_xiazai);
                                holder.downloadStatus.setText("下载");
                                holder.downloadRoot.setClickable(true);
                                holder.downloadRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startDownloadWithConfirm(gameInfo, holder);
                                    }
                                });
                            }
                        } 

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
    }

    /**
     * Every download started from a row goes through here; on a mobile network a confirmation
     * dialog comes first, and its cancel button has no listener, so declining does nothing.
     */
    private void startDownloadWithConfirm(final GameListItemInfo gameInfo, final ViewHolder holder) {
        if (NetworkUtil.isMobileNetwork(context)) {
            // 提示用户是否可以下载(3g/2g)
            LeWanDialog dialog = new LeWanDialog(context);
            dialog.setContentText(R.string.dialog_content_download);
            dialog.setTitle(R.string.dialog_download);
            dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {

                @Override
                public void onClick(View v) {
                    startDownload(gameInfo, holder);
                }
            }, R.string.cancel, null);
            dialog.show();
        } else {
            startDownload(gameInfo, holder);
        }
    }

    private void startDownload(final GameListItemInfo gameInfo, final ViewHolder holder) {
        // When networkType is -1, only the error toast is shown.
        if (AppUrlConfig.networkType != -1) {
            // The row changes only when AppDownloadManager accepts the task; a false result leaves
            // it as it was. setShowStopOrContinue is called with true and then false, so the final
            // mode is false.
            if (AppDownloadManager.getInstance().startDownload(gameInfo, "")) {
                holder.progressBar.setShowStopOrContinue(true);
                holder.downloadStatus.setText(R.string.down_wait);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setShowStopOrContinue(false);
                holder.progressBar.setProgress(0f);
                holder.downloadIcon.setVisibility(View.GONE);
                // Replaces the download listener so a second tap pauses; it looks the record up
                // again at click time and acts only while the status is pending or started.
                holder.downloadRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppResourceInfo appResourceInfo = AppDownloadManager.getInstance().findDownloadingByPackage(gameInfo.getPackage_name());
                        if (appResourceInfo.appStatus == DownloadConstants.STATUS_PENDING || appResourceInfo.appStatus == DownloadConstants.STATUS_STARTED) {
                            holder.progressBar.setShowStopOrContinue(true);
                            holder.downloadStatus.setText(R.string.down_pause);
                            holder.progressBar.setProgress(0f);
                            AppDownloadManager.getInstance().pauseTask(gameInfo.getPackage_name());
                            appResourceInfo.appStatus = DownloadConstants.STATUS_PAUSED;
                            AppResourceInfoDB.getInstance(context).updateAppResourceInfo(appResourceInfo);
                            notifyDataSetChanged();
                        }
                    }
                });
                // After a successful start, the red-point broadcast is sent app-wide and, for
                // games whose flag equals 1, the Google services check runs.
                BSApplication.mContext.sendBroadcast(new Intent("com.jalvaza.lewan.redpoint"));
                if (gameInfo.getIs_need_google_services() == 1) {
                    GoogleServiceChecker.getInstance(context).checkGoogleService();
                }
            }
        } else {
            ToastUtil2.showErrorToast(context, R.string.str_game_cant_connect);
        }
    }

    /**
     * Applies a local download broadcast directly to the visible row whose button tag equals the
     * file's base name; if that row is off screen or the container type is not handled, nothing
     * changes here and the next getView takes the state from AppDownloadManager instead.
     */
    private void handleDownloadMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        final String action = intent.getAction();
        final String fileName = AppUtils.getFileBaseName(intent.getStringExtra("extra_download_filename"));
        final long downloadId = intent.getLongExtra("extra_download_id", -1);
        if (!TextUtils.isEmpty(fileName)) {
        	View root = null;
        	if(listContainer instanceof PullToRefreshListView){
                ListView listView = ((PullToRefreshListView) listContainer).getRefreshableView();
                root = listView.findViewWithTag(fileName);	
        	}else if(listContainer instanceof InScrollListView){
        		root = ((InScrollListView) listContainer).findViewWithTag(fileName);
        	}
            // The tagged view is the download button's LinearLayout, so the status, icon and
            // progress children are looked up inside it, and every broadcast re-enables it.
            if (root != null) {
                final LinearLayout itemLayout = (LinearLayout) root;
                itemLayout.setEnabled(true);
                final TextView statusText = (TextView) itemLayout.findViewById(R.id.tv_server_download_status);
                final ImageView iconView = (ImageView) itemLayout.findViewById(R.id.iv_server_download);
                final CircleProgressDownLoad progressBar = (CircleProgressDownLoad) itemLayout.findViewById(R.id.pb_server_download);
                switch (action) {
                    case "android.intent.action.DOWNLOAD_PROGRESS": {
                        // Missing byte extras read as -1; with both present, 300 of 1200 bytes
                        // shows 25% and a bar fraction of 0.25.
                        long downloadCount = intent.getLongExtra("extra_download_curr_bytes", -1);
                        long totalSize = intent.getLongExtra("extra_download_total_bytes", -1);
                        progressBar.setVisibility(View.VISIBLE);
                        iconView.setVisibility(View.GONE);

                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setShowStopOrContinue(false);
                        String pro = BSApplication.mContext.getResources().getString(R.string.down_downloading_progress);
                        String progress = String.format(pro, (int) (downloadCount * 1.0 / totalSize * 100) + "%");
                        statusText.setText(progress);
                        progressBar.setProgress((float) (downloadCount * 1.0 / totalSize));

                        progressBar.postInvalidate();

                        // Pauses by the file base name, which works because the row tag and the
                        // package key are the same string; the button stays disabled until a later
                        // broadcast or rebind enables it.
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppDownloadManager.getInstance().pauseTask(fileName);
                                itemLayout.setEnabled(false);
                            }
                        });
                    }
                    break;
                    case "android.intent.action.DOWNLOAD_PAUSED":
                    case "android.intent.action.DOWNLOAD_FAILED": {
                        long downloadCount = intent.getLongExtra("extra_download_curr_bytes", -1);
                        long totalSize = intent.getLongExtra("extra_download_total_bytes", -1);
                        itemLayout.setVisibility(View.VISIBLE);
                        iconView.setVisibility(View.GONE);

                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setShowStopOrContinue(true);
                        statusText.setText(R.string.down_pause);
                        // Both extras missing sets the bar to 0; dividing -1 by -1 would otherwise
                        // show a full bar.
                        if (downloadCount == -1 && totalSize == -1) {
                            progressBar.setProgress(0f);
                        } else {
                            progressBar.setProgress((float) (downloadCount * 1.0 / totalSize));
                        }

                        // Resuming here mirrors the paused branch of bindDownloadingState but only
                        // updates these views and disables the button; the record in
                        // AppResourceInfoDB is not written from this path.
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtil.isMobileNetwork(context)) {
                                    // 提示用户是否可以下载(3g/2g)
                                    LeWanDialog dialog = new LeWanDialog(context);
                                    dialog.setContentText(R.string.dialog_content_download);
                                    dialog.setTitle(R.string.dialog_download);
                                    dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            AppDownloadManager.getInstance().resumeTask(downloadId);
                                            statusText.setText(R.string.down_wait);
                                            progressBar.setShowStopOrContinue(false);
                                            itemLayout.setEnabled(false);
                                        }
                                    }, R.string.cancel, null);
                                    dialog.show();
                                } else {
                                    AppDownloadManager.getInstance().resumeTask(downloadId);
                                    statusText.setText(R.string.down_wait);
                                    progressBar.setShowStopOrContinue(false);
                                    itemLayout.setEnabled(false);
                                }

                            }
                        });
                        progressBar.postInvalidate();
                    }
                    break;
                    // Completion triggers a full rebind, so the row moves to install or open
                    // through getView.
                    case "android.intent.action.DOWNLOAD_COMPLETE":
                        notifyDataSetChanged();
                        break;

                }
            }
        }
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app process
     * arrive; the null check makes repeat calls harmless. The share.movie action is accepted but
     * has no case of its own in handleDownloadMessage.
     */
    public void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        filter.addAction("android.intent.action.DOWNLOAD_PAUSED");
        filter.addAction("android.intent.action.DOWNLOAD_FAILED");
        filter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
        filter.addAction("com.jalvaza.lewan.share.movie");
        if (messageReceiver == null) {
            messageReceiver = new DownloadMessageReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, filter);
        }
    }

    /**
     * Clears the field after unregistering so a later registerDownloadReceiver call can register a
     * new receiver.
     */
    public void unRegisterDownloadReceiver() {
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
    }
    
    /**
     * Undoes the registration made in initialize; call it once per adapter, since unregistering a
     * receiver that is no longer registered throws IllegalArgumentException.
     */
    public void unRegisterReceiver() {
    	BSApplication.mContext.unregisterReceiver(stateReceiver);
    }
}
