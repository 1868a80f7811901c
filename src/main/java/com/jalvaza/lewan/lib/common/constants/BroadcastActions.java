/*
 * Names broadcast action strings, and the extra keys sent with them, for login, logout, message
 * updates, account deletion, movie sharing and reply-list refreshes. An intent filter matches an
 * action only by exact string equality, so sender and receiver must use the same constant.
 */
package com.jalvaza.lewan.lib.common.constants;

public class BroadcastActions {

	/**
     * 登录成功.
     */
    public static final String ACTION_LOGIN_SUCCESS = "com.jalvaza.lewan.account.loginsuccess";
    /**
     * 消息更新完成.
     */
    public static final String ACTION_MSG_UPDATE_SUCCESS = "com.jalvaza.lewan.msg.update_success";
    /**
     * 注销.
     */
    public static final String ACTION_LOGOUT = "com.jalvaza.lewan.account.logout";
    /**
     * This action uses the sdk prefix rather than the lewan one used by the login, logout, message
     * and share actions.
     */
    public static final String ACTION_DELETE_ACCOUNT = "com.jalvaza.sdk.action.deleteAccount";
    public static final String PARAM_DELETE_ACCOUNT_NAME = "delete_account_name_params";
    /**
     * 分享影片的广播.
     */
    public static final String ACTION_SHARE_MOVIE = "com.jalvaza.lewan.share.movie";

    /**
     * 分享影片时携带的资源信息参数.
     */
    public static final String PARAM_SHARE_MOVIE_RESOURCE_INFO = "params_share_movie_recource_info";

    /**
     * 分享影片时携带的页面来源参数.
     */
    public static final String PARAM_SHARE_MOVIE_PAGE_FROM = "params_share_movie_page_from";

    public static final String ACTION_REFRESH_REPLY_LIST = "action_refresh_reply_list";
}
