/*
 * Catches uncaught exceptions app-wide, writes a crash report to a timestamped text file, then
 * ends the process. init records the context and the previous default handler before installing
 * this one, so init must run before any crash it should catch. On a crash, the app version and
 * each readable Build field are gathered into deviceInfo, joined with the stack trace and cause
 * chain, and written under the storage root's jalvaza/lewan/logs folder. The previous handler is
 * called only when the throwable is null.
 */
package com.jalvaza.lewan.lib.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaza.lewan.lib.common.constants.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler sInstance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Filled on each crash and never cleared, so a repeated key overwrites its old value.
	 */
	private Map<String, String> deviceInfo = new HashMap<>();
	private Context context;

	public static CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	private CrashHandler() {

	}

	public void init(Context ctx) {
		context = ctx;
		// Kept for the null-throwable case in uncaughtException.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * Returns null when the storage root is unset. Otherwise the path is
	 * root/jalvaza/lewan/logs/yyyy-MM-dd-HH-mm-ss_log.txt; the file itself is created later by
	 * FileWriter.
	 */
	private File createLogFile() {
		// Read at crash time; an empty or null root means no log is written.
		String path = StoragePaths.rootDir;
		if (TextUtils.isEmpty(path)) {
			Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
			return null;
		}

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(dir.getPath());
		sb.append(File.separator);
		sb.append("jalvaza");
		sb.append(File.separator);
		sb.append("lewan");
		sb.append(File.separator);
		sb.append("logs");
		String folderPath = sb.toString();
	
		sb.append(File.separator);
		sb.append(generateLogFileName());
		String filePath = sb.toString();

		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(filePath);
	}
	
	private String generateLogFileName() {
		Date now = new Date();
		// Example: a crash at 14:05:09 yields a name ending in -14-05-09_log.txt; two crashes in
		// the same second share one name.
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(now) + "_log.txt";
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so any real crash is logged and
		// the process killed without reaching the earlier handler.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Waits 3000 ms before killing the process; an interrupt ends the wait early and
				// the kill still follows.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		collectDeviceInfo(context);
		saveCrashInfo(ex);
		return true;
	}

	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// A missing package is ignored, leaving the version keys absent or holding values from
			// an earlier crash.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Reflection copies each static field of Build, such as MODEL, by name; setAccessible
		// reaches private ones, and any field whose read or toString throws, as non-static or null
		// fields do, is skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}
	}
	
	private void writeLogFile(String content) {
		File file = createLogFile();
		if (file == null) {
			return;
		}
		try {
			// FileWriter creates the file or truncates an existing one, so a second crash in the
			// same second replaces the first report.
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw); 
			bw.write(content, 0, content.length());
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String saveCrashInfo(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// The start marker has no trailing newline, so the first key=value pair follows it on the
		// same line.
		sb.append("---------------------sta--------------------------");
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Example: an exception wrapping one cause prints its own trace, then the cause's trace
		// once more by itself.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		sb.append(
				"--------------------end---------------------------")
				.toString();
		
		writeLogFile(sb.toString());

		return null;
	}
}
