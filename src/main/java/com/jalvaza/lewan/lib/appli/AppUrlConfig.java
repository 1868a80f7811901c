/*
 * Holds process-wide constants and shared static state: server endpoint prefixes, query-parameter
 * pieces, a search URL built from device values, timeouts, buffer sizes, screen names, message and
 * state codes, Bundle keys, and flags that other classes write and read. It has no methods. Every
 * member is static, so each process has one copy that all readers share. A final String or int
 * field set from a literal is a compile-time constant that javac copies into each class that uses
 * it. The non-final fields can be reassigned at runtime and are read at the moment they are used.
 */
package com.jalvaza.lewan.lib.appli;

import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

public class AppUrlConfig {
    public static String defaultPrefix = "bd";
    /**
     * The value ends with "class=", so a class value is appended directly and vtParam can follow
     * it; for example, prefix + "x" + vtParam gives "...mUrl.php?class=x&vt=2".
     */
    public static String mUrlClassPrefix = "http://test-api.example/dh_ext/mUrl.php?class=";
    public static String vtParam = "&vt=2";
    /**
     * Built only once, when AppUrlConfig is first initialized, from the DeviceInfo values at that
     * moment; later changes to DeviceInfo do not show up here unless this field is reassigned. A
     * null DeviceInfo value becomes the text "null". vtParam must stay declared above this field,
     * because static initializers run in text order; a later declaration would still be null here
     * and append "null". The trailing "&t=" waits for a value to be appended.
     */
    public static String searchApiUrl = "http://test-api.example/dh3g/default/searchapi?channelId="
            + DeviceInfo.channelId + "&imei=" + DeviceInfo.imei + "&version="
            + DeviceInfo.versionName + AppUrlConfig.vtParam + "&t=";

    /**
     * Prefixes ending in "?" or "&" take key=value text appended with no separator. After "?", the
     * first pair must not start with "&"; for example, categoryPackageGameUrl + CHANNEL_ID_PARAM +
     * "5" gives "...categorypackagegame?channelId=5".
     */
    public static String categoryPackageGameUrl = "http://test-api.example/dh3g/app/categorypackagegame?";
    public static String recommendListsUrl = "http://test-api.example/dh3g/default/index?name=recommendlists&";
    public static String teamworkClickUrl = "http://test-api.example/dh3g/default/index?name=teamworkclick&";
    public static String teamworkClickFromChanganUrl = "http://test-api.example/dh3g/default/index?name=teamworkclick&from=changan&";
    public static String classMoreUrl = "http://test-api.example/dh3g/default/index?name=classmore&";
    public static String appUpdateListUrl = "http://test-api.example/dh3g/default/index?name=appupdatelist&";
    public static String softDetailUrl = "http://test-api.example/dh3g/app/softdetail?";
    public static String gameDetailUrl = "http://test-api.example/dh3g/app/gamedetail?";
    public static String bdNewsDataUrl = "http://test-api.example/dh3g/default/index?name=bdnewsdata&";
    public static String bdNewsMoreUrl = "http://test-api.example/dh3g/default/index?name=bdnewsmore&";
    public static String bdNewsBodyUrl = "http://test-api.example/dh3g/default/index?name=bdnewsbody&";
    public static String newsUrl = "http://test-api.example/dh3g/other/news?";
    public static String newsUpdateUrl = "http://test-api.example/dh3g/other/news/upd/1?&";
    public static String moreNewsUrl = "http://test-api.example/dh3g/default/index?name=morenews&";
    public static String newHomeLinksUrl = "http://test-api.example/dh3g/default/index?name=newhomelinks&";
    public static String appDownUrl = "http://test-api.example/dh3g/default/index?name=appdown&";
    public static String appDownFirstUrl = "http://test-api.example/dh3g/default/index?name=appdownfirst&";
    public static String storeAppUrl = "http://test-api.example/dh3g/default/index?name=storeapp&";
    public static String updateUrl = "http://test-api.example/dh3g/default/index?name=update&";
    public static String installUrl = "http://test-api.example/dh3g/default/index?name=install&";
    public static String activeUrl = "http://test-api.example/dh3g/default/index?name=active&";
    public static String appClickUrl = "http://test-api.example/dh3g/default/index?name=appclick&";
    public static String sinaClickUrl = "http://test-api.example/dh3g/default/index?name=sinaclick&";
    /**
     * This value already carries a complete query, so any extra pair appended to it must start
     * with "&".
     */
    public static String suggestUrl = "http://portal.example/suggest?type=iphone";
    /**
     * Ends with "id=", so the id is appended directly.
     */
    public static String priceUrl = "http://test-api.example/dh_ext/price.php?id=";

    public static String adverListUrl = "http://test-api.example/dh3g/other/adverlist?";

    public static String appStoreApkUrl = "http://cdn.example/portal/appstore_portal.example.apk"; // 应用市场的下载Api接口

    /**
     * Starts with "&", so it belongs after at least one existing parameter, not right after a bare
     * "?".
     */
    public static String categorySuffix = "&category=0";

    public static String navigateUrl = "http://test-api.example/navigate/app/index/?";
    public static String silentUrl = "http://test-api.example/dh3g/default/index?name=silent&";
    public static boolean silentFlag = false;

    public static String appLogUrl = "http://test-api.example/dh3g/other/applog?type=folder&";

    /**
     * CHANNEL_ID_PARAM has no leading "&", unlike IMEI_PARAM and VERSION_PARAM, so it goes first:
     * "channelId=" + "c" + IMEI_PARAM + "i" + VERSION_PARAM + "v" gives
     * "channelId=c&imei=i&version=v". The *_KEY fields are the same names without "=" or
     * separators, for use where the key and value are passed separately.
     */
    public static final String CHANNEL_ID_PARAM = "channelId=";
    public static final String IMEI_PARAM = "&imei=";
    public static final String VERSION_PARAM = "&version=";
    public static final String CHANNEL_ID_KEY = "channelId";
    public static final String IMEI_KEY = "imei";
    public static final String VERSION_KEY = "version";


    /**
     * CHANNEL_100_PARAM, APP_ID_PARAM and CID_PARAM write out their values as literals instead of
     * joining CHANNEL_100, APP_ID or CID_116. Changing one value therefore leaves its partner
     * unchanged.
     */
    public static final String CHANNEL_100_PARAM = "&channel=100";
    public static final String APP_ID_PARAM = "&appid=YOUR_APP_ID";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String CID_116 = "116";
    public static final String CHANNEL_100 = "100";

    public static final String CID_PARAM = "&cid=116";

    /**
     * These endpoints, down to GAME_ARCHIVE_DOWN_URL, have no trailing "?". Any query appended to
     * them must begin with "?" itself.
     */
    public static final String HOME_BANNER_URL = "https://api.example/client/v2/homebanner";
    public static final String MY_GAME_URL = "https://api.example/client/v2/mygame";
    public static final String INFO_URL = "https://api.example/client/v2/info";
    public static final String PLAY_GAME_URL = "https://api.example/client/v2/playgame";
    public static final String INFO_BLOCK_URL = "https://api.example/client/v2/infoblock";
    public static final String GAME_ARCHIVE_URL = "https://api.example/client/v2/GameArchive";
    public static final String GAME_MODIFIED_ARCHIVE_URL = "https://api.example/client/v2/GameModifiedArchive";
    public static final String GAME_ARCHIVE_DOWN_URL = "https://api.example/client/v2/GameArchiveDown";
    public static final String TEST_FILE_NAME = "test.txt";
    public static final String TYPE_FAMOUS = "famous";
    public static final String TYPE_COMMON = "common";
    public static final String KEY_PAGE = "page";
    public static final String CATALOG_405_URL = "http://portal.example/x5/list/catalog_id/405";
    public static final String CATALOG_407_URL = "http://portal.example/x5/list/catalog_id/407";
    public static final String CATALOG_403_URL = "http://portal.example/x5/list/catalog_id/403";
    public static final String TOP_NEWS_URL = "https://api.example/client/v2/topnews?";
    public static final String GAME_SITE_LIST_URL = "http://test-api.example/dh3g/default/index?name=gamesitelist&";
    public static final String AROUND_APP_CHAT_LIST_URL = "https://api.example/client/v2/AroundAppChatList?";
    public static final String AROUND_APP_CHAT_POST_URL = "https://api.example/client/v2/AroundAppChatPost?";
    public static final String AROUND_APPS_URL = "https://api.example/client/v2/AroundApps?";
    public static final String AROUND_APP_USERS_URL = "https://api.example/client/v2/AroundAppUsers?";
    public static final String SPIRIT_STAT_URL = "https://api.example/client/v2/spiritstat?";
    /**
     * Text after "#" is a URL fragment, and a fragment is not sent in the HTTP request. A topic
     * appended here is therefore seen only by the page loaded from the base address. The same
     * holds for GAME_GUIDE_URL, whose "?" after "#/" is part of the fragment, not a query string.
     */
    public static final String FORUM_TOPIC_URL = "https://api.example/client/forum#!/forumTopic/";
    public static final String GAME_GUIDE_URL = "https://api.example/client/game/guide#/?";
    public static final String GUILD_URL = "https://api.example/client/gonghui";
    public static final String GAME_MODIFIED_URL = "https://api.example/client/v2/GameModified?";
    public static final String GAME_ARCHIVE_STAT_URL = "https://api.example/client/v2/GameArchiveStat?";
    public static final String BEST_LIST_URL = "https://api.example/client/v2/bestList?";
    public static final String BEST_URL = "https://api.example/client/v2/best?";
    public static final String NEW_URL = "https://api.example/client/v2/new?";
    public static final String LATEST_URL = "https://api.example/client/v2/latest?";
    public static final String ACTION_STAT_URL = "https://api.example/client/v2/actionStat?";
    public static final String SPIRIT_BEST_LIST_URL = "https://api.example/client/v2/SpiritBestList?";
    public static final String GAME_POST_URL = "https://api.example/client/v2/gamepost?";
    public static final String SEARCH_AD_APP_URL = "https://api.example/client/v2/SearchAdApp?";
    public static final String SEARCH_RECOMMEND_URL = "https://api.example/client/v2/searchrecommend?";
    public static final String SEARCH_URL = "https://api.example/client/v2/search?";
    public static final String SEARCH_AD_KEY_URL = "https://api.example/client/v2/SearchAdKey?";
    public static final String ALL_GAME_NAME_URL = "https://api.example/client/v2/allGameName?";
    public static final String BIWAN_URL = "https://api.example/client/hub/biwan?";
    public static final String DOWN_URL = "https://api.example/client/hub/down?";
    public static final String STAT_URL = "https://api.example/client/hub/stat?";
    public static final String PROPEL_DATA_URL = "https://api.example/client/hub/propelData?";
    public static final String GET_PW_URL = "http://main.example/store/zone/getpw";
    public static final String GAME_DETAIL_V2_URL = "https://api.example/client/v2/gameDetail?";
    public static final String ARTICLE_LIST_URL = "https://api.example/client/v2/articleList?";
    public static final String ARTICLE_DETAIL_URL = "https://api.example/client/page/articleDetail?";
    public static final String GAME_CATEGORY_RECOMMEND_URL = "https://api.example/client/v2/gameCategoryRecommend?";
    public static final String COMMENT_LIST_URL = "https://api.example/client/v2/commentList?";
    public static final String STAR_POST_URL = "https://api.example/client/v2/starPost?";
    public static final int CODE_MINUS_2 = -2;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_8 = 8;

    public static int allocatedId = 0;
    /**
     * defaultIdValue copies NO_ID during class initialization, so it is -1. NO_ID is not final, so
     * reassigning it later leaves defaultIdValue at -1.
     */
    public static int NO_ID = -1;
    public static int launchType = 0;
    public static int defaultIdValue = NO_ID;

    /**
     * Both timeouts are 60 * 1000 = 60000, which is 60 seconds if read as milliseconds. That is
     * twelve times the final TIMEOUT_MS of 5000.
     */
    public static int CONNECT_TIMEOUT = 60 * 1000; // HTTP 连接超时
    public static int READ_TIMEOUT = 60 * 1000;

    public static final int TIMEOUT_MS = 5000;
    /**
     * 8192 = 8 * 1024.
     */
    public static int BUFFER_SIZE = 8192; // buffer size
    public static String emptyString = "";

    public static String subActivityName = "subActivity";
    public static String appActivityName = "appActivity";
    public static String webActivityName = "webActivity";
    public static String newsActivityName = "newsActivity";
    public static String ambitusActivityName = "ambitusActivity";
    public static String shoppingActivityName = "shoppingActivity";

    public static boolean sensorActivityEnabled = true;
    public static String refreshNewsAction = "com.jalvaza.action.refreshnews";
    public static boolean lazyActivityEnabled = true;
    public static int lazyArrangeCount = 0;
    public static int lazyFeaturedAppId = 0;
    public static boolean scaleApplied = false;
    /**
     * Set by DeviceUtils from the active connection; -1 means no network connection.
     */
    public static int networkType = 0;
    /**
     * Page flags written by the screens as they come to the front.
     */
    public static boolean gameFindVisible = false;
    public static boolean downloadPageVisited = false;
    public static boolean detailPageFlag = false;
    public static boolean resumeFlag = false;
    public static boolean launcherAppsLoaded = false;
    /**
     * 本应用升级下载的状态
     */
    public static int updateStatus = 0;
    public static long saveTime = 0;


    /**
     * A compile-time constant. javac inlines it into every class that reads it and may drop
     * branches guarded by it, so changing it requires recompiling all users.
     */
    public static final boolean OFFICIAL_CHANNEL = false;

    /**
     * Consecutive values from -1 to 4.
     */
    public static final int STATE_MINUS_1 = -1;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    /**
     * Starts at 1.0f, which leaves a value unchanged when multiplied, until something assigns a
     * real scale.
     */
    public static float displayScale = 1.0f;

    public static boolean firstNewGameRun = false;

    public static long firstUpdateTime = 1;
    public static long secondUpdateTime = 1;
    public static long thirdUpdateTime = 1;
    public static boolean updateFinished = false;

    /**
     * Full class names stored as text. They repeat the PACKAGE_NAME prefix as literals, so
     * renaming a package or class means updating each string by hand.
     */
    public static final String PACKAGE_OPENED_SERVICE = "com.jalvaza.lewan.service.PackageOpenedService";

    public static final String WIDGET_URL_NAVIGATE_SERVICE = "com.jalvaza.lewan.service.WidgetUrlNavigateService";

    public static final String MOBILE_PROXY_KEY = "i.am.adam";
    public static String cachedValue;

    /**
     * MSG_BUTTON is 0 and MSG_NEW_FOUND through MSG_DATA_REQUEST are 1 to 6, so every one of these
     * message codes is distinct; CODE_12 lies outside that range.
     */
    public static final int MSG_NEW_FOUND = 1;
    public static final int MSG_MESSAGE = 2;
    public static final int MSG_GIFT_STATE = 3;
    public static final int MSG_ARTICLE_SUPPORT = 4;
    public static final int MSG_TYPE_KEYWORD = 5;
    public static final int MSG_DATA_REQUEST = 6;
    public static final int MSG_BUTTON = 0;
    public static final int CODE_12 = 12;

    /**
     * Flags stored as strings "0" and "1". Compare them with equals, because == on String compares
     * references.
     */
    public static final String SUBSCRIBE_DISABLED = "0";
    public static final String SUBSCRIBE_ENABLED = "1";
    public static final String ACTION_KEYCODE_BACK = "com.jalvaza.action.KEYCODE_BACK";
    public static final String PACKAGE_NAME = "com.jalvaza.lewan";

    public static long shareId = 0;
    // bundle 数据标识
    public static final String EXTRA_OBJECT = "extra_object";
    public static final String EXTRA_ID = "extra_id";

    public static String nullString = null;

    public static boolean taobaoDownloaded = false;
    public static boolean sendStatistics = true;
    public static boolean statisticsSent = false;
    public static AppResourceInfo nullAppResource = null;
    public static boolean indexFlag = false;
    /**
     * Holds -1 like NO_ID but is a separate non-final field, so changing one does not change the
     * other.
     */
    public static int NO_INDEX = -1;
}
