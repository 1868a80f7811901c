/*
 * Maps one app to a row of the appresourceInfo table. Fields tagged with @Column describe columns,
 * with appResourceId as the primary key, while the untagged fields hold in-memory display and
 * download state. onUpgrade creates or rebuilds the table depending on the old schema version.
 * equals and hashCode both rest on appResourceId alone, so instances can act as keys in sets and
 * maps.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.jalvaza.lewan.lib.db.dbase.BaseDao;
import com.jalvaza.lewan.lib.db.dbase.annotation.Column;
import com.jalvaza.lewan.lib.db.dbase.annotation.Table;

/**
 * 应用数据
 * 
 */
@Table(tableName = "appresourceInfo")
public class AppResourceInfo extends BaseDao {

	/**
	 * A value for fromSource; nothing else in this class reads it.
	 */
	public static final int FROM_SOURCE_WILL_PLAY = 1;

	/**
	 * 大文件包大小
	 */
	@Column(type = "Long", name = "FileMaxSize")
	public long FileMaxSize;

	/**
	 * 资源id（主键）
	 */
	@Column(primaryKey = true, name = "appResourceId")
	public String appResourceId;
	/**
	 * app名字
	 */
	@Column(name = "appName")
	public String appName;
	/**
	 * app包名
	 */
	@Column(name = "appPackName")
	public String appPackName;
	/**
	 * app 二级标签id
	 */
	@Column(name = "appColumnId")
	public String appColumnId;
	/**
	 * app对应的一级标签id
	 */
	@Column(name = "appOfColumn")
	public String appOfColumn;
	/**
	 * app的图标地址
	 */
	@Column(name = "appIconUrl")
	public String appIconUrl;
	/**
	 * app下载地址
	 */
	@Column(name = "appDownloadUrl")
	public String appDownloadUrl;
	/**
	 * app的activity
	 */
	@Column(name = "appActivityName")
	public String appActivityName;
	/**
	 * app文件大小
	 */
	@Column(name = "appFileSize")
	public String appFileSize;
	/**
	 * App的下载状态
	 */
	@Column(type = "Integer", name = "appStatus")
	public int appStatus;
	/**
	 * 当前下载大小
	 */
	@Column(type = "Long", name = "currentDownloadSize")
	public long currentDownloadSize;
	/**
	 * 下载id
	 */
	@Column(type = "Integer", name = "appDownId")
	public long appDownId;
	/**
	 * 文件状态，1000 表示已删除
	 */
	@Column(type = "Integer", name = "appFileStatus")
	public int appFileStatus;
	/**
	 * 新版本code
	 */
	@Column(type = "Integer", name = "newVersionCode")
	public int newVersionCode;
	/**
	 * 新版本name
	 */
	@Column(name = "newVersionName")
	public String newVersionName;
	/**
	 * 资源表来源
	 */
	@Column(type = "Integer", name = "fromSource")
	public int fromSource;
	/**
	 * app下载统计
	 */
	@Column(name = "appDownloadStaticitcs")
	public String appDownloadStaticitcs = "";
	/**
	 * app本地版本名字
	 */
	@Column(name = "currentVersionName")
	public String currentVersionName;
	/**
	 * app本地版本号
	 */
	@Column(type = "Integer", name = "currentVersionCode")
	public int currentVersionCode;
	/**
	 * app新版本大小
	 */
	@Column(type = "Integer", name = "newVersionSize")
	public long newVersionSize;
	/**
	 * appColumnName
	 */
	@Column(name = "appColumnName")
	public String appColumnName = "";
	/**
	 * fileType
	 */
	@Column(name = "fileType")
	public String fileType = "";
	/**
	 * 是否允许静默安装
	 */
	@Column(name = "isSilentInstall")
	public String isSilentInstall = "";

	/**
	 * 游戏来源
	 */
	@Column(name = "gameFrom")
	public String gameFrom = "";

	public double speed = 0;
	public double beforeSize = 0;

	/**
	 * 判断搜索更新 是否时候强行搜索
	 */
	public boolean checkflag = false;

	/**
	 * 为 真时 是系统
	 */
	public boolean isSystem = false;

	/**
	 * 标识该app是否有新版本哦
	 */
	public boolean hasNewVersion = false;

	/**
	 * 游戏描述路径
	 */
	// 以下是游戏属性
	public String detailUrl = "";
	/**
	 * 是否从本地启动的时候读取数据来做出的实体类
	 */
	public boolean isFromUnLoadSQL = false;

	// 以上是游戏属性

	public boolean isFirstDownload = true;

	public boolean isFromLocal = false;
	/**
	 * 游戏下载量
	 */
	public String downCount = "1000000";
	public int star = 5;
	public int from = 0;
	public int updateStatus = 0;
	public int Ignored = 0;
	public int mod = 0;

	/**
	 * 版本主键
	 */
	public String version_id = null;

	/**
	 * Holds a loaded Drawable in memory only; toString prints it through the Drawable's own
	 * toString.
	 */
	public Drawable icon;

	// 根据列表去查找相应的更新时间记录
	public String updateTime;
	// 更新系统自带软件的描述
	public String updateDiscripe;

	/**
	 * 更新表对象
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
						  int newVersion) {
		// Chooses by old version only. Below 6 the table is created; from 6 to 10 it is dropped
		// and created again, discarding its rows; from 11 on nothing changes. For example, an
		// upgrade from version 8 runs dropTable and then createTable. newVersion is not consulted.
		if (oldVersion < 6) {
			createTable(sqLiteDatabase);
		} else if (oldVersion < 11) {// 重建表
			dropTable(sqLiteDatabase);
			createTable(sqLiteDatabase);
		}
	}

	@Override
	public void createTable(SQLiteDatabase sqLiteDatabase) {
		// Delegates unchanged to BaseDao.createTable.
		super.createTable(sqLiteDatabase);
	}

	/**
	 * Assigns only when the value differs, so the end state equals a plain assignment;
	 * setCurrentSize below works the same way.
	 */
	public void setStatus(int status) {
		if (appStatus != status) {
			appStatus = status;
		}
	}

	public void setCurrentSize(long size) {
		if (currentDownloadSize != size) {
			currentDownloadSize = size;
		}
	}

	@Override
	public String toString() {
		// Lists both column fields and in-memory fields, but leaves out speed, beforeSize and
		// gameFrom.
		return "AppResourceInfo [appResourceId=" + appResourceId + ", appName="
				+ appName + ", appPackName=" + appPackName + ", appColumnId="
				+ appColumnId + ", appOfColumn=" + appOfColumn + ", appIconUrl="
				+ appIconUrl + ", appDownloadUrl=" + appDownloadUrl
				+ ", appActivityName=" + appActivityName + ", appFileSize="
				+ appFileSize + ", appStatus=" + appStatus
				+ ", currentDownloadSize=" + currentDownloadSize
				+ ", FileMaxSize=" + FileMaxSize + ", newVersionCode="
				+ newVersionCode + ", newVersionName=" + newVersionName
				+ ", fromSource=" + fromSource + ", appDownloadStaticitcs="
				+ appDownloadStaticitcs + ", currentVersionName="
				+ currentVersionName + ", currentVersionCode="
				+ currentVersionCode + ", newVersionSize=" + newVersionSize
				+ ", appColumnName=" + appColumnName + ", fileType=" + fileType
				+ ", isSilentInstall=" + isSilentInstall + ", checkflag="
				+ checkflag + ", updateTime=" + updateTime
				+ ", updateDiscripe=" + updateDiscripe + ", isSystem="
				+ isSystem + ", hasNewVersion=" + hasNewVersion
				+ ", detailUrl=" + detailUrl + ", isFromUnLoadSQL="
				+ isFromUnLoadSQL + ", isFirstDownload=" + isFirstDownload
				+ ", isFromLocal=" + isFromLocal + ", icon=" + icon
				+ ", downCount=" + downCount + ", star=" + star + ", from="
				+ from + ", updateStatus=" + updateStatus + ", Ignored="
				+ Ignored + ", mod=" + mod + ", version_id=" + version_id + "]";
	}

	/**
	 * 按 appResourceId 比较
	 */
	@Override
	public boolean equals(Object obj) {
		// Checks identity first; after that, any other AppResourceInfo with the same non-null
		// appResourceId is equal. Two distinct objects whose ids are both null are not equal,
		// though each still equals itself.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AppResourceInfo)) {
			return false;
		}
		String otherId = ((AppResourceInfo) obj).appResourceId;
		return otherId != null && otherId.equals(this.appResourceId);
	}

	@Override
	public int hashCode() {
		// Null ids hash to 0, which agrees with equals, since a null-id object equals only itself.
		return appResourceId == null ? 0 : appResourceId.hashCode();
	}

}
