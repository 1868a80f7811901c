/*
 * Plain holder for the SDK access parameters: app id, unique key, two channel identifiers and an
 * SDK version name, all strings with unchecked setters.
 */
package com.jalvaza.sdk.bean;

/**
 * 乐玩SDK接入参数（AndroidManifest meta-data、assets/lewan_sdk_config.xml 或由游戏直接传入）
 */
public class LewanConfigBean {
    /**
     * No defaults or validation: any field that is never set stays null, so readers must handle
     * missing values.
     */
    private String appid;
    private String uniquekey;
    private String channelId;
    private String cid;
    private String sdkVersonName;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSdkVersonName() {
        return sdkVersonName;
    }

    public void setSdkVersonName(String sdkVersonName) {
        this.sdkVersonName = sdkVersonName;
    }
}
