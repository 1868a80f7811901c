/*
 * Static helpers for Android package work: building launch and uninstall intents, installing
 * downloaded archives, reading installed packages and archive files, keeping in-memory lists of
 * launchable apps, and formatting byte counts. An install starts at installApk, which asks for
 * storage permissions on Android M and later and then calls handleInstall. That routes .wpk files
 * to an in-app activity and other archives through parseApkInfo and startInstallIntent, which
 * opens the system installer. Shared static state (launcherApps, launcherPackageHashes,
 * installingHashes, packageColumnIds) is filled by refreshLauncherApps, addInstalledApp,
 * buildInstalledApp and the navigate-app methods, with packages keyed by String.hashCode of the
 * package name.
 */
package com.jalvaza.lewan.lib.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.BaseTranstanleActivity;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.unzip.UnzipManager;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.ui.PermissionDialogs;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {

    private final static String TAG = "b";

    // 正在安装
    private static HashSet<Integer> installingHashes = new HashSet<Integer>();

    /**
     * Holds hash codes, not names, so lookups compare hashes; a null package name passed to the
     * add or remove helper throws NullPointerException from hashCode().
     */
    public static Set<Integer> launcherPackageHashes = new HashSet<Integer>();
    public static void addLauncherPackage(String packageName) {
        launcherPackageHashes.add(packageName.hashCode());
    }

    public static void removeLauncherPackage(String packageName) {
        launcherPackageHashes.remove(packageName.hashCode());
    }

    /**
     * 所有应用图标
     */
    public static ArrayList<AppResourceInfo> launcherApps = new ArrayList<AppResourceInfo>();



    /**
     * 创建卸载程序的Intent
     *
     * @param packageName 包名
     * @return 返回卸载程序的Intent
     */
    public static Intent createUninstallIntent(String packageName) {
        // Builds a "package:<name>" URI, e.g. com.a.b gives package:com.a.b, which ACTION_DELETE
        // hands to the system uninstaller.
        Uri uri = Uri.fromParts("package", packageName, null);
        return new Intent(Intent.ACTION_DELETE, uri);
    }

    /**
     * 创建启动Intent
     *
     * @param packageName packageName
     * @param className   全路径类名
     * @return 创建启动Intent
     */
    public static Intent createLaunchIntent(Context context, String packageName, String className) {
        // An empty package name yields no intent. An empty class name falls back to the
        // package's own launch intent.
        if (packageName == null || packageName.equals("")) {
            return null;
        }
        if (className == null || className.equals("")) {
            return getLaunchIntent(context, packageName);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is required when the caller's context is not an Activity, which the static
        // helpers allow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(packageName, className);
        return intent;
    }

    /**
     * Maps a package-name hash to its column id; it stays null until assigned elsewhere, and the
     * navigate-app methods touch it only once it is non-null.
     */
    public static HashMap<Integer, String> packageColumnIds = null;

    public static void installApk(final Context context, final File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A runtime request through AndPermission: if granted, the install proceeds; the
            // rationale callback shows a toast and then resumes the request; if denied, only a
            // toast is shown, and no install or broadcast follows.
            AndPermission.with(context)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Storage permission are allowed.
                            handleInstall(context, file);
                        }
                    })
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                            String tip = PermissionDialogs.buildPermissionTip(context, permissions);
                            tip = "应用正常安装需要以下的权限\n" + tip;
                            ToastUtil2.showToast(context, tip);
                            // Storage permission are not allowed.
                            executor.execute();
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    String tip = PermissionDialogs.buildPermissionTip(context, permissions);
                    tip = "应用正常安装需要以下的权限\n" + tip;
                    ToastUtil2.showToast(context, tip);
                }
            }).start();
        } else {
            // Below M, storage permissions are granted at install time, so the archive is
            // installed straight away.
            handleInstall(context, file);
        }
    }

    private static void handleInstall(final Context context, final File file) {
        String absPath = file.getPath();
        // The package name comes from the file name, not the archive contents:
        // /sdcard/dl/com.a.b.apk gives com.a.b. The path needs a dot after its last slash.
        String packageName = absPath.substring(absPath.lastIndexOf("/") + 1, absPath.lastIndexOf("."));
        // A .wpk file is not an APK; it goes to BaseTranstanleActivity with the File as
        // extra_object and extra_id 0.
        if (file.getName().endsWith(".wpk")) {
            Intent intent = new Intent(context, BaseTranstanleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_object", file);
            intent.putExtra("extra_id", 0);
            context.startActivity(intent);
        } else {
            // The reflective parse is the integrity check here; a null result sends the file down
            // the failure path below.
            ApplicationInfo app = parseApkInfo(file.getAbsolutePath(), context);
            if (app != null) {
                LogUtil.i(TAG, "开始安装" + file.getAbsolutePath());
                startInstallIntent(context, file, packageName);
            } else {
                LogUtil.i(TAG, "安装文件不完整，请尝试重新下载" + packageName);
                // The toast is requested from a pool thread and posted to the main looper, which
                // a toast needs.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    public void run() {
                        try {
                            final String tip = "解析包出现问题，可能是安卓版本不兼容该游戏";
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ToastUtil2.showToast(context, tip);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // On failure, the downloaded resource is deleted and two broadcasts go out: a
                // download-state change with status 1002, and an install result with status 3
                // carrying the derived package name.
                UnzipManager.deleteDownloadedResource(context, file);
                Intent intent = new Intent("com.lectek.action.downloadStateChange");
                intent.putExtra("status", 1002);
                context.sendBroadcast(intent);
                Intent installResultIntent = new Intent("com.jalvaza.lewan.installReceiver");
                installResultIntent.putExtra("appPackageName", packageName);
                installResultIntent.putExtra("status", 3);
                context.sendBroadcast(installResultIntent);
            }
        }
    }

    /**
     * Checks the archive through the public PackageManager API, then opens the system installer
     * for it; whether the install finishes is not reported back here.
     */
    public static void startInstallIntent(Context context, File file, String packageName) {
        long start = System.currentTimeMillis();
        LogUtil.e(TAG, "update --- > 1 " + file + " " + (System.currentTimeMillis() - start));
        List<AppResourceInfo> appResourceInfos = AppDownloadManager.getInstance().getFinishedList();
        AppResourceInfo finishedApp = null;
        String isSilent = "1";
        // The first finished download whose package name matches is kept, so that it can be
        // dropped if the archive turns out to be unreadable.
        for (AppResourceInfo appResourceInfo : appResourceInfos) {
            if (appResourceInfo.appPackName.equals(packageName)) {
                finishedApp = appResourceInfo;
                isSilent = appResourceInfo.isSilentInstall;
                break;
            }
        }
        LogUtil.e(TAG, "update --- > 2 " + file + " " + (System.currentTimeMillis() - start));
        PackageInfo anInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (anInfo == null) {
            Log.e("DownloadManager", "null = ");
        } else if (TextUtils.isEmpty(anInfo.packageName)) {
            Log.e("DownloadManager", "isEmpty = ");
        }
        LogUtil.e(TAG, "update --- > 3 " + file + " " + (System.currentTimeMillis() - start));
        //检查安装包, 取packageName不能为空
        if (anInfo == null || TextUtils.isEmpty(anInfo.packageName)) {
            // An unreadable archive leaves neither its finished-download entry nor its file
            // behind, and no installer is opened.
            AppDownloadManager.getInstance().getFinishedList().remove(finishedApp);
            Log.e("DownloadManager", "AppUtils delete file = " + file.getName());
            file.delete();
            return;
        }
        LogUtil.i(TAG, "isSilentInstall " + isSilent);
        // A missing or zero-length file gets a toast instead of the installer.
        if (file.exists() && file.length() > 0) {
            boolean isSilentModel = (Boolean) SharedPrefsUtil.getValue(context, "setting", "is_silent_install", false);
            LogUtil.e(TAG, "update --- > 55 " + isSilentModel);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            // Records the package hash in StoragePaths.otherIdSet before the installer starts.
            if (!StoragePaths.otherIdSet.contains(packageName.hashCode())) {
                StoragePaths.otherIdSet.add(packageName.hashCode());
            }
            LogUtil.e(TAG, "update --- > 5 " + file + " " + (System.currentTimeMillis() - start));
            context.startActivity(intent);
        } else {
            ToastUtil2.showToastRes(context, R.string.str_game_cant_install);
        }

    }

    /**
     * Get the launcher activity of target package
     *
     * @param context
     * @param packageName target package
     * @return activity name
     */
    public static String getLauncherActivityName(Context context, String packageName) {
        // Restricting the launcher query to one package means the first match is that package's
        // entry activity; when there is no match, "" is returned.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        if (list != null && list.size() > 0) {
            // When a package has several launcher activities, the one the PackageManager lists
            // first wins.
            ResolveInfo info = list.iterator().next();
            if (info != null) {
                return info.activityInfo.name;
            }
        }
        return "";
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // The launch intent of exactly this package is returned, or null when it has none.
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    /**
     * Being static synchronized, it locks AppUtils.class, so concurrent callers of this method run
     * one at a time; flags 0 asks for no extra package detail.
     */
    public synchronized static List<PackageInfo> getInstalledPackages2(Context context) {
        return context.getApplicationContext().getPackageManager().getInstalledPackages(0);
    }

    public static int getAppVersionCode(Context context) throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * A null context gives 0, while an uninstalled package throws NameNotFoundException to the
     * caller.
     */
    public static int getPackageVersionCode(Context context, String packageName) throws NameNotFoundException {
        if (context == null) {
            return 0;
        }
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
        return info != null ? info.versionCode : 0;
    }

    public static String getPackageVersionName(Context context, String packageName) throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    }

    public static Drawable getPackageIcon(Context context, String packageName) throws NameNotFoundException {
        return context.getPackageManager().getApplicationIcon(packageName);
    }

    /**
     * Lists launcher activities across every installed package; refreshLauncherApps builds its
     * list from this.
     */
    @SuppressLint("WrongConstant")
    public static List<ResolveInfo> getLauncherActivities(PackageManager packageManager) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return packageManager.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);
    }

    /**
     * Rebuilds launcherApps from scratch, skipping this app's own package, and marks
     * AppUrlConfig.launcherAppsLoaded once the loop ends. launcherPackageHashes is only added to
     * here, never cleared.
     */
    public static void refreshLauncherApps(Context context) {

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> packageList = getLauncherActivities(packageManager);
        launcherApps.clear();
        for (ResolveInfo resolveInfo : packageList) {
            AppResourceInfo info = new AppResourceInfo();
            info.appPackName = resolveInfo.activityInfo.packageName;
            if (info.appPackName.equals(context.getPackageName())) {
                continue;
            }
            info.appName = resolveInfo.loadLabel(packageManager).toString();
            info.icon = resolveInfo.loadIcon(packageManager);
            info.appResourceId = resolveInfo.activityInfo.packageName;
            info.appStatus = 1002;
            // Each entry makes a second PackageManager query for the package's launcher activity
            // name.
            info.appActivityName = getLauncherActivityName(context, resolveInfo.activityInfo.packageName);
            try {
                info.currentVersionCode = getPackageVersionCode(context, resolveInfo.activityInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                new RuntimeException(e);
            }

            if (!launcherApps.contains(info)) {
                launcherApps.add(info);
            }
            launcherPackageHashes.add(resolveInfo.activityInfo.packageName.hashCode());
        }
        AppUrlConfig.launcherAppsLoaded = true;
    }

    /**
     * Compares the installed versionCode with the server's version string, e.g. installed 12 and
     * server "15" gives true. A package that is not installed gives false, while a non-numeric
     * server string throws NumberFormatException.
     */
    public static boolean isUpdateAvailable(Context context, String packageName, GameListItemInfo appInfo) {
        LogUtil.e(TAG, "check version --- > " + packageName + " " + appInfo);
        PackageManager packageManager = context.getPackageManager();
        try {
            int apkVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
            int serverVersionCode = Integer.valueOf(appInfo.getVersion_code());
            return apkVersionCode < serverVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isValidApkFile(Context context, File file, String packageName) {
        // Only names ending in .apk are parsed; any other file, such as a .wpk, counts as valid.
        if (file.getName().endsWith(".apk")) {
            PackageInfo anInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

            if (anInfo == null || TextUtils.isEmpty(anInfo.packageName)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /**
     * Parses an archive through the hidden PackageParser class by reflection. Any exception gives
     * null, including one in the later AssetManager and Resources steps, which drops an
     * applicationInfo already read.
     */
    public static ApplicationInfo parseApkInfo(String absPath, Context context) {
        ApplicationInfo appInfo = null;
        try {
            Class pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Class[] typeArgs;
            Object[] valueArgs;
            String filePath;
            Object pkgParser;

            // Up to KitKat, the parser is built with the path and parsePackage takes (File,
            // String, DisplayMetrics, int). Later releases use a no-arg constructor and
            // parsePackage(File, int).
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                filePath = absPath;
                typeArgs = new Class[1];
                typeArgs[0] = String.class;
                pkgParser = pkgParserCls.getConstructor(typeArgs).newInstance(filePath);
                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();
                typeArgs = new Class[4];
                typeArgs[0] = File.class;
                typeArgs[1] = String.class;
                typeArgs[2] = DisplayMetrics.class;
                typeArgs[3] = Integer.TYPE;
                valueArgs = new Object[4];
                valueArgs[0] = new File(filePath);
                valueArgs[1] = filePath;
                valueArgs[2] = metrics;
                valueArgs[3] = 0;
            } else {
                pkgParser = pkgParserCls.getConstructor().newInstance();
                typeArgs = new Class[]{File.class, int.class};
                valueArgs = new Object[]{new File(absPath), 0};
            }
            // parsePackage is looked up with the argument types chosen above, so the types and
            // values must stay paired.
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
            pkgParser_parsePackageMtd.setAccessible(true);
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);

            // The parsed package object is read through its applicationInfo field, found by
            // reflection.
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
            appInfo = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
            Class assetMagCls = Class.forName("android.content.res.AssetManager");
            Object assetMag = assetMagCls.newInstance();
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
            assetMag_addAssetPathMtd.invoke(assetMag, absPath);
            Class resCls = Resources.class;
            Resources res = context.getResources();
            Constructor resCtor = resCls.getConstructor(assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
            res = (Resources) resCtor.newInstance(assetMag, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("get application info exception --- >" + e.toString());
            return null;
        }
        if (appInfo != null) {
            return appInfo;
        }
        return null;
    }

    /**
     * To determine whether a package has been installed
     *
     * @param context     context
     * @param fullPackage full package path
     * @return if the package is installed return true
     */
    public static boolean isPackageInstalled(Context context, String fullPackage) {
        PackageManager packageManager = context.getPackageManager();
        return isPackageInstalledByManager(packageManager, fullPackage);
    }

    public static boolean isPackageInstalledByManager(PackageManager packageManager, String fullPackage) {
        // A null or empty name is treated as not installed.
        if (fullPackage == null || "".equals(fullPackage))
            return false;

        // Names of any length use the exact lookup below.
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches packages removed with their data kept, and
            // those count as installed here.
            packageManager.getApplicationInfo(fullPackage, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Obtain the PackageInfo of a file with a archive file(.apk)
     *
     * @param context  context
     * @param filePath the file path
     * @return return the PackageInfo if the archive file is legal or null
     */
    public static PackageInfo getArchiveInfo(Context context, String filePath) {
        // Returns null when the file is not a parsable archive.
        return context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
    }

    public static Drawable getArchiveIcon(Context context, String filePath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Pointing both source paths at the archive lets PackageManager load the icon from a
            // package that is not installed.
            applicationInfo.sourceDir = filePath;
            applicationInfo.publicSourceDir = filePath;
            return packageManager.getApplicationIcon(applicationInfo);
        }
        return null;
    }

    /**
     * Keys are package-name hash codes, like launcherPackageHashes.
     */
    public static void addInstallingPackage(String packageName) {
        installingHashes.add(packageName.hashCode());
    }

    public static void removeInstallingPackage(String packageName) {
        installingHashes.remove(packageName.hashCode());
    }

    public static boolean hasPackageInfo(Context context, String packageName) {
        // Empty names and unknown packages both give false; the lookup exception is swallowed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return packageInfo != null;
    }

    /**
     * Appends a launcher entry for one installed package unless one with the same package name
     * exists. Unlike refreshLauncherApps, it sets no version code and leaves launcherPackageHashes
     * alone.
     */
    public static void addInstalledApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        AppResourceInfo info = new AppResourceInfo();
        info.appName = applicationInfo.loadLabel(packageManager).toString();
        info.icon = applicationInfo.loadIcon(packageManager);
        info.appPackName = applicationInfo.packageName;
        info.appResourceId = applicationInfo.packageName;
        info.appStatus = 1002;
        info.appActivityName = getLauncherActivityName(context, applicationInfo.packageName);
        boolean notAdded = true;
        for (AppResourceInfo launcherApp : launcherApps) {
            if (launcherApp.appPackName.equals(packageName)) {
                notAdded = false;
                break;
            }
        }
        if (notAdded) {
            launcherApps.add(info);
        }
    }

    /**
     * Same as addInstalledApp, but returns the built entry even when an existing one kept it out
     * of the list, so the object returned may not be the one stored.
     */
    public static AppResourceInfo buildInstalledApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        AppResourceInfo info = new AppResourceInfo();
        info.appName = applicationInfo.loadLabel(packageManager).toString();
        info.icon = applicationInfo.loadIcon(packageManager);
        info.appPackName = applicationInfo.packageName;
        info.appResourceId = applicationInfo.packageName;
        info.appStatus = 1002;
        info.appActivityName = getLauncherActivityName(context, applicationInfo.packageName);
        boolean notAdded = true;
        for (AppResourceInfo launcherApp : launcherApps) {
            if (launcherApp.appPackName.equals(packageName)) {
                notAdded = false;
                break;
            }
        }
        if (notAdded) {
            launcherApps.add(info);
        }
        return info;
    }

    /**
     * The hash map is updated only once initialized, but the database row is saved either way.
     */
    public static void addNavigateApp(Context context, AppResourceInfo info, SQLiteDatabase database) {
        if (packageColumnIds != null) {
            packageColumnIds.put(info.appPackName.hashCode(), info.appColumnId);
        }
        NavigateDbOperator.getInstance(context).saveAppResource(database, info);
    }

    public static void removeNavigateApp(Context context, AppResourceInfo info, SQLiteDatabase database) {
        if (packageColumnIds != null) {
            packageColumnIds.remove(Integer.valueOf(info.appPackName.hashCode()));
        }
        // The database row is deleted by package name and column id, whether or not the map
        // exists.
        NavigateDbOperator.getInstance(context).deleteAppResource(database, info.appPackName, info.appColumnId);
    }

    /**
     * Builds a new set on each call from every activity answering the home intent with
     * MATCH_DEFAULT_ONLY.
     */
    public static Set<Integer> getHomePackageHashes(Context context) {
        Set<Integer> homePackageHashes = new HashSet<Integer>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            homePackageHashes.add(resolveInfo.activityInfo.packageName.hashCode());
        }

        return homePackageHashes;
    }

    /**
     * @param context context
     * @param file    file path
     * @return file version name
     */
    public static String getArchiveVersionName(Context context, File file) {
        // Gives "" when the archive cannot be read or has no versionName.
        String version = "";
        PackageInfo packageInfo = getArchiveInfo(context, file.getAbsolutePath());
        if (packageInfo != null && packageInfo.versionName != null) {
            version = packageInfo.versionName;
        }
        return version;
    }

    /**
     * @param context context
     * @param file    file path
     * @return file version code
     */
    public static int getArchiveVersionCode(Context context, File file) {
        // Gives 0 when the archive cannot be read.
        int version = 0;
        PackageInfo packageInfo = getArchiveInfo(context, file.getAbsolutePath());
        if (packageInfo != null) {
            version = packageInfo.versionCode;
        }
        return version;
    }

    /**
     * True when any of the five PreferenceKeys runtime flags is set.
     */
    public static boolean isAnyFlagSet() {
        return (PreferenceKeys.fourthRuntimeFlag
                || PreferenceKeys.fifthRuntimeFlag
                || PreferenceKeys.thirdRuntimeFlag
                || PreferenceKeys.firstRuntimeFlag
                || PreferenceKeys.secondRuntimeFlag);
    }

    /**
     * Pattern "#" rounds to a whole number using DecimalFormat's default HALF_EVEN mode: 3,670,016
     * bytes is 3.5 MB and gives "4", while 2,621,440 bytes is 2.5 MB and gives "2".
     */
    public static String formatMegabytes(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#");
        value = value / 1024 / 1024;
        return decimalFormat.format(value);
    }

    /**
     * 将byte数值转化为M/G
     */
    public static String formatSizeM(String value) {

        // An empty or null value gives "0M"; a non-numeric one throws NumberFormatException.
        if (TextUtils.isEmpty(value)) {
            return "0M";
        }
        double d = Double.parseDouble(value) / 1024 / 1024;
        DecimalFormat decimalFormat = new DecimalFormat("###0.0 ");//格式化小数

        // Below 1024 MB the value is truncated, so 1,572,864 bytes gives "1M". At or above 1024 MB
        // it is shown in GB with one decimal plus the pattern's literal trailing space, so
        // 1,610,612,736 bytes gives "1.5 G".
        if ((d / 1024) < 1) {
            //如果小于1G，则返回"M"
            int i = (int) d;
            return i + "M";
        } else {
            return decimalFormat.format(d / 1024) + "G";
        }
    }

    public static String formatSizeMb(String value) {

        if (TextUtils.isEmpty(value)) {
            return "0MB";
        }
        double d = Double.parseDouble(value) / 1024 / 1024;
        DecimalFormat decimalFormat = new DecimalFormat("###0.0 ");//格式化小数

        // Both units use the one-decimal pattern with its trailing space, so 1,572,864 bytes gives
        // "1.5 MB".
        if ((d / 1024) < 1) {
            //如果小于1G，则返回"MB"
            return decimalFormat.format(d) + "MB";
        } else {
            return decimalFormat.format(d / 1024) + "GB";
        }
    }

    /**
     * 将byte数值转化为MB/GB
     */
    public static String formatBytes(long value) {
        // Dividing by 1024.0 forces floating-point maths, so 524,288 bytes gives "0.5 MB" instead
        // of truncating to zero.
        double d = value / 1024.0 / 1024;
        DecimalFormat decimalFormat = new DecimalFormat("###0.0 ");//格式化小数

        if ((d / 1024) < 1) {
            //如果小于1G，则返回"MB"
            return decimalFormat.format(d) + "MB";
        } else {
            return decimalFormat.format(d / 1024) + "GB";
        }
    }

    /**
     * Returns the text between the last slash and the last dot, e.g. /a/b/game.v1.apk gives
     * game.v1. A null or empty path gives null, as does a name with no dot after its last slash,
     * such as /a.b/c or .apk.
     */
    public static String getFileBaseName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int startIndex = path.lastIndexOf("/");
        int endIndex = path.lastIndexOf(".");
        if (startIndex <= -1) {
            startIndex = 0;
        } else {
            startIndex += 1;
        }

        if (startIndex > -1 && endIndex > startIndex) {
            return path.substring(startIndex, endIndex);
        }

        return null;
    }

    public static final void openUri(Context context, String uri) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(uri);
            intent.setData(content_url);
            if (uri.startsWith("hepai:")) {
                intent.setPackage("");
            }
            // Any failure, such as no activity able to open the URI, is caught and only printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads this app's manifest meta-data, then trims it and removes every double quote, so "
     * \"abc\" " gives abc. It gives "" when this app's own info cannot be read.
     */
    public static String getMetaDataString(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            PackageManager packageMgr = context.getPackageManager();
            appInfo = packageMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            String result = appInfo.metaData.getString(key);
            if (!TextUtils.isEmpty(result)) {
                result = result.trim().replaceAll("\"", "");
            }
            return result;
        }
        return "";
    }

    /**
     * 指定的activity是否在运行
     */
    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // A null component means no activity matches the class, and then the answer is false
        // without checking tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean running = false;

        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the ten most recent tasks are checked, and only their base activity, so an
            // activity running above another base does not count.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    running = true;
                    break;  //跳出循环，优化效率
                }
            }
        }
        return running;
    }

    /**
     * 启动主应用
     */
    public static void launchMainApp(Activity activity) {
        if (activity != null) {
            try {
                // The main activity class is found by name; if it cannot be loaded, the exception
                // is printed and nothing is launched.
                boolean running = isActivityRunning(activity, Class.forName("com.jalvaza.lewan.resource.Game_MainActivity"));
                if (!running) { //未启动乐玩APP
                    LogUtil.i("LEWAN", "未启动乐玩App");
                    Intent mIntent = new Intent();
                    // The splash activity is started by its full component name in a new task,
                    // since the caller may belong to another task.
                    mIntent.setClassName("com.jalvaza.lewan", "com.jalvaza.lewan.ui.SplashActivity");
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(mIntent);
                } else { //已经启动了乐玩APP
                    LogUtil.i("LEWAN", "已经启动了乐玩APP");
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
