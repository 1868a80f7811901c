/*
 * Stores three int modes plus a repeat flag, and each helper compares one int against fixed
 * values. Each mode has a show/force pair, and callers combine the pair with isRepeatShow. A value
 * outside 0 to 2, such as 3 or -1, makes both helpers false, so it behaves like 0.
 */
package com.jalvaza.sdk.bean;

/**
 * 实名认证弹窗配置。login_page、pay_page、login_onehour 分别对应登录后、支付中心、登录满一小时：0 不弹出，1 弹出可关闭，2 强制实名；is_repeat 为 1 时每次都弹出，否则每个账号只弹一次
 */
public class RealnameAuthenticationState {
    private int login_page;
    private int pay_page;
    private int login_onehour;
    private int is_repeat;
    /**
     * Text only; no helper here reads it, and it is null if never set.
     */
    private String login_onehour_desc;

    public int getLogin_page() {
        return login_page;
    }

    public void setLogin_page(int login_page) {
        this.login_page = login_page;
    }

    public int getPay_page() {
        return pay_page;
    }

    public void setPay_page(int pay_page) {
        this.pay_page = pay_page;
    }

    public int getLogin_onehour() {
        return login_onehour;
    }

    public void setLogin_onehour(int login_onehour) {
        this.login_onehour = login_onehour;
    }

    public int getIs_repeat() {
        return is_repeat;
    }

    public void setIs_repeat(int is_repeat) {
        this.is_repeat = is_repeat;
    }

    public String getLogin_onehour_desc() {
        return login_onehour_desc;
    }

    public void setLogin_onehour_desc(String login_onehour_desc) {
        this.login_onehour_desc = login_onehour_desc;
    }

    /**
     * Example: login_page 2 makes this and loginPageIsForceRealnameAuthentication both true, while
     * 1 makes only this one true.
     */
    public boolean loginPageIsShowRealnameAuthentication() {
        return login_page == 1 || login_page == 2;
    }

    public boolean loginPageIsForceRealnameAuthentication() {
        return login_page == 2;
    }

    public boolean paymentPageIsShowRealnameAuthentication() {
        return pay_page == 1 || pay_page == 2;
    }

    public boolean paymentPageIsForceRealnameAuthentication() {
        return pay_page == 2;
    }

    public boolean oneHoursIsShowRealnameAuthentication() {
        return login_onehour == 1 || login_onehour == 2;
    }

    public boolean oneHoursPageIsForceRealnameAuthentication() {
        return login_onehour == 2;
    }

    /**
     * Only exactly 1 means repeat; 0 or any other value means show once.
     */
    public boolean isRepeatShow() {
        return is_repeat == 1;
    }
}
