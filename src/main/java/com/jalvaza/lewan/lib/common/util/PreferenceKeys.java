/*
 * Holds the text keys under which the app saves and reads its settings and state, plus one plain
 * value and a few mutable static flags. Callers pass these strings to a key-value store instead of
 * literal text, so the entry one feature reads is the one another wrote. Only the string values
 * reach storage, not the field names, so changing a value detaches any data already saved under
 * the old text.
 */
package com.jalvaza.lewan.lib.common.util;

/**
 * Every member is static, so the class is used through its name alone.
 */
public class PreferenceKeys {
//hepai start
	public static final String hepaiLive = "hepai_live";

	/**
	 * Values in this group share the hepai_ prefix; keep it on new entries of the group so they
	 * stay recognisable in stored data.
	 */
	public static final String hepaiUiShow = "hepai_ui_show";

	public static final String hepaiUiNextLaunch = "hepai_ui_next_launch";

	public static final String hepaiBanned = "hepai_banned";

	public static final String hepaiUiMask = "hepai_ui_mask";

	public static final String hepaiIcon = "hepai_icon";

	public static final String hepaiIconChecked = "hepai_icon_checked";

	public static final String hepaiUrl = "hepai_url";

	public static final String hepaiTitle = "hepai_title";

	public static final String hepaiEnable = "hepai_enable";

	public static final String hepaiPopup = "hepai_popup";

	public static final String hepaiX5Init = "hepai_x5init";

	public static final String adConfig = "ad_config";

	/**
	 * Field names and stored text mix snake, camel and upper case here and below; each value must
	 * stay exactly as written, since a normalised spelling would be another key.
	 */
	public static final String lastActivityFinishedTime = "last_activity_finished_time";

	public static final String keyIsAgreeServicePolicy = "key_is_agree_service_policy";

	/**
	 * 是否是完全版
	 */
	public static final String isFullVersion = "is_full_version";
	public static final String sysParameter="sys_parameter";

	public static final String config="config";

	/**
	 * first and firstPush are separate keys, as are isFirstStart and isFirstPushStart further
	 * down; giving two constants the same text would make them read and overwrite one entry.
	 */
	public static final String first = "first";

	public static final String firstPush = "first_push";

	public static final String autoDeleteApk="auto_delete_apk";

	public static final String autoDelete="auto_delete";
	/**
	 * 资讯刷新设置
	 */
	public static final String refreshSetting = "refresh_setting";

	/**
	 * Time, position, day and hour are each stored under a separate key, so each can be read or
	 * changed without parsing a combined value.
	 */
	public static final String autoRefreshTime = "auto_refresh_time";

	public static final String autoRefreshPosition = "auto_refresh_position";

	public static final String autoRefreshDay = "auto_refresh_day";

	public static final String autoRefreshHour = "auto_refresh_hour";

	public static final String isFirstOpenTodayInfo = "isfirst_open_todayinfo";

	public static final String initializationClock = "initialization_clock";

	public static final String initClockTime = "init_clock_time";

	public static final String isDownloading = "isDownloading";

	/**
	 * 设备信息上报
	 */
	public static final String sendRecord = "send_record";
	/**
	 * 激活
	 */
	public static final String isSendActive = "is_send_active";

	public static final String isActiveUser = "isActiveUser";

	public static final String currentStatisticsTime = "current_statistics_time";

	public static final String spiritStatisticsTime = "spirit_statistics_time";

	public static final String towcodeStatisticsTime = "towcode_statistics_time";

	public static final String mainiconStatisticsTime = "mainicon_statistics_time";

	public static final String lastClickTime = "lastclicktime";

	public static final String sendActiveUserTime = "send_active_user_time";

	public static final String sendAliveUserTime = "send_alive_user_time";

	public static final String sendNavigateUpdateTime = "send_navigate_update_time";

	public static final String isInitAppData = "isInitAppData";

	public static final String isInitGameWebsite = "isInitGameWebsite";

	public static final String isInitURLData = "isInitURLData";

	public static final String isShowAutoClassified = "isShowAutoClassified";

	public static final String isFirstStart = "isfirstStart";

	public static final String isFirstPushStart = "is_first_push_start";

	public static final String lastNoticeId = "last_notice_id";

	public static final String noticeId = "notice_id";

	public static final String noticeTitle = "notice_title";

	public static final String lastUpdateUrlTime = "lastUpdateUrlTime";
	/**
	 * 桌面浮动按钮
	 */
	public static final String isShowDeskFloating = "isshow_deskfloating";
	/**
	 * 仅WIFI下下载
	 */
	public static final String isOnlyWifiDown = "isonly_wifidown";
	/**
	 * 资讯搜索引擎
	 */
	public static final String searchEngine = "search_engine";

	public static final String lastClickClassMoreTime = "lastclickclassmoretime";
	/**
	 * 桌面控件参数设置
	 */
	public static final String widgetParameter = "widget_parameter";

	public static final String newsColumnName = "news_column_name";

	public static final String navigateNewVersion = "navigate_new_version";

	public static final String newVersionDownloadUrl = "newversion_downloadurl";

	/**
	 * The two coordinates sit under separate keys, so rebuilding one position takes two reads.
	 */
	public static final String locationX = "location_x";

	public static final String locationY = "location_y";

	public static final String isMoveTest = "ismovetest";

	public static final String isClearedTuijian = "isclearedtuijian";

	public static final String isSendVersion = "issendVersion";

	public static final String appBottomTab = "APPBOTTOMTAB";

	public static final String appFragmentTab = "APPFRAGMENTTAB";

	/**
	 * These three differ only in their first word, keeping game, news and main entries apart.
	 */
	public static final String gameSaveSite = "game_save_site";
	public static final String newsSaveSite = "news_save_site";
	public static final String mainSaveSite = "main_save_site";

	public static final String newsAnimation = "news_animation";

	// mutable runtime flags shared across the app
	public static boolean firstRuntimeFlag;
	/**
	 * Unlike the keys, these flags are non-final; they start false when the class loads, nothing
	 * here saves them, and any code can set them, so their values last only while the process
	 * runs.
	 */
	public static boolean secondRuntimeFlag;
	public static boolean thirdRuntimeFlag;
	public static boolean fourthRuntimeFlag;
	public static boolean fifthRuntimeFlag;
	/**
	 * 游戏备份
	 */
	public static final String backupDownloading = "backup_downloading";
	/**
	 * 手机是否root信息
	 */
	public static final String phoneRoot = "phone_root";

	public static final String modGame = "modgame";

	public static final String baseSetting = "base_setting";
	/**
	 * 标签推送时间限制
	 */
	public static final String tagPushTimeLimit = "tag_push_time_limit";

	public static final String keyUserUid = "key_user_uid";

	public static final String sdkPre = "sdk_pre";
	/**
	 * 标签推送账号密码保存的key值
	 */
	public static final String tagAccountPassword = "tag_account_password";

	/**
	 * 程序当前系统时间
	 */
	public static final String currentTime = "current_time";

	public static final String isTime = "is_time";

	/**
	 * Not a storage key: it holds a time string itself, in year-month-day hour:minute:second
	 * layout, instead of naming where one is kept.
	 */
	public static final String defaultTimeString = "1970-01-01 00:00:00";

	public static final String setting = "setting";

	public static final String isFirstDownload = "is_first_download";
	/**
	 * 是否静默安装
	 */
	public static final String isSilentInstall = "is_silent_install";

	public static final String gameDetailFirstTime = "game_detail_first_time";

	/**
	 * Upper case like appBottomTab; lookups must match this casing exactly, because String
	 * comparison is case-sensitive.
	 */
	public static final String lewanChannelId = "LEWAN_CHANNEL_ID";

}
