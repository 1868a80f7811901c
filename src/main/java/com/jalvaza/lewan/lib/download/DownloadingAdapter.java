/*
 * Binds in-progress downloads into RecyclerView rows, showing progress, byte counts, speed and a
 * pause or resume button driven by each item's live download task. bindItemViewHolder looks up the
 * task by the item's download id. bindTaskStatus fills the views from that task's status and byte
 * counts, and bindActionClick wires the button for the status seen at bind time. enabledStates
 * remembers per download id that a button was just tapped, so rebinding keeps it disabled, and
 * getItemId returns the download id so rows are keyed by download rather than position.
 */
package com.jalvaza.lewan.lib.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramerix.recyclercomp.adapter.RecyclerViewBaseAdapter;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.NetworkUtil;
import com.jalvaza.lewan.lib.common.util.SpeedFormatter;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends RecyclerViewBaseAdapter<AppResourceInfo> {

    private LayoutInflater inflater;

    /**
     * Maps download id to whether its tap area is enabled, and a missing entry counts as enabled.
     * Taps only ever store false here; nothing in this class sets an entry back to true or removes
     * one.
     */
    public Map<Long, Boolean> enabledStates = new HashMap<Long, Boolean>();

    private String TAG = DownloadingAdapter.class.getSimpleName();

    public DownloadingAdapter(Context cxt, List<AppResourceInfo> list) {
        super(cxt, list);
        inflater = LayoutInflater.from(cxt);
    }

    /**
     * status is captured when the row is bound, so a tap acts on that snapshot even if the task
     * has moved on, and the row must be rebound to see a new status. Statuses outside both case
     * groups make the tap do nothing.
     */
    private void bindActionClick(final long downId, final int status, final DownloadingViewHolder holder) {
        holder.downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case FileDownloadStatus.warn:
                    case FileDownloadStatus.paused:
                    case FileDownloadStatus.error://已暂停
                    case FileDownloadStatus.INVALID_STATUS://出错
                        // On a mobile network, resuming waits for the dialog's confirm button;
                        // cancel has no listener and leaves the task as it was.
                        if (NetworkUtil.isMobileNetwork(context)) {
                            LeWanDialog dialog = new LeWanDialog(context);
                            dialog.setContentText(R.string.dialog_content_download);
                            dialog.setTitle(R.string.dialog_download);
                            dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppDownloadManager.getInstance().resumeTask(downId);
                                    holder.actionButton.setBackgroundResource(R.drawable.icon_xiazaizhong);
                                    holder.actionText.setText(R.string.down_wait);
                                    holder.speedText.setText(R.string.down_ready);
                                    holder.downLayout.setEnabled(false);
                                    // Storing false keeps the row disabled across rebinds, because
                                    // bindItemViewHolder reads this map.
                                    enabledStates.put(downId, false);

                                }
                            }, R.string.cancel, null);
                            dialog.show();
                        } else {
                            AppDownloadManager.getInstance().resumeTask(downId);
                            holder.actionButton.setBackgroundResource(R.drawable.icon_xiazaizhong);
                            holder.actionText.setText(R.string.down_wait);
                            holder.speedText.setText(R.string.down_ready);
                            holder.downLayout.setEnabled(false);
                            enabledStates.put(downId, false);
                        }
                        break;
                    case FileDownloadStatus.pending://等待中
                    case FileDownloadStatus.blockComplete:
                    case FileDownloadStatus.retry:
                    case FileDownloadStatus.started:
                    case FileDownloadStatus.progress://下载中
                        // The button switches to the continue look at once, before the task
                        // reports its new status.
                        AppDownloadManager.getInstance().pauseTask(downId);
                        holder.actionButton.setBackgroundResource(R.drawable.icon_xiazai);
                        holder.actionText.setText(R.string.down_continue);
                        holder.speedText.setText(R.string.down_pause);
                        holder.downLayout.setEnabled(false);
                        enabledStates.put(downId, false);
                        break;
                }
            }
        });
    }

    /**
     * 计算下载进度百分比
     *
     * @param smallNum 数值
     * @param bigNum   总进度大小
     * @return 百分比进度
     */
    private int calcPercent(long smallNum, long bigNum) {
        // Uses double arithmetic, so a zero total throws nothing: 0 of 0 gives NaN, which casts to
        // 0. For example, 3 MB of 12 MB gives 0.25 × 100 = 25.
        return (int) (1.0 * smallNum / bigNum * 1.0 * 100);
    }


    /**
     * 绑定任务状态信息
     */
    private void bindTaskStatus(AppResourceInfo info, BaseDownloadTask task, DownloadingViewHolder holder) {
        switch (task.getStatus()) {
            case FileDownloadStatus.error:
            case FileDownloadStatus.paused:
                holder.actionButton.setBackgroundResource(R.drawable.icon_xiazai);
                holder.actionText.setText(R.string.down_continue);
                holder.speedText.setText(R.string.down_pause);
                break;
            case FileDownloadStatus.pending:
            case FileDownloadStatus.blockComplete:
            case FileDownloadStatus.retry:
            case FileDownloadStatus.started://等待中
                holder.actionButton.setBackgroundResource(R.drawable.icon_xiazaizhong);
                holder.actionText.setText(R.string.down_wait);
                holder.speedText.setText(R.string.down_wait);
                break;
            // Speed text is not set in this case; it is written below from task.getSpeed once the
            // status is confirmed as progress.
            case FileDownloadStatus.progress://下载中
                holder.actionButton.setBackgroundResource(R.drawable.icon_stop);
                holder.actionText.setText(R.string.down_pause);
                break;
            case FileDownloadStatus.INVALID_STATUS:
                holder.actionButton.setBackgroundResource(R.drawable.icon_xiazai);
                holder.actionText.setText(R.string.down_continue);
                holder.speedText.setText(R.string.down_error_status);
                break;
        }
        int speed = task.getSpeed();
        long totalSize = 0;
        long downSize = 0;
        // The large-file getters are used when the task reports a large file; both pairs give
        // bytes so far and bytes total.
        if (task.isLargeFile()) {
            totalSize = task.getLargeFileTotalBytes();
            downSize = task.getLargeFileSoFarBytes();
        } else {
            totalSize = task.getSmallFileTotalBytes();
            downSize = task.getSmallFileSoFarBytes();
        }

        if (task.getStatus() == FileDownloadStatus.progress) {
            holder.speedText.setText(SpeedFormatter.formatSpeedKb(speed));
        }
        // When the task reports no sizes at all, the item's saved sizes are shown instead.
        if (downSize == 0 && totalSize == 0) {
            //任务没有大小信息时，使用记录中的大小
            downSize = info.currentDownloadSize;
            totalSize = info.FileMaxSize;
        }
        // 1048576 is 1024 × 1024, turning bytes into megabytes before two-decimal formatting.
        String downSizeM = SpeedFormatter.formatWith(SpeedFormatter.twoDecimalFormat, ((double) downSize) / 1048576.0);
        String totalSizeM = SpeedFormatter.formatWith(SpeedFormatter.twoDecimalFormat, ((double) totalSize) / 1048576.0);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(calcPercent(downSize, totalSize));
        // The byte text stays hidden until something has been downloaded.
        if (downSize > 0) {
            holder.statusText.setText(downSizeM + "M" + "/" + totalSizeM + "M");
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new DownloadingViewHolder(inflater.inflate(R.layout.downmanageitem, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppResourceInfo info = getItems().get(position);
        DownloadingViewHolder holder = (DownloadingViewHolder) viewHolder;
        // Failed items are only logged; they still bind normally below.
        if (info != null && info.appStatus == DownloadConstants.STATUS_FAILED) {
            Log.e(TAG, "FileName = " + info.appPackName);
        }
        if (info != null) {
            int pos = getPosition(viewHolder);
            if (!TextUtils.isEmpty(info.appIconUrl)) {
                // The icon loads only when the base adapter's getPosition for this holder is
                // negative or differs from the position being bound, so a holder rebound at the
                // same position keeps its current image.
                if (pos < 0 || pos != position) {
                    ImageLoader.loadWithType(holder.iconView, info.appIconUrl, 2);
                }
            }
            holder.nameText.setText(info.appName);

            // Restores the disabled state from enabledStates. The state survives recycling because
            // it is keyed by download id, not by holder.
            Boolean enable = enabledStates.get(info.appDownId);
            if (enable == null || enable) {
                holder.downLayout.setEnabled(true);
            } else {
                holder.downLayout.setEnabled(false);
            }

            BaseDownloadTask task = AppDownloadManager.getInstance().getTask(info.appDownId);
            // Without a task, the click listener is cleared and the status views keep whatever
            // this holder showed before.
            if (task != null) {
                // Both the tap handling and the displayed status come from the live task in
                // AppDownloadManager, not from the item's stored appStatus.
                bindActionClick(info.appDownId, task.getStatus(), holder);
                bindTaskStatus(info, task, holder);
            } else {
                // Without a task, the tap listener is cleared and the status views keep whatever
                // this holder showed before.
                holder.downLayout.setOnClickListener(null);
            }
        } else {
            // A null item shows an error toast and leaves the row's views as they were.
            ToastUtil2.showErrorToast(context, "下载文件不存在");
            Log.e(TAG, "下载文件不存在");
        }
    }

    @Override
    public long getItemId(int position) {
        // Past the end of the data, -1 is returned instead of throwing.
        if (getDataCount() > position) {
            AppResourceInfo info = getItems().get(position);
            return info.appDownId;
        }
        return -1;
    }

    static class DownloadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView nameText;
        LinearLayout downLayout;
        Button actionButton;
        TextView actionText;
        TextView speedText;
        ImageView iconView;
        TextView statusText;
        RelativeLayout itemLayout;

        /**
         * Each view is looked up once. Every id must exist in downmanageitem with the cast type,
         * or the cast fails here.
         */
        public DownloadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pb);
            nameText = (TextView) view.findViewById(R.id.res_name);
            downLayout = (LinearLayout) view.findViewById(R.id.down_layout);
            actionButton = (Button) view.findViewById(R.id.btn);
            actionText = (TextView) view.findViewById(R.id.btn_text);
            speedText = (TextView) view.findViewById(R.id.text_speed);
            iconView = (ImageView) view.findViewById(R.id.res_icon);
            statusText = (TextView) view.findViewById(R.id.text_status);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item_layout);
        }
    }


}
