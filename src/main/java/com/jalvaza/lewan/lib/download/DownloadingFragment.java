/*
 * Shows the downloads still in progress and keeps that list current as download broadcasts arrive.
 * onStartLoading fills the adapter once from AppDownloadManager's downloading list. From onResume
 * until onDestroy, DownloadReceiver listens for local download broadcasts and maps each
 * extra_download_id to a row through findDataPositionById: progress, pause and failure redraw the
 * row, completion removes it, and pending inserts or redraws it. A long press opens a confirm
 * dialog, and confirming removes that download from the database, the manager, the list and
 * storage. itemCount is changed alongside every row insert or removal.
 */
package com.jalvaza.lewan.lib.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.adapter.RecyclerViewBaseAdapter;
import cn.bramerix.recyclercomp.fragment.RecyclerViewBaseFragment;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.LewanBaseFragment;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.DialogUtil;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;

import java.io.File;
import java.util.List;

@SuppressLint("ValidFragment")
public class DownloadingFragment extends LewanBaseFragment {
    private static final String TAG = DownloadingFragment.class.getSimpleName();
    /**
     * Non-null exactly while registered, so the null check in registerDownloadReceiver stops a
     * second registration on later resumes.
     */
    private DownloadReceiver receiver;

    /**
     * Mirrors the row count: set from the loaded list, decremented on each removal, incremented on
     * each pending insert.
     */
    private int itemCount = 0;

    public static DownloadingFragment newInstance() {
        return new DownloadingFragment();
    }

    /**
     * 根据下载唯一id查找数据位置
     */
    public int findDataPositionById(long downloadId) {
        // Linear scan that returns the first matching index, or -1 when the list is empty or has
        // no match; with ids [7, 9], id 9 gives 1 and id 5 gives -1.
        List<AppResourceInfo> items = getAdapter().getItems();
        if (!items.isEmpty()) {
            for (int position = 0; position < items.size(); position++) {
                if (items.get(position).appDownId == downloadId) {
                    return position;
                }
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but only the first call registers because the receiver stays set
        // until onDestroy.
        registerDownloadReceiver();
    }

    @Override
    protected void initView() {
        super.initView();
        clearDecorations();
        // This view is what the EMPTY status from onStartLoading displays.
        setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.downloading_no_task, null));
        setRefreshLayoutEnabled(false);

        getRecyclerView().getItemAnimator();
        ((SimpleItemAnimator) getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);

        loadNextPage();
    }

    @Override
    public LoadingLayout createLoadingLayout(LayoutInflater inflater) {
        View loadingView = getActivity().getLayoutInflater().inflate(R.layout.app_download_manage_delete_tip_layout, null);
        // The same inflated view is passed for every state slot of the loading layout.
        return new LoadingLayout(getActivity(), loadingView, loadingView, loadingView, loadingView, loadingView);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so getContext is still used before the base teardown.
        unregisterDownloadReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row id is passed on as the download id; returning true consumes the long
        // press.
        showDeleteDialog(id);
        return true;
    }

    /**
     * Order matters: the record is fetched first, then dropped from the database, the task is
     * cancelled and removed from the manager, the row is removed, and last the downloaded file and
     * task record are cleared; it always returns true.
     */
    private boolean deleteDownloadById(long downloadId) {
        // 数据库中删除
        AppResourceInfo appResourceInfo = AppResourceInfoDB.getInstance().getAppResourceByDownId("" + downloadId);
        AppResourceInfoDB.getInstance().deleteAppResourceInfo(appResourceInfo);

        AppDownloadManager.getInstance().cancelTask(downloadId);

        AppDownloadManager.getInstance().removeDownloading(appResourceInfo);

        int position = findDataPositionById(downloadId);
        // A -1 position means the row is not shown, so the list and itemCount stay unchanged.
        if (position >= 0) {
            getAdapter().getItems().remove(position);
            getAdapter().notifyItemRemoved(position);

            itemCount--;
            updateParentState();
        }
        // Only the file cleanup is skipped when no record was found.
        if (appResourceInfo != null) {
            deleteTask(appResourceInfo);
        }
        return true;
    }

    private void showDeleteDialog(final long downloadId) {
        LeWanDialog simpleDialog = new LeWanDialog(getActivity());
        simpleDialog.setMessage(R.string.dialog_content_delete);
        simpleDialog.setTitle(R.string.dialog_prompt);
        // Only the confirm button has a listener; it deletes the download captured by this dialog.
        simpleDialog.setButtons(R.string.confirm, new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(View v) {
                deleteDownloadById(downloadId);
            }
        }, R.string.cancel, null);
        simpleDialog.show();
    }

    private void registerDownloadReceiver() {
        if (receiver == null) {
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            // These action strings must match what the downloader sends through
            // LocalBroadcastManager, which delivers only within this process.
            filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            filter.addAction("android.intent.action.DOWNLOAD_PAUSED");
            filter.addAction("android.intent.action.DOWNLOAD_FAILED");
            filter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
            filter.addAction("android.intent.action.DOWNLOAD_PENDING");

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        }

    }

    private void unregisterDownloadReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void deleteTask(AppResourceInfo task) {
        // The file path comes from the package name and file type and is skipped for an empty
        // name, but the task record is still deleted below.
        if (!TextUtils.isEmpty(task.appPackName)) {
            File file = ApkFileUtil.getDownloadFile(task.appPackName, task.fileType);
            if (file.exists()) {
                file.delete();
            }
        }
        AppResourceInfoDB.getInstance().delDownTaks(task);
    }

    @Override
    public RecyclerViewBaseAdapter createAdapter() {
        return new DownloadingAdapter(getActivity(), null);
    }

    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This is the adapter's live list, so removals here change the adapter's data
            // directly.
            final List<AppResourceInfo> items = getAdapter().getItems();
            LogUtil.log(TAG, "update item --- > first receive " + items.size() + " " + intent.getAction());

            // A missing extra yields INVALID_ID, so the lookup gives -1 unless a row carries that
            // id.
            long downloadId = intent.getLongExtra("extra_download_id", DownloadConstants.INVALID_ID);
            int position = findDataPositionById(downloadId);
            switch (intent.getAction()) {
                case "android.intent.action.DOWNLOAD_PROGRESS":
                    // 进度刷新，还未到更改显示
                    DownloadingAdapter adapter = (DownloadingAdapter) getAdapter();
                    // Flags the id in the adapter's enabledStates map before its row is redrawn,
                    // as the other cases do.
                    adapter.enabledStates.put(downloadId, true);

                    refreshItem(items, downloadId);
                    Log.i(TAG, "update item --- > 1 " + downloadId + " " + items.size());
                    break;
                case "android.intent.action.DOWNLOAD_COMPLETE":
                    // 下载完成，删除item
                    if (position == -1) return;
                    Log.i(TAG, "ACTION_DOWNLOAD_COMPLETE file name = " + items.get(position).appPackName);
                    // Removes from the data and notifies with the same position so the
                    // RecyclerView stays in step with the list.
                    items.remove(position);

                    getAdapter().notifyItemRemoved(position);

                    itemCount--;
                    updateParentState();

                    break;
                case "android.intent.action.DOWNLOAD_PAUSED":
                    // 下载暂停，刷新状态
                    DownloadingAdapter adapter2 = (DownloadingAdapter) getAdapter();
                    adapter2.enabledStates.put(downloadId, true);
                    LogUtil.log(TAG, "update item --- > 2 " + downloadId + " " + items.size());
                    refreshItem(items, downloadId);
                    break;
                case "android.intent.action.DOWNLOAD_FAILED":
                    // 下载失败,刷新状态
                    DownloadingAdapter adapter3 = (DownloadingAdapter) getAdapter();
                    adapter3.enabledStates.put(downloadId, true);
                    LogUtil.log(TAG, "update item --- > 3 " + downloadId + " " + items.size());
                    refreshItem(items, downloadId);
                    break;
                case "android.intent.action.DOWNLOAD_PENDING":
                    AppResourceInfo updateApp = AppDownloadManager.getInstance().findDownloadingByDownId(downloadId);
                    DownloadingAdapter adapter4 = (DownloadingAdapter) getAdapter();
                    adapter4.enabledStates.put(downloadId, true);
                    LogUtil.log(TAG, "update item --- > 4 " + downloadId + " " + items.size());
                    // An id with no row is appended at the end from the manager's record; an id
                    // already shown is only redrawn.
                    if (position < 0) {
                        adapter4.getItems().add(updateApp);
                        adapter4.notifyItemInserted(getAdapter().getDataCount() - 1);

                        itemCount++;
                        updateParentState();
                    } else {
                        refreshItem(items, downloadId);
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * Looks the position up again instead of reusing the caller's; items serves only the log
         * line. Does nothing when the id has no row.
         */
        private void refreshItem(List<AppResourceInfo> items, long downloadId) {
            int position = findDataPositionById(downloadId);
            LogUtil.log(TAG, "update item --- > 111 " + downloadId + " " + items.size());
            if (position >= 0) {
                getAdapter().notifyItemChanged(position);
            }
        }
    }

    private void updateParentState() {
        getParentFragment();
    }

    @Override
    public void onStartLoading() {

        // Loads only into an empty list, so a repeated start cannot duplicate rows.
        if (getAdapter().getItems().size() > 0) return;
        List<AppResourceInfo> mList = AppDownloadManager.getInstance().getDownloadingList();
        Log.i(TAG, "update item --- > start " + mList.size());
        // A non-empty list shows the content; an empty one switches to the empty view set in
        // initView.
        if (mList.size() > 0) {
            getAdapter().getItems().addAll(mList);
            getAdapter().notifyDataSetChanged();
            setStatus(CompStatus.CONTENT);

            itemCount = mList.size();
            updateParentState();
        } else {
            setStatus(CompStatus.EMPTY);
        }
        // Reported in both branches so the load always ends.
        onStateChanged(RecyclerViewBaseFragment.LoadState.END);
    }
}
