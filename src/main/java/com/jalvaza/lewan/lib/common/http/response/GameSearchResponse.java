/*
 * Reply of one page of game search, adding that page's games and the overall hit count to the
 * common status fields.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

/**
 * 游戏搜索结果：data 为本页游戏，total 为结果总数，isContinue（BaseResponse）为 1 表示还有下一页。
 */
public class GameSearchResponse extends BaseResponse {
    private List<GameListItemInfo> data;
    /**
     * The count across all pages, not the size of data. It has no setter.
     */
    private int total;

    public List<GameListItemInfo> getData() {
        return data;
    }

    public void setData(List<GameListItemInfo> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }
}
