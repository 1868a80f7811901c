/*
 * Collects string identifiers for shop channels, search engines, news categories and home
 * sections, along with data keys, asset page URLs, activity class names, news page URLs and small
 * integer values. The String fields without final are plain mutable statics. Any code may reassign
 * them at run time, and readers see the new value because the compiler does not inline them as it
 * does the final constants.
 */
package com.jalvaza.lewan.lib.common.constants;

/**
 * Class ChannelConstants —常量值.
 */
public class ChannelConstants {


    /**
     * The zb_ and tp_ prefixes mark variants that share engine names with the SEARCH_ values
     * below; for example, tp_baidu pairs with baidu.
     */
    public static String SHOP_TAOBAO = "taobao";

    /**
     * The constant SHOP_DANGDANG.
     */
    public static String SHOP_DANGDANG = "dangdang";

    /**
     * The constant SHOP_JINGDONG.
     */
    public static String SHOP_JINGDONG = "jingdong";

    /**
     * The constant SHOP_YAMAXUN.
     */
    public static String SHOP_YAMAXUN = "yamaxun";

    /**
     * The constant SHOP_JALVAZA.
     */
    public static String SHOP_JALVAZA = "jalvaza";

    /**
     * The constant SHOP_YINGYONGBAO.
     */
    public static String SHOP_YINGYONGBAO = "yingyongbao";

    /**
     * The constant SHOP_APP360.
     */
    public static String SHOP_APP360 = "app360";

    /**
     * The constant SHOP_ZB_BAIDU.
     */
    public static String SHOP_ZB_BAIDU = "zb_baidu";

    /**
     * The constant SHOP_ZB_TUPA.
     */
    public static String SHOP_ZB_TUPA = "zb_tupa";

    /**
     * The constant SHOP_ZB_GOOGLE.
     */
    public static String SHOP_ZB_GOOGLE = "zb_google";

    /**
     * The constant SHOP_TP_BAIDU.
     */
    public static String SHOP_TP_BAIDU = "tp_baidu";

    /**
     * The constant SHOP_TP_GOOGLE.
     */
    public static String SHOP_TP_GOOGLE = "tp_google";

    public static String SHOP_TP_SOGOU = "tp_sogou";

    public static String SHOP_TP_BING = "tp_bing";

    /**
     * The constant SHOP_TIAOMA.
     */
    public static String SHOP_TIAOMA = "tiaoma";

    /**
     * The constant SHOP_ERWEIMA.
     */
    public static String SHOP_ERWEIMA = "erweima";

    /**
     * The constant SHOP_KUAIDI.
     */
    public static String SHOP_KUAIDI = "kuaidi";


    /**
     * These key strings are all distinct; if two held the same text, they could not be told apart
     * wherever they index a map or a store.
     */
    public static final String CUSTOM_DATA_KEY = "customData";

    public static final String HOME_FAMOUS_DATA_KEY = "homeFamousData";
    public static final String HOME_LINKS_DATA_KEY = "homeLinksData";
    public static final String MORE_CLASS_DATA_KEY = "moreClassData";
    public static final String CHA_LINKS_DATA_KEY = "chaLinksData";
    public static final String CUSTOM_LINK_ICON_DATA_KEY = "customLinkIconData";

    public static final String GAME_DETAILS_PAGE_URL = "file:///android_asset/details/game.html";
    public static final String APP_DETAILS_PAGE_URL = "file:///android_asset/details/app.html";
    public static final String NICK_NAME_KEY = "nickName";
    public static String NEWS_CATEGORY_TOP = "topnews";
    public static final String USER_HEAD_KEY = "userHead";
    /**
     * Several names hold the same number: VALUE_1, VALUE_1_ALT, VALUE_1_ALT2, VALUE_1_ALT3 and
     * VALUE_1_ALT4 all equal 1; VALUE_2, VALUE_2_ALT and VALUE_2_ALT2 equal 2; VALUE_3 and
     * VALUE_3_ALT equal 3. A comparison therefore matches any of them, and a single switch cannot
     * list two of them as case labels.
     */
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_0 = 0;
    public static final int VALUE_1_ALT = 1;
    public static final int VALUE_1_ALT2 = 1;
    public static final int VALUE_NEG1 = -1;
    public static final int VALUE_10000 = 10000;
    public static final int VALUE_1_ALT3 = 1;
    public static final int VALUE_2_ALT = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_6 = 6;
    public static final int VALUE_5 = 5;
    public static final int VALUE_7 = 7;
    /**
     * These are fully qualified class names kept as plain strings, which the compiler does not
     * check, so renaming or moving either activity leaves them stale.
     */
    public static final String GAME_SPIRIT_SETTING_ACTIVITY = "com.jalvaza.lewan.game.spiritsetting.Game_SpiritSettingActivity";
    public static final String FLOATING_MENU_ACTIVITY = "com.jalvaza.lewan.ui.FloatingMenuActivity";
    public static final int VALUE_1_ALT4 = 1;
    public static final int VALUE_2_ALT2 = 2;
    public static final int VALUE_3_ALT = 3;
    public static final int VALUE_10 = 10;
    public static final int VALUE_11 = 11;
    public static final int VALUE_12 = 12;

    // 新闻分类
    public static String NEWS_CATEGORY_INTERNATIONAL = "international";
    public static String NEWS_CATEGORY_SOCIETY = "society";
    public static String NEWS_CATEGORY_SPORTS = "sports";
    public static String NEWS_CATEGORY_RECREATION = "recreation";
    public static String NEWS_CATEGORY_FINANCE = "finance";
    public static String NEWS_CATEGORY_SCIENCE = "science";
    public static String NEWS_CATEGORY_MILITARY = "military";
    public static String NEWS_CATEGORY_THEME = "themenews";


    /**
     * Mobile news page addresses are kept with their query strings verbatim; the three home
     * variants share one host and differ only in their query parameters.
     */
    public static String NEWS_URL_HOME_1 = "http://news.sina.cn/?sa=t124d13098v84&pos=103&vt=4";
    public static String NEWS_URL_HOME_2 = "http://news.sina.cn/?sa=t141d49v68&pos=3&vt=4";
    public static String NEWS_URL_HOME_3 = "http://news.sina.cn/?sa=t141d50v68&pos=3&vt=4";
    public static String NEWS_URL_SPORTS = "http://sports.sina.cn/?nor=1&pos=103&vt=4";
    public static String NEWS_URL_ENT = "http://ent.sina.cn/?pos=103&vt=4";
    public static String NEWS_URL_FINANCE = "http://finance.sina.cn/?pos=103&vt=4";
    public static String NEWS_URL_TECH = "http://tech.sina.cn/?pos=103&vt=4";
    public static String NEWS_URL_MIL = "http://mil.sina.cn/?pos=103&vt=4";

    // 首页分类
    public static String OFTEN_HOME_KEY = "often_home";
    public static String SORT_HOME_KEY = "sort_home";

    public static String SEARCH_BAIDU = "baidu";
    public static String SEARCH_GOOGLE = "google";
    public static String SEARCH_SOGOU = "sogou";
    public static String SEARCH_EASOU = "easou";
    public static String SEARCH_YICHA = "yicha";
    public static String SEARCH_ZH360 = "zh360";
    public static String SEARCH_BING = "bing";
}
