/*
 * Serializable holder for ad settings: a master ad switch, an ad display interval, an interstitial
 * switch and the interval between two interstitials, each stored as an int with plain getters and
 * setters. The two boolean helpers turn the int switches into flags, and only the value 1 counts
 * as on.
 */
package com.jalvaza.lewan.lib.hepai;

import java.io.Serializable;

public class AdConfigEntity implements Serializable {

    /**
     * 0:关闭  1:开启
     */
    private int is_open_ad;

    /**
     * 显示广告间隔
     */
    private int interval_ms;

    /**
     * 插屏广告开关
     */
    private int is_open_interstitial_ad;

    /**
     * 两次插屏之间的显示间隔
     */
    private int interstitial_interval_ms;


    public int getIs_open_ad() {
        return is_open_ad;
    }

    public void setIs_open_ad(int is_open_ad) {
        this.is_open_ad = is_open_ad;
    }

    public int getInterval_ms() {
        return interval_ms;
    }

    public void setInterval_ms(int interval_ms) {
        this.interval_ms = interval_ms;
    }

    /**
     * Only exactly 1 means on, so 0, negative values and values such as 2 all read as off.
     */
    public boolean openAd() {
        return is_open_ad == 1;
    }

    public int getIs_open_interstitial_ad() {
        return is_open_interstitial_ad;
    }

    public void setIs_open_interstitial_ad(int is_open_interstitial_ad) {
        this.is_open_interstitial_ad = is_open_interstitial_ad;
    }

    public int getInterstitial_interval_ms() {
        return interstitial_interval_ms;
    }

    public void setInterstitial_interval_ms(int interstitial_interval_ms) {
        this.interstitial_interval_ms = interstitial_interval_ms;
    }

    /**
     * Same rule as openAd, applied to the interstitial switch: only 1 is on.
     */
    public boolean openInterstitialAd() {
        return is_open_interstitial_ad == 1;
    }
}
