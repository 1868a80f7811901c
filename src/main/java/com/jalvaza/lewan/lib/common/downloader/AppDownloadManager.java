/*
 * Keeps download tasks from the FileDownloader library in memory, next to their AppResourceInfo
 * records in the database. init must run first: it sets up the library, binds its service and sets
 * the save root, then loadTasks runs on a pool thread to rebuild the downloading and finished
 * lists and recreate a library task for each unfinished record. startDownload turns a game entry
 * into a record, checks free space, sends a server request, starts a task and registers it here
 * and with DownloadNotifier. The pause, resume, cancel and lookup methods find tasks in
 * activeTasks by download id or by the package-name tag. activeTasks, downloadingList and
 * finishedList are shared across threads, and where the code locks them it locks on the list
 * object itself.
 */
package com.jalvaza.lewan.lib.common.downloader;

import android.text.TextUtils;

import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.http.request.TwoArgQueryRequest;
import com.jalvaza.lewan.lib.common.http.request.UpdateUserInfoTask;
import com.jalvaza.lewan.lib.common.util.NetUtils;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 下载任务管理：1.处理[下载,暂停,继续,删除,失败重试]<br>
 * 2.构建下载任务信息<br>
 * 3.维护一个下载任务列表<br>
 * 4.监听下载任务<br>
 * 
 */
public class AppDownloadManager {

	 private static AppDownloadManager instance;
    public static final String TAG = "g";  //用于调试、日志输出

    // 所有的下载任务
    private ArrayList<com.liulishuo.filedownloader.BaseDownloadTask> activeTasks = new ArrayList<com.liulishuo.filedownloader.BaseDownloadTask>();

    private com.liulishuo.filedownloader.util.FileDownloadSerialQueue downloadQueue;

    // 下载进行中的任务列表
    private ArrayList<AppResourceInfo> downloadingList = new ArrayList<AppResourceInfo>();
    // 下载完成的任务列表
    private ArrayList<AppResourceInfo> finishedList = new ArrayList<AppResourceInfo>();
    
    /**
     * Holds the configuration passed to init, which supplies the application and the download
     * directory.
     */
    private DownloadConfig config;
    
    /** 存放、获取包名对应的状态 */
    private HashMap<String, Integer> statusByPackage = new HashMap<String, Integer>();

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private AppDownloadManager() {
    }

    // 懒加载
    public static AppDownloadManager getInstance() {
        if (instance == null) {
            instance = new AppDownloadManager();
        }
        return instance;
    }

    /**
     * 初始化下载任务管理器
     */
    public void init(DownloadConfig config) {
        this.config = config;

        // FileDownloader.setup has to run with the application before getImpl is used, and
        // bindService connects to the library's download service.
        FileDownloader.setup(config.getApplication());
        FileDownloader.getImpl().bindService();

        // setup FileDownloader param
        com.liulishuo.filedownloader.util.FileDownloadUtils.setDefaultSaveRootPath(config.getDownloadDir());

        downloadQueue = new com.liulishuo.filedownloader.util.FileDownloadSerialQueue();

        // The database reads run on a pool thread, so right after init returns the lists may still
        // be empty or only partly filled.
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                loadTasks();
            }
        });
    }

    /**
     * 获取下载任务
     */
    private void loadTasks() {
        // The downloading list starts empty so that reloading does not add the same records twice.
        downloadingList.clear();
        downloadingList.clear();
        // 获取正在下载,排队中的任务
        List<AppResourceInfo> results = new ArrayList<AppResourceInfo>();
        // Unfinished records are gathered by status in this order: pending, paused, failed,
        // started. downloadingList keeps that order.
        results.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_PENDING));
        results.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_PAUSED));
        results.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_FAILED));
        results.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_STARTED));

        // 获取已完成的任务
        List<AppResourceInfo> completed = new ArrayList<AppResourceInfo>();
        // Finished records come from two status values, CODE_COMPLETE and 1002.
        completed.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.CODE_COMPLETE));
        completed.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(1002));
        
        // 跳过 appFileStatus 为 1000 的任务
        synchronized (downloadingList) {
            for (AppResourceInfo info : results) {
                if (info.appFileStatus != 1000)
                    downloadingList.add(info);
            }
        }
        synchronized (finishedList) {
            for (AppResourceInfo info : completed) {
                if (info.appFileStatus != 1000)
                    finishedList.add(info);
            }
        }

        List<AppResourceInfo> pending;
        synchronized (downloadingList) {
            // The loop works on a copy taken under the lock, so prepareTask and the notifier calls
            // below run without holding downloadingList.
            pending = new ArrayList<AppResourceInfo>(downloadingList);
        }
        for (AppResourceInfo info : pending) {
            // Paused, failed and started records are all recreated with STATUS_PAUSED, so a
            // download that was running before the reload shows as paused. None of these tasks is
            // started here; a download continues only through resumeTask.
            switch (info.appStatus) {
                case DownloadConstants.STATUS_PAUSED:
                case DownloadConstants.STATUS_FAILED:
                case DownloadConstants.STATUS_STARTED: {
                    com.liulishuo.filedownloader.BaseDownloadTask task = prepareTask(info, DownloadConstants.STATUS_PAUSED);
                    addActiveTask(task);
                    DownloadNotifier.getInstance().addTask(task);
                    break;
                }
                // Pending records keep STATUS_PENDING, but like the others they get a task that is
                // not started.
                case DownloadConstants.STATUS_PENDING: {
                    com.liulishuo.filedownloader.BaseDownloadTask task = prepareTask(info, DownloadConstants.STATUS_PENDING);
                    addActiveTask(task);
                    DownloadNotifier.getInstance().addTask(task);
                    break;
                }
                // A record with any other appStatus gets no library task.
                default:
                    break;
            }
        }

    }

    /**
     * 开始下载
     * @param gameInfo  游戏信息
     * @param gameFrom  下载来源
     * @return
     */
    public boolean startDownload(final GameListItemInfo gameInfo, String gameFrom) {

        // On a duplicate or on too little space the method shows a toast and returns false before
        // anything is sent, started or stored. Otherwise it starts the task, registers it and
        // returns true.
        final AppResourceInfo resourceInfo = buildResourceInfo(gameInfo, gameFrom);    //构建下载信息

        // This duplicate check depends on AppResourceInfo's equals, because resourceInfo is a new
        // object on each call.
        if (downloadingList.contains(resourceInfo)) {
            ToastUtil2.show(BSApplication.mContext, R.string.in_downloading_list);
            return false;
        }

        //判断是否有足够的存储空间
        if (TextUtils.equals(".wpk", resourceInfo.fileType)) {
            // A .wpk file passes 2 as the second argument to isSpaceInsufficient and every other
            // type passes 1. FileMaxSize keeps its default value when buildResourceInfo could not
            // parse the size.
            if (NetUtils.isSpaceInsufficient(resourceInfo.FileMaxSize,2)) {
                ToastUtil2.show(BSApplication.mContext, R.string.unzip_no_enough_space);
                return false;
            }
        } else {
            if (NetUtils.isSpaceInsufficient(resourceInfo.FileMaxSize,1)) {
                ToastUtil2.show(BSApplication.mContext, R.string.unzip_no_enough_space);
                return false;
            }
        }

        // 远程调用
        if(gameInfo.getChannel_id() == 15){
        	new UpdateUserInfoTask().execute(gameInfo.getId(),"",Integer.valueOf(3));
        }else{
			new TwoArgQueryRequest().execute(gameInfo.getId(),gameFrom);
        }

        // 创建任务
        com.liulishuo.filedownloader.BaseDownloadTask task = createTask(resourceInfo, gameInfo.getDown_url());

        // 添加任务
        task.start();
        // 更新状态
        resourceInfo.appStatus = DownloadConstants.STATUS_PENDING;
        resourceInfo.appFileStatus = 0;
        // appDownId links the record to the library task. findTask, findDownloadingByDownId and
        // DownloadNotifier all look records up by this id.
        resourceInfo.appDownId = task.getId();

        // The task is registered in activeTasks, downloadingList and the notifier, so pause,
        // resume, cancel and notification refresh can find it.
        addActiveTask(task);

        synchronized (downloadingList) {
            downloadingList.add(resourceInfo);
        }
        DownloadNotifier.getInstance().addTask(task);

        // 写入缓存
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppResourceInfoDB.getInstance().updateAppResourceInfo(
                        resourceInfo);
            }
        });

        return true;
    }

    /**
     * 构建下载信息
     * @param gameInfo
     * @return
     */
    private AppResourceInfo buildResourceInfo(final GameListItemInfo gameInfo, String from) {

        AppResourceInfo resourceInfo = new AppResourceInfo();
        resourceInfo.appResourceId = gameInfo.getId();        //资源的ID
        resourceInfo.appName = gameInfo.getName(); //资源的名字
        resourceInfo.appIconUrl = gameInfo.getIconurl(); //icon Url
        resourceInfo.appPackName = gameInfo.getPackage_name(); // 包名
        // appFileSize is stored as a kilobyte string. For example, "5242880" becomes "5120", and a
        // size that cannot be parsed becomes "0".
        resourceInfo.appFileSize = toKilobytes(gameInfo.getFilesize());        //资源大小
        resourceInfo.appColumnId = "1";
        resourceInfo.appDownloadUrl = gameInfo.getDown_url();// 下载链接
        resourceInfo.isSilentInstall = gameInfo.getIs_silent_install(); // 是否静默安装
        resourceInfo.isFromUnLoadSQL = false;
        resourceInfo.from = 3;
        resourceInfo.gameFrom = from;
        // fileType gets a leading dot, so "apk" becomes ".apk". localFileName and the ".wpk" check
        // in startDownload both rely on that dot.
        resourceInfo.fileType = "." + gameInfo.getFile_type();// 文件后缀
        try {
            // FileMaxSize keeps the raw byte count. If parsing fails, the exception is swallowed
            // and the field is left as it was.
            resourceInfo.FileMaxSize = Long.parseLong(gameInfo.getFilesize());  //最大尺寸
        } catch (Exception e) {
        }
        // Integer.valueOf throws NumberFormatException for non-numeric text, and nothing here
        // catches it, so it leaves startDownload.
        if (!TextUtils.isEmpty(gameInfo.getVersion_code()))
            resourceInfo.currentVersionCode = Integer.valueOf(gameInfo.getVersion_code());
        resourceInfo.currentVersionName = gameInfo.getVersion();
        return resourceInfo;
    }

    /**
     * 创建任务
     * @param resourceInfo
     * @param downloadUrl
     * @return
     */
    private com.liulishuo.filedownloader.BaseDownloadTask createTask(
            AppResourceInfo resourceInfo, String downloadUrl) {

        // The file name is the package name plus the suffix, so "pkg.name" with ".apk" is saved as
        // downloadDir + "pkg.name.apk".
        String fileName = localFileName(resourceInfo);
        String localPath = StoragePaths.downloadDir + fileName;
        // The download URL goes through ServerUrl.rewrite before the library task is created.
        com.liulishuo.filedownloader.BaseDownloadTask task = FileDownloader.getImpl().create(ServerUrl.rewrite(downloadUrl));
        task.setPath(localPath);
        // The package tag is what findTaskByPackage matches on. The file name is kept under
        // TASK_TAG_KEY.
        task.setTag(DownloadConstants.PACKAGE_TAG_KEY, resourceInfo.appPackName);
        task.setTag(DownloadConstants.TASK_TAG_KEY, fileName);
        // The library retries a failed download up to 3 times, and progress callbacks come at
        // least 100 ms apart.
        task.setAutoRetryTimes(3);
        task.setCallbackProgressMinInterval(100);
        // When FileMaxSize is above MAX_INT_AS_LONG, the task asks for 300 progress callbacks and
        // uses DownloadTaskListener. At or below that value it asks for 100 callbacks and uses
        // DownloadFailureReporter.
        if (resourceInfo.FileMaxSize > DownloadConstants.MAX_INT_AS_LONG) {
            task.setCallbackProgressTimes(300);
        } else if (resourceInfo.FileMaxSize > DownloadConstants.MAX_INT_AS_LONG) {
            task.setCallbackProgressTimes(200);
        } else {
            task.setCallbackProgressTimes(100);
        }
        if (resourceInfo.FileMaxSize > DownloadConstants.MAX_INT_AS_LONG) {
            task.setListener(new DownloadTaskListener());
        } else {
            task.setListener(new DownloadFailureReporter());
        }
        return task;
    }

    /** 下载文件名（仅保留文件名部分，不含目录） */
    private static String localFileName(AppResourceInfo resourceInfo) {
        // getName keeps only the last path segment, so "a/b" + ".apk" gives "b.apk" and the file
        // stays directly in the download directory.
        return new File(resourceInfo.appPackName + resourceInfo.fileType).getName();
    }

    /**
     * 暂停任务
     * @param id downloadId
     * @return
     */
    public boolean pauseTask(long id) {
        // Returns the result of the library's pause call, or false when no active task has this
        // id.
        com.liulishuo.filedownloader.BaseDownloadTask task = findTask(id);
        if (task != null) {
            LogUtil.log(TAG, "pauseTask: " + id);
            return task.pause();
        }
        return false;
    }

    /**
     * 暂停任务
     * @param pkName
     * @return
     */
    public boolean pauseTask(String pkName) {
        // Takes the first active task whose package tag equals pkName.
        com.liulishuo.filedownloader.BaseDownloadTask task = findTaskByPackage(pkName);
        if (task != null) {
            LogUtil.log(TAG, "pauseTask: " + task.getId());
            return task.pause();
        }
        return false;
    }

    /**
     * 暂停所有任务
     */
    public void pauseAll() {
        // The lock on activeTasks is held for the whole loop, and only tasks that are running are
        // paused.
        synchronized (activeTasks) {
            for (com.liulishuo.filedownloader.BaseDownloadTask task : activeTasks) {
                if (task.isRunning()) {
                    task.pause();
                }
            }
        }
    }

    /**
     * 继续任务
     * @param id
     * @return
     */
    public boolean resumeTask(long id) {
        com.liulishuo.filedownloader.BaseDownloadTask task = findTask(id);
        if (task != null) {
            LogUtil.log(TAG, "resumeTask: " + id + ", status:" + task.getStatus());
            // A paused, error or warn task is reused first so the library accepts it for another
            // start. start is then called only if the task is not already running.
            if (task.getStatus() == FileDownloadStatus.paused || task.getStatus() == FileDownloadStatus.error || task.getStatus() == FileDownloadStatus.warn) {
                task.reuse();
            }

            if (!task.isRunning()) {
                task.start();
            }
            // Returns true whenever the task was found, even when it was already running and
            // nothing new was started.
            return true;
        }
        return false;
    }

    /**
     * 继续任务
     * @param pkName
     * @return
     */
    public boolean resumeTask(String pkName) {
        // Works the same as resumeTask(long), but the task is found by its package tag.
        com.liulishuo.filedownloader.BaseDownloadTask task = findTaskByPackage(pkName);
        if (task != null) {
            LogUtil.log(TAG, "resumeTask: " + task.getId() + ", status:" + task.getStatus());
            if (task.getStatus() == FileDownloadStatus.paused || task.getStatus() == FileDownloadStatus.error || task.getStatus() == FileDownloadStatus.warn) {
                task.reuse();
            }

            if (!task.isRunning()) {
                task.start();
            }
            return true;
        }
        return false;
    }

    /**
     * 准备任务
     * @param resourceInfo 下载任务信息
     * @param status 下载状态
     * @return
     */
    public com.liulishuo.filedownloader.BaseDownloadTask prepareTask(final AppResourceInfo resourceInfo, int status) {

        // 创建任务
        com.liulishuo.filedownloader.BaseDownloadTask task = createTask(resourceInfo, resourceInfo.appDownloadUrl);

        // 更新状态
        resourceInfo.appStatus = status;
        // Unlike startDownload, this builds the task without starting it. The caller decides
        // whether and when to call start or resumeTask.
        resourceInfo.appFileStatus = 0;
        resourceInfo.appDownId = task.getId();

        // 写入缓存
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppResourceInfoDB.getInstance().updateAppResourceInfo(resourceInfo);
            }
        });

        return task;
    }

    /**
     * 重新下载失败的任务
     */
    public void resumeFailedTasks() {
        // Only tasks in error or warn status are retried. resumeTask looks each one up again by
        // id, reuses it and starts it.
        for (com.liulishuo.filedownloader.BaseDownloadTask task : activeTasks) {
            if (task.getStatus() == FileDownloadStatus.error || task.getStatus() == FileDownloadStatus.warn) {
                resumeTask(task.getId());
            }
        }
    }

    /** 添加下载任务 */
    private boolean addActiveTask(com.liulishuo.filedownloader.BaseDownloadTask task) {
        // add always appends, so adding the same task twice leaves two entries.
        synchronized (activeTasks) {
            return activeTasks.add(task);
        }
    }

    /** 移除下载任务 */
    private boolean removeActiveTask(com.liulishuo.filedownloader.BaseDownloadTask task) {
        synchronized (activeTasks) {
            // Removes only the first equal entry and returns whether one was found.
            return activeTasks.remove(task);
        }
    }

    /** 获取下载任务 */
    private com.liulishuo.filedownloader.BaseDownloadTask findTask(long id) {
        // Linear search that returns the first task with this id, or null if none matches.
        synchronized (activeTasks) {
            for (com.liulishuo.filedownloader.BaseDownloadTask task : activeTasks) {
                if (task.getId() == id) {
                    return task;
                }
            }
        }
        return null;
    }

    /** 获取下载任务 */
    private com.liulishuo.filedownloader.BaseDownloadTask findTaskByPackage(String pkName) {
        // TextUtils.equals treats two nulls as equal, so a null pkName matches a task whose
        // package tag is null.
        synchronized (activeTasks) {
            for (com.liulishuo.filedownloader.BaseDownloadTask task : activeTasks) {
                if (TextUtils.equals((String) task
                        .getTag(DownloadConstants.PACKAGE_TAG_KEY), pkName)) {
                    return task;
                }
            }
        }
        return null;
    }

    /** 分离下载任务 */
    public boolean detachTask(long id) {
        // Removes the task only from activeTasks. The library download is not paused, and
        // downloadingList and the database are left unchanged.
        com.liulishuo.filedownloader.BaseDownloadTask task = findTask(id);
        if (task != null) {
            return removeActiveTask(task);
        }
        return false;
    }

    /** 取消下载任务 */
    public boolean cancelTask(long id) {
        com.liulishuo.filedownloader.BaseDownloadTask task = findTask(id);
        if (task != null) {
            // The task is paused before it is dropped from activeTasks. clear then removes the
            // library's stored data for this id and the file at the target path. The record in
            // downloadingList and the database is not touched here.
            task.pause();
            removeActiveTask(task);
            FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
            return true;
        }
        return false;
    }

    /** 获取下载任务 */
    public com.liulishuo.filedownloader.BaseDownloadTask getTask(long downloadId) {
        return findTask(downloadId);
    }

    /** 数值单位转换 byte -> kb */
    private String toKilobytes(String filesize) {
        String size = "0";
        try {
            // Integer division rounds down, so 1536 bytes gives "1". Input that is null or not a
            // number leaves "0".
            size = "" + Long.parseLong(filesize) / 1024;
        } catch (Exception e) {
        }
        return size;
    }

    /** 获取下载的任务 */
    public AppResourceInfo findDownloadingByPackage(String pkName) {
        AppResourceInfo result = null;
        // Returns the first record in downloadingList with this package name, or null if none has
        // it.
        for (int i = 0; i < downloadingList.size(); i++) {
            result = downloadingList.get(i);
            if (TextUtils.equals(result.appPackName, pkName)) {
                return result;
            }
        }
        return null;
    }

    /** 获取下载的任务 */
    public AppResourceInfo findDownloadingByDownId(long downId) {
        AppResourceInfo result = null;
        // Matches on appDownId, the library task id set by startDownload and prepareTask.
        for (int i = 0; i < downloadingList.size(); i++) {
            result = downloadingList.get(i);
            if (result.appDownId == downId) {
                return result;
            }
        }
        return null;
    }

    /** 添加已完成的任务 */
    public void addFinished(AppResourceInfo appResourceInfo) {
        // Any earlier finished record with the same package is removed first, so this method never
        // leaves two records for one package.
        synchronized (finishedList) {
            removeFinishedByPackage(appResourceInfo.appPackName);
            finishedList.add(appResourceInfo);
        }
    }

    /** 移除掉已完成的任务 */
    public boolean removeFinishedByPackage(String packageName) {
        // Only the first match is removed. Returning right after remove means the for-each never
        // continues over the changed list.
        for (AppResourceInfo appResourceInfo : finishedList) {
            if (TextUtils.equals(packageName, appResourceInfo.appPackName)) {
                return finishedList.remove(appResourceInfo);
            }
        }
        return false;
    }

    /** 清除下载中的任务 */
    public void clearDownloading() {
        // Each record is deleted from the database before the list is emptied. Library tasks and
        // activeTasks are left as they are.
        synchronized (downloadingList) {
            for (AppResourceInfo appResourceInfo : downloadingList) {
                AppResourceInfoDB.getInstance().deleteAppResourceInfo(
                        appResourceInfo);
            }
            downloadingList.clear();
        }
    }

    /** 移除下载中的任务 */
    public void removeDownloading(AppResourceInfo appResourceInfo) {
        synchronized (downloadingList) {
            downloadingList.remove(appResourceInfo);
        }
        // -1 is also what getStatus returns for a package with no stored status.
        setStatus(appResourceInfo.appPackName, -1);
    }

    /** 删除任务 */
    public void deleteFinished(String packageName) {
        // Wraps deleteFinishedByPackage in the finishedList lock.
        synchronized (finishedList) {
            deleteFinishedByPackage(packageName);
        }
    }

    /** 删除任务 */
    public void deleteFinishedByPackage(String packageName) {
        AppResourceInfo appResourceInfo = null;
        // If several records share the package, the last one found is removed from the list and
        // from the database.
        for (AppResourceInfo resourceInfo : finishedList) {
            if (TextUtils.equals(packageName, resourceInfo.appPackName)) {
                appResourceInfo = resourceInfo;
            }
        }
        if (appResourceInfo != null) {
            finishedList.remove(appResourceInfo);
            AppResourceInfoDB.getInstance().deleteAppResourceInfo(
                    appResourceInfo);
        }
    }

    /** 获取下载中的任务 */
    public ArrayList<AppResourceInfo> getDownloadingList() {
        // Returns the live list, not a copy. DownloadNotifier iterates this same object.
        return downloadingList;
    }


    /** 获取已完成的任务 */
    public ArrayList<AppResourceInfo> getFinishedList() {
        return finishedList;
    }

    /**
     * Replaces the list object, so later code that locks finishedList locks the new one.
     */
    public void setFinishedList(ArrayList<AppResourceInfo> finishedList)
    {
        this.finishedList = finishedList;
    }


    /** 根据DownId移除下载中的任务 */
    public void removeDownloadingByDownId(long downId) {
        // Returns right after the first removal so the for-each does not go on over the modified
        // list. The database is not changed.
        for (AppResourceInfo resourceInfo : downloadingList) {
            if (resourceInfo.appDownId == downId) {
                downloadingList.remove(resourceInfo);
                return;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<com.liulishuo.filedownloader.BaseDownloadTask> getActiveTasks() {
        return activeTasks;
    }

    /**
     * Synchronized on the manager. Returns -1 when no status is stored for packName.
     */
    public synchronized int getStatus(String packName) {
        if (statusByPackage.get(packName) != null) {
            return statusByPackage.get(packName);
        } else {
            return -1;
        }
    }

    /**
     * Overwrites any status already stored for the package.
     */
    public synchronized void setStatus(String packName, int status) {
        statusByPackage.put(packName, status);
    }

}
