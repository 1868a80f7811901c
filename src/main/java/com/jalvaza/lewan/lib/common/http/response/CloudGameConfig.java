/*
 * Read-only holder for the cloud game entry shown in home recommendations: its title, icon address
 * and a type code.
 */
package com.jalvaza.lewan.lib.common.http.response;

/**
 * 首页推荐里的云游戏入口配置（RecommendResponse.cloud_game_config）。
 */
public class CloudGameConfig {
    private String title;
    private String icon;
    private int type;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
