/*
 * Keeps the list of locally remembered users as one encoded JSON array in a file in app storage,
 * most recent user first. readAll reads and decodes the whole file on every call. Each change
 * reads the list, edits it in memory and rewrites the file in full through writeFile, which
 * encodes it first. Users are matched by short uid. The shared lastReadFailed flag, reset at the
 * start of each read, lets saveUser and removeUser skip writing when the file could not be read,
 * so an unreadable file is not overwritten with a partial list.
 */
package com.jalvaza.sdk.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.contract.UserConfigRepository;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;
import com.jalvaza.sdk.utils.CodecUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//本地用户配置文件存储
public class UserConfigStore implements UserConfigRepository {
    private static String CONFIG_DIR = "lewan/sdk/config/";
    private static String CONFIG_FILE_NAME = "lewanUser.config";
    // 最近一次读取是否失败
    private volatile boolean lastReadFailed = false;
// 单例
    private UserConfigStore() { }

// 静态内部类实现单例
    public static UserConfigRepository getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static UserConfigRepository instance = new UserConfigStore();
    }

// 保存单个用户
    @Override
    public void saveUser(com.jalvaza.sdk.bean.user.UserInfo userInfo) {
        if (userInfo == null) return;

        List<com.jalvaza.sdk.bean.user.UserInfo> localList = readAll();
        // Writing after a failed read would replace every stored user with just this one, so the
        // save is abandoned.
        if (lastReadFailed) return;
        if (localList.size() != 0) {
            for (int i = 0; i < localList.size(); i++) {
                com.jalvaza.sdk.bean.user.UserInfo localUserInfo = localList.get(i);
                if (userInfo.getShort_uid().equals(localUserInfo.getShort_uid())) {
                    localList.remove(i);
                    break; // 匹配到后直接退出循环
                }
            }
            // The matching entry is removed and the new record goes to the front. For example,
            // stored [A, B, C] plus a new B gives [B, A, C], and an unknown D gives [D, A, B, C].
            localList.add(0, userInfo);
        } else {
            localList.add(userInfo);
        }
        writeFile(JSON.toJSONString(localList));
    }

// 保存所有用户
    @Override
    public void saveAll(List<com.jalvaza.sdk.bean.user.UserInfo> userInfoList) {
        if (userInfoList == null) return;
        // The list is written as given and replaces the file; an empty list still serializes to a
        // non-empty array and is written.
        writeFile(JSON.toJSONString(userInfoList));
    }

// 根据 uid 过滤用户
    @Override
    public List<com.jalvaza.sdk.bean.user.UserInfo> filterByUid(String uid) {

        List<com.jalvaza.sdk.bean.user.UserInfo> localList = readAll();
        com.jalvaza.sdk.bean.user.UserInfo localUserInfo = null;
        if (localList != null && !TextUtils.isEmpty(uid)) {
            for (int i = 0; i < localList.size(); i++) {
                com.jalvaza.sdk.bean.user.UserInfo info = localList.get(i);

                if (uid.equals(info.getShort_uid())) {
                    localUserInfo = info;
                    break;
                }
            }
        }
        // The list read from the file is reused as the result, so it holds either the single match
        // or nothing.
        localList.clear();
        if (localUserInfo != null) {
            localList.add(localUserInfo);
        }
        return localList;
    }

    // 移除用户
    @Override
    public void removeUser(com.jalvaza.sdk.bean.user.UserInfo userInfo) {
        List<com.jalvaza.sdk.bean.user.UserInfo> localList = readAll();
        if (localList == null || userInfo == null || lastReadFailed) {
            return;
        }
        for (int i = 0; i < localList.size(); i++) {
            com.jalvaza.sdk.bean.user.UserInfo info = localList.get(i);
            if (userInfo.getShort_uid().equals(info.getShort_uid())) {
                localList.remove(i);
                break;
            }
        }
        saveAll(localList);
    }

    // 判断是否包含用户
    @Override
    public boolean containsUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            List<com.jalvaza.sdk.bean.user.UserInfo> list = readAll();
            for (com.jalvaza.sdk.bean.user.UserInfo info : list) {
                if (uid.equals(info.getShort_uid())) {
                    return true;
                }
            }
        }
        return false;
    }

    // 读取所有用户
    @Override
    public List<com.jalvaza.sdk.bean.user.UserInfo> readAll() {
        List<com.jalvaza.sdk.bean.user.UserInfo> list = new ArrayList<>();
        lastReadFailed = false;
        try {
            File file;
            // Neither branch uses external storage; the choice depends only on whether external
            // storage reports mounted. writeFile makes the same choice, so reads and writes reach
            // the same file.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = new File(Environment.getDataDirectory(), CONFIG_DIR + CONFIG_FILE_NAME);
            } else {
                file = new File(Utils.getApp().getFilesDir(), CONFIG_DIR + CONFIG_FILE_NAME);
            }
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bytes = new byte[2048];
                int len;
                while ((len = fileInputStream.read(bytes)) != -1) {
                    byteArrayOutputStream.write(bytes, 0, len);
                }
                fileInputStream.close();
                String config = byteArrayOutputStream.toString();
                // The file holds encoded text that must be decoded before the JSON array can be
                // parsed. Only an IOException is caught here, so the failure flag covers read
                // errors alone.
                config = CodecUtil.decode(config);
                if (!TextUtils.isEmpty(config)) {
                    List<com.jalvaza.sdk.bean.user.UserInfo> userInfos = JSON.parseArray(config, UserInfo.class);
                    list.addAll(userInfos);
                }
            }
        } catch (IOException e) {
            lastReadFailed = true;
            e.printStackTrace();
        }
        return list;
    }

// 写入文件
    private void writeFile(String config) {
        if (TextUtils.isEmpty(config)) return;
        config = CodecUtil.encode(config);
        File file;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getDataDirectory(), CONFIG_DIR);
        } else {
            file = new File(Utils.getApp().getFilesDir(), CONFIG_DIR);
        }
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            File configFile = new File(file.getAbsolutePath(), CONFIG_FILE_NAME);
            if (!configFile.exists()) {
                configFile.createNewFile();
            }
            // A new FileOutputStream truncates the file, so each write replaces the whole stored
            // list.
            FileOutputStream fileOutputStream = new FileOutputStream(configFile);
            fileOutputStream.write(config.getBytes("utf-8"));
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
