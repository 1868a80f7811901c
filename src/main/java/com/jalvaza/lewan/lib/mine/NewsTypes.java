/*
 * Holds integer codes for five news kinds and a string key for a news type value.
 */
package com.jalvaza.lewan.lib.mine;

public class NewsTypes {
    public static final int     TYPE_NEWS_ONE    = 1;
    public static final int     TYPE_NEWS_TWO    = 2;
    public static final int     TYPE_NEWS_THREE  = 3;
    public static final int     TYPE_NEWS_COMMENT = 4;
    public static final int     TYPE_NEWS_PRAISE = 5;

    public static final String  NEWS_TYPE_KEY    = "tpye_news";
}
