/*
 * Carries one game's id, name, icon and url as strings, with getters only, so the fields get their
 * values by reflection, as in Gson deserialization.
 */
package com.pelnefen.game.base.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 游戏信息（GetGameInfoInteract 从接口 data 字段解析）
 */
@Keep
public class GameModel implements Serializable {

    private String game_id;
    private String name;
    private String icon;
    private String url;

    public String getGame_id() {
        return game_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
