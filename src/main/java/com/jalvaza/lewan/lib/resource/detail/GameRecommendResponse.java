/*
 * Response holding a list of GameListItemInfo in its data field, read and written through
 * getListInfos and setListInfos.
 */
package com.jalvaza.lewan.lib.resource.detail;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

public class GameRecommendResponse extends BaseResponse {
    private List<GameListItemInfo> data;

    public List<GameListItemInfo> getListInfos() {
        return data;
    }

    public void setListInfos(List<GameListItemInfo> listInfos) {
        this.data = listInfos;
    }
}
