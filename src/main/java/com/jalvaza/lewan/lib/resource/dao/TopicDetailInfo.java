/*
 * Topic detail data made of a description, a header picture URL and a list of game items. Unlike
 * most sibling classes it is not Serializable, so it cannot be put into an Intent as a
 * Serializable extra.
 */
package com.jalvaza.lewan.lib.resource.dao;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import java.util.ArrayList;

/**
 * 专题详情：描述、头图与游戏列表。
 */
public class TopicDetailInfo {
    private String description;
    private String pic_url;
    private ArrayList<GameListItemInfo> list;

    public String getDescription() {
        return description;
    }

    public String getPic_url() {
        return pic_url;
    }

    public ArrayList<GameListItemInfo> getList() {
        return list;
    }
}
