/*
 * Builds the service endpoint addresses from one base address; the class cannot be instantiated.
 */
package com.pelnefen.game.base.http;

/**
 * 游戏服务接口地址
 */
public class SdkApi {

    private static final String BASE_URL = "https://api.gamehub.example/";

    private SdkApi() {
    }

    /**
     * 获取游戏信息；地址以 channel_id= 结尾，调用方接着拼渠道号和其它参数
     */
    public static String getGameInfo() {
        return BASE_URL + "v1/game/info?channel_id=";
    }
}
