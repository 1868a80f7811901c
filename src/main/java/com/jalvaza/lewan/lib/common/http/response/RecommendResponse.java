/*
 * Holds the parts of one recommendation reply: three GameListItemInfo lists (banner, down_change,
 * best_recommend_slideshow), a list of GameBlock, a single GameBlock and a CloudGameConfig, each
 * with its own getter and setter. loadRecommendations in ApiService declares its request with this
 * type.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.dao.GameBlock;

import java.util.List;

public class RecommendResponse extends BaseResponse {

    private List<GameListItemInfo> banner;
    private List<GameListItemInfo> down_change;
    private List<GameListItemInfo> best_recommend_slideshow;
    private List<GameBlock> list;
    /**
     * A single GameBlock, unlike the list field above, so callers read it directly without
     * indexing.
     */
    private GameBlock must_play_list;
    /**
     * Null until setCloud_game_config runs, like every other field here.
     */
    private CloudGameConfig cloud_game_config;

    public List<GameListItemInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<GameListItemInfo> banner) {
        this.banner = banner;
    }

    public List<GameListItemInfo> getDown_change() {
        return down_change;
    }

    public void setDown_change(List<GameListItemInfo> down_change) {
        this.down_change = down_change;
    }

    public List<GameBlock> getList() {
        return list;
    }

    public void setList(List<GameBlock> list) {
        this.list = list;
    }

    public List<GameListItemInfo> getBest_recommend_slideshow() {
        return best_recommend_slideshow;
    }

    public void setBest_recommend_slideshow(List<GameListItemInfo> best_recommend_slideshow) {
        this.best_recommend_slideshow = best_recommend_slideshow;
    }

    public GameBlock getMust_play_list() {
        return must_play_list;
    }

    public void setMust_play_list(GameBlock must_play_list) {
        this.must_play_list = must_play_list;
    }

    public CloudGameConfig getCloud_game_config() {
        return cloud_game_config;
    }

    public void setCloud_game_config(CloudGameConfig cloud_game_config) {
        this.cloud_game_config = cloud_game_config;
    }
}
