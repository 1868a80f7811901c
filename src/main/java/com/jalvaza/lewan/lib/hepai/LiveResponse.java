/*
 * Response wrapper whose data holds a LiveBean carrying only the ad configuration. Callers reach
 * it through getData().getAd_config() and should check data for null first.
 */
package com.jalvaza.lewan.lib.hepai;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

import java.io.Serializable;

/**
 * 直播配置接口的返回：data 中带广告配置 ad_config。
 */
public class LiveResponse extends BaseResponse {

    private LiveBean data;

    public LiveBean getData() {
        return data;
    }

    public static class LiveBean implements Serializable {
        private AdConfigEntity ad_config;

        public AdConfigEntity getAd_config() {
            return ad_config;
        }
    }
}
