package com.jalvaza.sdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具类
 * 
 * @File: StorageUtil.java
 * @Package com.jalvaza.sdk.utils
 */
public class StorageUtil {


	/**
	 * 获取外部存储的路径
	 */
	public static String getExternalStoragePath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		}
		// An empty string signals that external storage is not mounted.
		return "";
	}

	/**
	 *  获取外部存储的路径,如果路径不存在 返回空字串,调用此函数判断外部存储是否安装了
	 * @return : 返回外部存储路径
	 */
	public static String getExternalStoragePathSafe() {
		String path = getExternalStoragePath();
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		return path;
	}
    /**
     * 根据目录名和文件名构建绝对目录
     * @param fileName 文件名称
     * @param dirName 目录名称
     * @return 构建后的路径
     */
	public static String buildPath(String fileName, String... dirName) {
		StringBuffer buffer = new StringBuffer();
		// buildPath("a.txt", "x", "y") gives "<storage>/x/y/a.txt". Without mounted storage the
		// prefix is empty, so the result starts at the root: "/x/y/a.txt".
		buffer.append(getExternalStoragePath());
		buffer.append(File.separator);
		for (String item : dirName) {
			buffer.append(item);
			buffer.append(File.separator);
		}
		buffer.append(fileName);
		return buffer.toString();
	}

	/**
	 *  拷贝文件
	 * @param source 源文件
	 * @param target 目标文件
	 */
	public static void copyFile(File source, File target) throws IOException {
		FileInputStream fileSource = new FileInputStream(source);
		FileOutputStream fileTarget = null;
		try {
		BufferedInputStream bufferedSource = new BufferedInputStream(fileSource);
		fileTarget = new FileOutputStream(target);
		BufferedOutputStream bufferedTarget = new BufferedOutputStream(fileTarget);
		int bufferSize = 5 * 1024;
		byte[] buffer = new byte[bufferSize];
		int bytesRead;

		while (true) {
			bytesRead = bufferedSource.read(buffer);
			// read returns -1 only at end of file. A shorter read is fine because only bytesRead bytes are
			// written.
			if (bytesRead == -1) {
				break;
			}
			bufferedTarget.write(buffer, 0, bytesRead);
		}
		// Flushing before closing makes sure the last partial buffer reaches the file.
		bufferedTarget.flush();
		bufferedSource.close();
		bufferedTarget.close();
		} finally {
			if (fileTarget != null) {
				fileTarget.close();
			}
			fileSource.close();
		}
	}

}
