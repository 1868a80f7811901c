package com.jalvaza.lewan.lib.db.dbase;

import android.net.Uri;
import android.util.Log;

import com.jalvaza.lewan.lib.db.dbase.cprovider.DataProvider;

/**
 * Database Configration
 */
public class DatabaseConfig {
	/**
	 * 数据库名
	 */
	public static final String DATABASE_NAME = "jalvaza_lewan.db";
	/**
	 * 数据库Version
	 */
	public static final int DATABASE_VERSION = 11;
	
	/**
	 * provider 授权码
	 */
	public static String authority = "com.jalvaza.lewan.provider.DataProvider";
	public static void setAuthority(String pkg){
		authority = pkg + ".provider.DataProvider";
		Log.e("data provider", authority);
		DatabaseConfig.HOT_SEARCH_KEY_URI = Uri.parse("content://" + authority + "/" + HOT_SEARCH_KEY_TABLE);
		DatabaseConfig.ALL_SEARCH_KEY_URI = Uri.parse("content://" + authority + "/" + ALL_SEARCH_KEY_TABLE);
		DatabaseConfig.TAG_CATEGORY_URI = Uri.parse("content://" + authority + "/" + TAG_CATEGORY_TABLE);
		DatabaseConfig.TAG_SUB_CATEGORY_URI = Uri.parse("content://" + authority + "/" + TAG_SUB_CATEGORY_TABLE);
		DatabaseConfig.APP_RESOURCE_URI = Uri.parse("content://" + authority + "/" +  APP_RESOURCE_TABLE);
		DatabaseConfig.DOWNLOAD_RECORD_URI = Uri.parse("content://" + authority + "/" +  DOWNLOAD_RECORD_TABLE);
		DatabaseConfig.USER_INFO_URI = Uri.parse("content://" + authority + "/" +  USER_INFO_TABLE);
		// Runs last, after every URI field has been rebuilt from the new authority.
		DataProvider.registerUris();
	}
	
	
	// 用户偏好信息
	public static final String PREF_USER = "pref_user";
	// Provider匹配码
	public static final int PREF_USER_CODE = 100;
	
	// 公共偏好信息
	public static final String PREF_COMMON = "pref_common";
	// Provider匹配码
	public static final int PREF_COMMON_CODE = 101;
	
	// 用户信息表名
	public static final String USER_INFO_TABLE = "userInfo";
	// Provider匹配码
	public static final int USER_INFO_CODE = 8;
	// 用户信息Provider URI
	public static Uri USER_INFO_URI;
	
	// 城市列表表名
	public static final String CITY_BEAN_TABLE = "citybean";
	// Provider匹配码
	public static final int CITY_BEAN_CODE = 3;
	
	// 热搜词表名
	public static final String HOT_SEARCH_KEY_TABLE = "seach_key_hot";
	// Provider匹配码
	public static final int HOT_SEARCH_KEY_CODE = 1;
	/**
	 * This and the other URI fields stay null until setAuthority is called.
	 */
	public static Uri HOT_SEARCH_KEY_URI;
	
	// 所有搜索关键词表名
	public static final String ALL_SEARCH_KEY_TABLE = "seach_key_all";
	// Provider匹配码
	public static final int ALL_SEARCH_KEY_CODE = 2;
	public static Uri ALL_SEARCH_KEY_URI;
	
	// 标签一级类别表名
	public static final String TAG_CATEGORY_TABLE = "tag_category";
	// Provider匹配码
	public static final int TAG_CATEGORY_CODE = 4;
	public static Uri TAG_CATEGORY_URI;
	
	// 标签二级类别表名
	public static final String TAG_SUB_CATEGORY_TABLE = "tag_sub_category";
	// Provider匹配码
	public static final int TAG_SUB_CATEGORY_CODE = 5;
	public static Uri TAG_SUB_CATEGORY_URI;
	
	// 本地资源文件表名
	public static final String APP_RESOURCE_TABLE = "appresourceInfo";
	// Provider匹配码
	public static final int APP_RESOURCE_CODE = 6;
	public static Uri APP_RESOURCE_URI;
	
	// 下载记录表名
	public static final String DOWNLOAD_RECORD_TABLE = "downloadrecord";
	// Provider匹配码
	public static final int DOWNLOAD_RECORD_CODE = 7;
	public static Uri DOWNLOAD_RECORD_URI;
	
	/**
	 * The status codes are the strings "0" to "4", not ints, so they are compared with equals.
	 */
	public interface StatusCode{
		/**
		 * 已入库
		 */
		public String STATUS_0 = "0";
		/**
		 * 已下载
		 */
		public String STATUS_1 = "1";
		/**
		 * 缓存中
		 */
		public String STATUS_2 = "2";
		/**
		 * 已开始安装
		 */
		public String STATUS_3 = "3";
		/**
		 * 等待安装
		 */
		public String STATUS_4 = "4";		
	}
}
