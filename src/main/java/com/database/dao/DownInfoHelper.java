/*
 * Persists download records through the DAO session that DaoManager provides.
 */
package com.database.dao;

import com.database.DaoManager;
import com.download.DownloadInfo;

/**
 * 下载记录的读写
 */
public class DownInfoHelper {

    private DownInfoHelper() {
    }

    /**
     * 保存下载记录：没有 id 时插入，有 id 时覆盖
     */
    public static void save(DownloadInfo info) {
        DaoManager.getDaoSession().getDownInfoDao().insertOrReplace(info);
    }
}
