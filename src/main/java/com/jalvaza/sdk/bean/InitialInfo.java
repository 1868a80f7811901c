/*
 * Mutable holder for the game configuration returned at SDK start-up: int switches, a few strings,
 * one float and two nested objects for the real-name and under-age popups. Getters and setters do
 * no checks. Only show_float_ball and report_show_bind_phone_page have boolean helpers, so callers
 * read every other switch as a raw int. Ints that are never set stay 0, and the nested objects
 * stay null.
 */
package com.jalvaza.sdk.bean;

/**
 * SDK 初始化接口返回的游戏配置（资源、支付方式开关、弹窗开关、实名与未成年配置等）
 */
public class InitialInfo {
    private String resource_id;
    private String name;
    /**
     * Raw status int; nothing in this class interprets it.
     */
    private int resource_status;
    /**
     * The only float in the class, kept exactly as set with no rounding or range check.
     */
    private float b_rate;
    /**
     * Held as a single unparsed string; nothing here splits it or converts it to numbers.
     */
    private String lb_recharge_amounts;
    private int game_show_authentication;
    private int quit_popup_set;
    private int is_popup;
    /**
     * is_close_recharge, show_vip_tab and the hide_* switches have no helpers. Callers compare the
     * ints themselves, and a switch missing from the reply stays 0.
     */
    private int is_close_recharge;
    private int show_vip_tab;
    private String service_qq;
    private int show_float_ball;
    private int report_show_bind_phone_page;
    private int hide_alipay;
    private int hide_h5_wxpay;
    private int hide_lbpay;
    private int hide_search_account_alipay;
    private int hide_search_account_wechat;
    private int hide_search_account_lbpay;
    /**
     * Both nested objects are null when the reply leaves them out, so callers must check before
     * using their helpers.
     */
    private RealnameAuthenticationState realname_authentication;
    private UnderAgeProtectNoticeState underage;

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResource_status() {
        return resource_status;
    }

    public void setResource_status(int resource_status) {
        this.resource_status = resource_status;
    }

    public float getB_rate() {
        return b_rate;
    }

    public void setB_rate(float b_rate) {
        this.b_rate = b_rate;
    }

    public String getLb_recharge_amounts() {
        return lb_recharge_amounts;
    }

    public void setLb_recharge_amounts(String lb_recharge_amounts) {
        this.lb_recharge_amounts = lb_recharge_amounts;
    }

    public int getGame_show_authentication() {
        return game_show_authentication;
    }

    public void setGame_show_authentication(int game_show_authentication) {
        this.game_show_authentication = game_show_authentication;
    }

    public int getQuit_popup_set() {
        return quit_popup_set;
    }

    public void setQuit_popup_set(int quit_popup_set) {
        this.quit_popup_set = quit_popup_set;
    }

    public int getIs_popup() {
        return is_popup;
    }

    public void setIs_popup(int is_popup) {
        this.is_popup = is_popup;
    }

    public int getIs_close_recharge() {
        return is_close_recharge;
    }

    public void setIs_close_recharge(int is_close_recharge) {
        this.is_close_recharge = is_close_recharge;
    }

    public int getShow_vip_tab() {
        return show_vip_tab;
    }

    public void setShow_vip_tab(int show_vip_tab) {
        this.show_vip_tab = show_vip_tab;
    }

    public String getService_qq() {
        return service_qq;
    }

    public void setService_qq(String service_qq) {
        this.service_qq = service_qq;
    }

    public int getShow_float_ball() {
        return show_float_ball;
    }

    public void setShow_float_ball(int show_float_ball) {
        this.show_float_ball = show_float_ball;
    }

    public int getReport_show_bind_phone_page() {
        return report_show_bind_phone_page;
    }

    public void setReport_show_bind_phone_page(int report_show_bind_phone_page) {
        this.report_show_bind_phone_page = report_show_bind_phone_page;
    }

    public int getHide_alipay() {
        return hide_alipay;
    }

    public void setHide_alipay(int hide_alipay) {
        this.hide_alipay = hide_alipay;
    }

    public int getHide_h5_wxpay() {
        return hide_h5_wxpay;
    }

    public void setHide_h5_wxpay(int hide_h5_wxpay) {
        this.hide_h5_wxpay = hide_h5_wxpay;
    }

    public int getHide_lbpay() {
        return hide_lbpay;
    }

    public void setHide_lbpay(int hide_lbpay) {
        this.hide_lbpay = hide_lbpay;
    }

    public int getHide_search_account_alipay() {
        return hide_search_account_alipay;
    }

    public void setHide_search_account_alipay(int hide_search_account_alipay) {
        this.hide_search_account_alipay = hide_search_account_alipay;
    }

    public int getHide_search_account_wechat() {
        return hide_search_account_wechat;
    }

    public void setHide_search_account_wechat(int hide_search_account_wechat) {
        this.hide_search_account_wechat = hide_search_account_wechat;
    }

    public int getHide_search_account_lbpay() {
        return hide_search_account_lbpay;
    }

    public void setHide_search_account_lbpay(int hide_search_account_lbpay) {
        this.hide_search_account_lbpay = hide_search_account_lbpay;
    }

    public RealnameAuthenticationState getRealname_authentication() {
        return realname_authentication;
    }

    public void setRealname_authentication(RealnameAuthenticationState realname_authentication) {
        this.realname_authentication = realname_authentication;
    }

    public UnderAgeProtectNoticeState getUnderage() {
        return underage;
    }

    public void setUnderage(UnderAgeProtectNoticeState underage) {
        this.underage = underage;
    }

    /** 服务端 show_float_ball 为 1 时显示悬浮球 */
    public boolean isShowFoatBall() {
        return show_float_ball == 1;
    }

    /** 服务端 report_show_bind_phone_page 为 1 时登录后提示绑定手机 */
    public boolean isReportShowBindPhonePage() {
        return report_show_bind_phone_page == 1;
    }
}
