/*
 * Under-age notice settings, where each boolean helper tests one int for exactly 1.
 */
package com.jalvaza.sdk.bean;

/**
 * 未成年保护提示配置：login_page、pay_page 为 1 时在登录后、支付中心弹出 popup_desc；is_repeat 为 1 时每次都弹出，否则每个账号只弹一次
 */
public class UnderAgeProtectNoticeState {
    private int login_page;
    private int pay_page;
    private int is_repeat;
    /**
     * Stored as given and null if never set; nothing here formats it.
     */
    private String popup_desc;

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

    public int getIs_repeat() {
        return is_repeat;
    }

    public void setIs_repeat(int is_repeat) {
        this.is_repeat = is_repeat;
    }

    public String getPopup_desc() {
        return popup_desc;
    }

    public void setPopup_desc(String popup_desc) {
        this.popup_desc = popup_desc;
    }

    /**
     * There is no force mode here, unlike the real-name settings: 2 or any value other than 1
     * returns false.
     */
    public boolean loginPageIsShowUnderAgeProtectNotice() {
        return login_page == 1;
    }

    public boolean paymentPageIsShowUnderAgeProtectNotice() {
        return pay_page == 1;
    }

    public boolean isRepeatShow() {
        return is_repeat == 1;
    }
}
